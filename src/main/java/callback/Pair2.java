package callback;

/**
 * Callback with two result values. Implementations write onResult; onComplete delivers to it.
 */
public abstract class Pair2<A, B> {

    public abstract void onResult(A first, B second);

    public void onComplete(A first, B second) {
        onResult(first, second);
    }
}
