package listener;

import adslot.AdSlotInfo;

/**
 * Click on a shop row: the row's item and its adapter position.
 */
public interface ProgressTracker {
    void onItemClick(AdSlotInfo item, int position);
}
