package model;

/**
 * The store tab that is selected: "ad" or "diam". Kept by the owner of the store page so a
 * recreated page opens on the last tab.
 */
public class StoreTabState {
    public String selectType;

    public StoreTabState(String selectType) {
        this.selectType = selectType;
    }
}
