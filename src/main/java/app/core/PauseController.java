/*
 * Process-wide singleton holding shared flags and a callback map for video rewards. callbacks maps
 * each VideoRewardCallback to a ResultCallback<Integer>, active is a public flag, and pause and
 * resume toggle the private paused flag. All of these fields are plain, unsynchronized state.
 */
package app.core;

import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.VideoRewardCallback;

import java.util.HashMap;
import java.util.Map;

public class PauseController {


    public Map<VideoRewardCallback, ResultCallback<Integer>> callbacks = new HashMap<>();//回调管理
    public boolean active = false;
    private boolean paused = false;

    private PauseController() {
    }

    private static PauseController instance;

    public static PauseController getInstance() {
        if (instance == null) {
            synchronized (PauseController.class) {
                if (instance == null) {
                    instance = new PauseController();
                }
            }
        }
        return instance;
    }


    public void resume() {
        this.paused = false;
    }

    public void pause() {
        this.paused = true;
    }


}
