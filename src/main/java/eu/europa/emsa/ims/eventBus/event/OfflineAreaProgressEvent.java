/*
 * Carries tile counts and a percentage computed once from them.
 */
package eu.europa.emsa.ims.eventBus.event;

public class OfflineAreaProgressEvent {

    public final int totalTiles;
    public final int currentTile;
    public final int progress;

    public OfflineAreaProgressEvent(int totalTiles, int currentTile) {
        this.totalTiles = totalTiles;
        this.currentTile = currentTile;
        // Uses integer math, so tile 1 of 3 gives 33, and a totalTiles of 0 throws
        // ArithmeticException.
        progress = Math.round(this.currentTile * 100 / this.totalTiles);
    }
}
