package com.dorratro.app.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.myproject.paintcore.R;

/**
 * The activity that runs the game: sets its content view from getContentViewLayoutId, hides the
 * status bar when asked, posts the start event once the activity is up, and asks before leaving.
 */
public abstract class BaseGameActivity extends AppCompatActivity {

    /** Delay of the start event when the subclass delays the ad start-up. */
    private static final long DELAYED_START_EVENT_MS = 1000;

    private Handler handler;
    private int gameId;
    private AlertDialog exitDialog;

    /**
     * @return the layout set as content view in onCreate
     */
    public abstract int getContentViewLayoutId();

    /**
     * false: the activity runs full screen, without the status bar.
     */
    public boolean showNavigationAndStatusBar() {
        return true;
    }

    public String getGameName() {
        return String.valueOf(gameId);
    }

    /**
     * true: the start event (and the ad work hung on it) waits a moment after start-up.
     */
    public boolean needDelayInitAd() {
        return false;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * A handler on the main looper; its pending work is dropped when the activity is destroyed.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!showNavigationAndStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getContentViewLayoutId());
        // Posted, so it runs after the subclass's onCreate has finished its own start-up.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    postStartEvent();
                }
            }
        }, needDelayInitAd() ? DELAYED_START_EVENT_MS : 0);
    }

    /**
     * Runs once after start-up; subclasses hang their start work on it.
     */
    public void postStartEvent() {
    }

    /**
     * The exit prompt: confirming it calls finishAct.
     */
    public void showExitGame() {
        if (isFinishing()) {
            return;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        exitDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.exit_game_title)
                .setMessage(R.string.exit_game_message)
                .setPositiveButton(R.string.exit_game_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAct();
                    }
                })
                .setNegativeButton(R.string.exit_game_cancel, null)
                .create();
        exitDialog.show();
    }

    /**
     * Leaving the game: drops the prompt and the pending start-up work. Subclasses finish the
     * activity after calling this.
     */
    public void finishAct() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
