package follow;

/**
 * Progress of a follow request started by NavRouter.followUserAfterLogin: onStart before the
 * request, onFinish(1) when it succeeded, onFinish(0) when it failed.
 */
public interface FollowCallback {
    void onStart();

    void onFinish(int result);
}
