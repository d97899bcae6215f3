/*
 * Holds a public, reassignable boolean isToCloseDrawer taken from the constructor.
 */
package eu.europa.emsa.ims.eventBus.action;

public class FeaturesClearEnabledAction {
    public boolean isToCloseDrawer;

    public FeaturesClearEnabledAction(boolean isToCloseDrawer) {
        this.isToCloseDrawer = isToCloseDrawer;
    }
}
