/*
 * Process-wide static flags and timestamps, read and written directly without synchronization.
 */
package game.sdk.bridge;

public class AppState {
    public static long sessionStartMillis;

    public static long lastEventMillis = 0L;

    public static boolean isPremium = false;

    public static boolean isTestMode = false;

    public static boolean isAdReady = false;
}
