package game;

/**
 * The game the user switched to from another game, until the library shows the "gameChange"
 * interstitial for it.
 */
public class GameSwitchState {
    public static String pendingGame;
}
