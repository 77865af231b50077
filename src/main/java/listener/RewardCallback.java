package listener;

/**
 * Reports how many diamonds a reward dialog granted; 0 when the user declined.
 */
public interface RewardCallback {
    void onResult(int count);
}
