package eu.europa.emsa.ims.eventBus.event.progress;

/**
 * Shows or hides the full-screen loader. A null message keeps the text shown before.
 */
public class MainLoaderEvent {

    private final boolean visible;
    private final String message;

    public MainLoaderEvent(boolean visible, String message) {
        this.visible = visible;
        this.message = message;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getMessage() {
        return message;
    }
}
