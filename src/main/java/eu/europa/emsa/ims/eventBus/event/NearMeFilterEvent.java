/*
 * Holds a total count and a filtered count in public final int fields.
 */
package eu.europa.emsa.ims.eventBus.event;

public class NearMeFilterEvent {

    public final int total;
    public final int filteredCount;

    public NearMeFilterEvent(int total, int filteredCount) {
        this.total = total;
        this.filteredCount = filteredCount;
    }
}
