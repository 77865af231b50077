package listener;

/**
 * Told when a view's animation starts (BounceImageView: on each bounce).
 */
public interface AnimationCallback {
    void onAnimationStart();
}
