/*
 * Shows the recorded share video with play controls and offers two share routes: the more button
 * hands the video file to ShareHelper, while the other share button and the back button go through
 * startShare and TiktokShare. onAttached wires the buttons, builds the VideoPlayer, registers the
 * TiktokShare receiver and fills in the reward text, and onDetached releases the player and the
 * receiver. A first successful TiktokShare share, as recorded in ColorRecordStore, pays 100
 * diamonds and shows a dialog, and every success syncs the state's records through WorkRepository.
 * The back button uses the ShareRecordState pending flag, so one press offers the share path and a
 * later press leaves.
 */
package share;

import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorratro.app.base.BaseApplication;
import com.com.comshare.ComShareTiktokBroadcast;
import com.myproject.paintcore.R;

import app.elmefen.AttachableView;

import achievement.FlameManager;

import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;
import app.bitmap.ShareHelper;

import app.colors.ColorRecordStore;

import app.dialog3.DiamondRewardDialog;

import app.media.NavRouter;

import app.network2.WorkRepository;

import app.paint2.AppKeyProvider;

import player.widget.VideoPlayer;

import tiktokshare.TiktokShare;
import tiktokshare.TiktokShareCallback;

public class ShareRecordPage extends AttachableView<View> {

  /**
   * Passed in by the caller and kept by reference, so the pending flag written by the back button
   * stays in that object.
   */
  private final ShareRecordState data;
  /**
   * Main-thread handler; onDetached clears all of its callbacks and messages.
   */
  private final Handler handler;

  private ViewGroup videoContainer;
  private VideoPlayer player;
  private View playButton;

  /**
   * Created in bindMoreButton and handed both to the receiver registration and to every
   * TiktokShare.shareVideo call, so startShare depends on bindMoreButton having run.
   */
  private AppKeyProvider shareHelper;
  private ComShareTiktokBroadcast tiktokReceiver;

  public ShareRecordPage(ShareRecordState data) {
    this.data = data;
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void onAttached() {
    super.onAttached();
    // Order matters only for the share path: startShare uses shareHelper, which bindMoreButton
    // sets before any click can reach startShare.
    bindBackButton();
    initVideo();
    bindMoreButton();
    showReward();
  }

  @Override
  public void lock() {
    // lock resumes playback and unlock pauses it, and both skip when initVideo has not yet created
    // the player.
    super.lock();
    if (player != null) {
      player.resume();
    }
  }

  @Override
  public void unlock() {
    super.unlock();
    if (player != null) {
      player.pauseIfPlaying();
    }
  }

  private void bindBackButton() {
    findView(R.id.share_record_back)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Taps that fall inside the AppUtils debounce window are dropped, the same check
                // every button here makes.
                if (AppUtils.isActionDebounced()) {
                  return;
                }
                // When pending is false, the first press sets it and asks
                // NavRouter.requireRealName, which starts a share on true and leaves on false. Any
                // press after that leaves at once, even before the callback has answered.
                if (data.pending) {
                  PaintActions.navigateUpMain();
                } else {
                  data.pending = true;
                  NavRouter.requireRealName(
                      new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                          if (result) {
                            startShare();
                          } else {
                            PaintActions.navigateUpMain();
                          }
                        }
                      });
                }
              }
            });
  }

  private void initVideo() {
    videoContainer = (ViewGroup) findView(R.id.share_record_video);
    playButton = findView(R.id.share_record_play);

    // The page plays the file at PathManager.shareVideoPath(), the same path that both share
    // routes send.
    player = new VideoPlayer(PathManager.shareVideoPath(), false, videoContainer);

    playButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (AppUtils.isActionDebounced()) {
              return;
            }
            // This is the same player call that pausePlayer makes.
            player.onDragEnd(false);
          }
        });

    player.setPlayerListener(
        new VideoPlayer.PlayerListener() {
          @Override
          public void onStart() {
            // The play button is hidden while the video plays and shown again when playback ends.
            playButton.setVisibility(View.GONE);
          }

          @Override
          public void onEnd() {
            playButton.setVisibility(View.VISIBLE);
          }
        });
  }

  private void bindMoreButton() {
    findView(R.id.share_record_more)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                  return;
                }
                SdkHelper.reportUiOpen("shareDone");
                // This is a generic share of the video file through the main activity, and no
                // reward or record sync is tied to it.
                ShareHelper.shareVideo(BaseApplication.cur().getMainAct(), PathManager.shareVideoPath());
              }
            });

    shareHelper = new AppKeyProvider();
    // The receiver is registered on the main activity, and onDetached unregisters it when it is
    // non-null.
    tiktokReceiver =
        TiktokShare.registerShareReceiver(
            BaseApplication.cur().getMainAct(), shareHelper);

    findView(R.id.share_record_tiktok)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                  return;
                }
                startShare();
              }
            });
  }

  private void startShare() {
    SdkHelper.reportUiOpen("shareDone");
    TiktokShare.shareVideo(
        BaseApplication.cur().getMainAct(),
        shareHelper,
        PathManager.shareVideoPath(),
        new TiktokShareCallback() {
          @Override
          public void onSuccess(boolean isSuccess) {
            // On success the page always reports, toasts and navigates up. The reward block below
            // runs only until ColorRecordStore records a first success.
            SdkHelper.reportUiOpen("shareWinT");
            Toast.makeText(
                    BaseApplication.cur().getMainAct(),
                    R.string.projet_a_015,
                    Toast.LENGTH_SHORT)
                .show();
            PaintActions.navigateUpMain();

            // The reward is paid once: 100 diamonds are added, reported with the new balance,
            // shown in a dialog, and then the flag is set, so a later success skips this block.
            if (!ColorRecordStore.getInstance().isTiktokShareSuccess()) {
              FlameManager.getInstance().addDiamonds(100);
              GameEvents.reportItemGet(
                  null,
                  101,
                  100,
                  FlameManager.getInstance().getDiamondCount(),
                  "share");
              DiamondRewardDialog.showRewardDialog(100);
              ColorRecordStore.getInstance().markTiktokShareSuccess();
            }

            // The records sync runs on every success, whether or not the reward was paid.
            WorkRepository.getInstance().syncMaterails(data.records);
          }

          @Override
          public void onError(String msg) {
            // The error text is appended to the report key, so msg "x" reports "shareErrT_x".
            SdkHelper.reportUiOpen("shareErrT_" + msg);
            Toast.makeText(
                    BaseApplication.cur().getMainAct(),
                    R.string.projet_a_016,
                    Toast.LENGTH_SHORT)
                .show();
          }
        });
  }

  private void showReward() {
    TextView zqsj = (TextView) findView(R.id.share_reward_tv);
    // The reward line shows only while the first-share reward is unclaimed, and after that the
    // text view is hidden.
    if (!ColorRecordStore.getInstance().isTiktokShareSuccess()) {
      String recordShare = BaseApplication.cur().getString(R.string.projet_a_270);
      SpannableStringBuilder text = new SpannableStringBuilder(recordShare);
      text.append("\n");
      String reward100 = "@+100";
      text.append(reward100);
      // indexOf finds the first '@', which is the appended one only if the label string holds
      // none. The ImageSpan then draws the icon over that single character, so the line reads as
      // the icon followed by "+100".
      int mubiaoIndex = text.toString().indexOf("@");
      text.setSpan(
          new ImageSpan(BaseApplication.cur(), R.mipmap.kj0592567762),
          mubiaoIndex,
          mubiaoIndex + 1,
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      zqsj.setText(text);
    } else {
      zqsj.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDetached() {
    super.onDetached();
    handler.removeCallbacksAndMessages(null);
    if (player != null) {
      player.release();
    }
    if (tiktokReceiver != null) {
      BaseApplication.cur().getMainAct().unregisterReceiver(tiktokReceiver);
    }
    // TiktokShare.release runs even when no receiver was registered.
    TiktokShare.release();
  }

  public void pausePlayer() {
    // Does nothing before initVideo has created the player.
    if (player != null) {
      player.onDragEnd(false);
    }
  }
}
