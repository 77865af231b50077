/*
 * Mutable holder that pairs a long time value with an int count.
 */
package theme.model;

public class TimedValue {
    public long time;
    public int count;

    public TimedValue(long time, int count) {
        this.time = time;
        this.count = count;
    }
}
