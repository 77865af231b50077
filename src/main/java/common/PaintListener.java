/*
 * Carries three values of any types, set once in the constructor and read through getFirst,
 * getSecond and getThird. The fields are final, so the references never change after construction.
 */
package common;

/**
 * Three values carried together (e.g. as a view's tag).
 */
public class PaintListener<A, B, C> {
    private final A first;
    private final B second;
    private final C third;

    public PaintListener(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }
}
