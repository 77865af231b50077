/*
 * Holds two values in final public fields set by the constructor. Without equals or hashCode
 * overrides, two pairs compare by identity.
 */
package common;

/**
 * Two values kept together.
 */
public class ValuePair<F, S> {
    public final F first;
    public final S second;

    public ValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
