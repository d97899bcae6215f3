/*
 * Carries two counts, a total and a filtered count, as public final ints.
 */
package eu.europa.emsa.ims.eventBus.event;

public class MyVesselsFilterEvent {

    public final int total;
    public final int filteredCount;

    public MyVesselsFilterEvent(int total, int filteredCount) {
        this.total = total;
        this.filteredCount = filteredCount;
    }
}
