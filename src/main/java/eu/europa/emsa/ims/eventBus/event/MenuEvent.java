package eu.europa.emsa.ims.eventBus.event;

/**
* Event for notify the view when slide menu is open.
*/
public class MenuEvent {

    /**
     * True while the slide menu is open. The setter can change it after posting.
     */
    private boolean isOpened;

    public MenuEvent(boolean isOpened){
        this.isOpened = isOpened;
    }

    public boolean isOpened(){
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }
}
