/*
 * Carries a total and a filtered count as public final ints, and the constructor checks neither.
 */
package eu.europa.emsa.ims.eventBus.event;

public class NearByFilterEvent {

    public final int total;
    public final int filteredCount;

    public NearByFilterEvent(int total, int filteredCount) {
        this.total = total;
        this.filteredCount = filteredCount;
    }
}
