package grid;

/**
 * A grid cell that spans several columns (e.g. the blank days before the 1st of the month).
 */
public class SpanItem {
    public int spanSize;

    public SpanItem(int spanSize) {
        this.spanSize = spanSize;
    }
}
