/*
 * Shows a full-screen dialog where the user enters a keyword, looks up one matching user profile
 * through WorkRepository, and can then follow that user. performSearch puts the button into its
 * busy state. On a hit, bindUserInfo replaces the input row with a result card, and the follow
 * button carries the found UserInfo as its view tag. Tapping follow reads that tag back and calls
 * requestFollow. On success, requestFollow reports true to the callback set through
 * setResultCallback. Each network reply returns early once the dialog is no longer showing, so a
 * late reply leaves a closed dialog's views alone.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.network2.WorkRepository;
import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.bitmap.StringFormatter;
import app.dialog3.BaseDialog;
import app.network2.ResultCallback;
import app.paint.debug.Logger2;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.UserInfo;
import game.sdk.bridge.SdkHelper;

/**
 * The anonymous listeners reach the private steps only through the public static forwarding
 * methods at the bottom of the class.
 */
public class SearchUserDialog extends BaseDialog {
    private EditText searchInput;
    private View loadingView;
    private TextView searchButton;
    private TextView noResultText;
    private TextView topResultText;
    private View resultLayout;
    private ImageView avatarView;
    private TextView nicknameText;
    private TextView idText;
    private View followBackground;
    private TextView followButton;
    private TextView followedText;

    /**
     * This callback is optional and may stay null; the follow success path checks for null before
     * calling it.
     */
    private game.sdk.bridge.ResultCallback<Boolean> resultCallback;

    public SearchUserDialog(@NonNull Context context) {
        super(context);
    }

    public void setResultCallback(game.sdk.bridge.ResultCallback<Boolean> callback) {
        this.resultCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because every findViewById there depends on it.
        setContentView(R.layout.kj01931478546);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        // The transparent background and MATCH_PARENT size let the layout paint its own backdrop
        // across the whole screen, and FLAG_FULLSCREEN hides the status bar while the dialog is
        // up.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SdkHelper.reportUiOpen("searchDialog");

        bindViews();
    }

    private void bindViews() {
        // 绑定关闭按钮
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the dialog is still shown, so a second close tap during
                // closing does nothing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // 绑定搜索和关注的子层视图
        loadingView = findViewById(R.id.search_loading);
        // The indicator starts hidden; updateButtonState and requestFollow switch it on and off
        // later.
        loadingView.setVisibility(View.GONE);

        // 分别绑定搜索层和关注层
        bindSearchViews();
        bindFollowViews();
    }

    // 搜索层视图绑定 (private方法)
    private void bindSearchViews() {
        searchInput = findViewById(R.id.search_et);
        noResultText = findViewById(R.id.search_result_nobody);
        // INVISIBLE rather than GONE keeps the message's space reserved, so showing a message
        // later does not shift the layout.
        noResultText.setVisibility(View.INVISIBLE);

        searchButton = findViewById(R.id.search_btn_tv);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AppUtils.isActionDebounced flags are dropped, so a quick double tap
                // starts at most one search.
                if (AppUtils.isActionDebounced()) return;
                triggerSearch(SearchUserDialog.this);
            }
        });
    }

    // 关注层视图绑定 (private方法)
    private void bindFollowViews() {
        topResultText = findViewById(R.id.search_top_result_tv);
        topResultText.setVisibility(View.GONE);

        resultLayout = findViewById(R.id.search_mid_result_cl);
        resultLayout.setVisibility(View.GONE);

        avatarView = findViewById(R.id.search_icon_cv_iv);
        nicknameText = findViewById(R.id.search_nickname_tv);
        idText = findViewById(R.id.search_id_tv);
        followBackground = findViewById(R.id.search_follow_bg);

        followButton = findViewById(R.id.search_follow_tv);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                // The tag is set only by bindUserInfo; before a user is bound it is null and
                // requestFollow returns without doing anything.
                followUser(SearchUserDialog.this, (UserInfo) v.getTag());
            }
        });

        followedText = findViewById(R.id.search_followed_tv);
        followedText.setVisibility(View.INVISIBLE);
    }

    // 搜索按钮及加载状态
    private void updateButtonState(int state) {
        // Maps 0 to idle (indicator hidden, button enabled with its normal label) and 1 to busy
        // (indicator shown, button disabled with its busy label). 2 hides the button while
        // resetting it to enabled with the normal label. Any other value changes nothing.
        if (state == 0) {
            // 正常状态
            loadingView.setVisibility(View.GONE);
            searchButton.setEnabled(true);
            searchButton.setText(R.string.projet_a_510);
        } else if (state == 1) {
            // 搜索状态
            loadingView.setVisibility(View.VISIBLE);
            searchButton.setEnabled(false);
            searchButton.setText(R.string.projet_a_514);
        } else if (state == 2) {
            // 隐藏状态
            loadingView.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            searchButton.setEnabled(true);
            searchButton.setText(R.string.projet_a_510);
        }
    }

    // 执行搜索 (private方法)
    private void performSearch() {
        // The keyword is sent as typed; TextUtils.isEmpty treats "  " as non-empty, so
        // whitespace-only input still triggers a lookup.
        String keyword = searchInput.getText().toString();
        // Empty input shows a prompt and returns before any network call or button state change.
        if (TextUtils.isEmpty(keyword)) {
            noResultText.setText(R.string.projet_a_228);
            noResultText.setVisibility(View.VISIBLE);
            return;
        }
        // Disabling the button while the request is in flight blocks a second search until a reply
        // resets the state.
        updateButtonState(1);

        WorkRepository.getInstance().loadUserProfile(null, keyword, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(final UserInfo user) {
                if (!isShowing()) return;

                // A found user gets the result card and state 2, which hides the search button. A
                // null user shows the same text as a generic failure, and state 0 re-enables the
                // button for another try.
                if (user != null) {
                    bindUser(SearchUserDialog.this, user);
                    setSearchState(SearchUserDialog.this, 2);
                } else {
                    noResultText.setText(R.string.projet_a_221);
                    noResultText.setVisibility(View.VISIBLE);
                    setSearchState(SearchUserDialog.this, 0);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isShowing()) return;

                // The button is reset before the message is chosen, so every error leaves the
                // search usable again.
                setSearchState(SearchUserDialog.this, 0);
                // Error code 10404 gets its own message; every other code falls back to the
                // message used for an empty result.
                if (errorCode == 10404) {
                    noResultText.setText(R.string.projet_a_509);
                    noResultText.setVisibility(View.VISIBLE);
                } else {
                    noResultText.setText(R.string.projet_a_221);
                    noResultText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 绑定用户信息到UI
    private void bindUserInfo(UserInfo user) {
        // Hides the input, message and search button and shows the result card and its header. The
        // header is formatted with the count 1, since one user is shown.
        searchInput.setVisibility(View.GONE);
        noResultText.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        topResultText.setVisibility(View.VISIBLE);
        topResultText.setText(StringFormatter.getFormattedResource(R.string.projet_a_507, 1));

        // 加载头像
        if (!TextUtils.isEmpty(user.avatar)) {
            // The avatar is requested at 135 by 135 only when its URL is non-empty; otherwise the
            // image view keeps what the layout gives it.
            ImageLoader.loadResized(avatarView, user.avatar, 135, 135);
        }

        nicknameText.setText(user.nickname);
        // For example, an id of 42 is shown as "ID:42".
        idText.setText("ID:" + user.id);
        // Stores the user on the button so the follow click can pass it to requestFollow.
        followButton.setTag(user);

        // 判断关注状态
        if (user.is_follow == 1) {
            // 已关注状态
            followBackground.setVisibility(View.INVISIBLE);
            // When is_follow is 1, the follow control is hidden and disabled and the followed
            // label is shown. Any other value, including 0, shows an enabled follow button
            // instead.
            followButton.setEnabled(false);
            followButton.setVisibility(View.INVISIBLE);
            followedText.setVisibility(View.VISIBLE);
        } else {
            // 未关注状态
            followBackground.setVisibility(View.VISIBLE);
            followButton.setEnabled(true);
            followButton.setVisibility(View.VISIBLE);
            followedText.setVisibility(View.INVISIBLE);
        }
    }

    // 执行关注
    private void requestFollow(UserInfo user) {
        // A null user means nothing was bound yet; the method returns with no UI change.
        if (user == null) return;
        loadingView.setVisibility(View.VISIBLE);
        // The button stays disabled until a reply arrives, so repeated taps cannot send duplicate
        // follow requests.
        followButton.setEnabled(false);
        // The numeric id is turned into a string by concatenating it with the empty literal.
        WorkRepository.getInstance().focWork("" + user.id, new ResultCallback<Integer>() {

            @Override
            public void onResult(Integer object) {
                if (!isShowing()) return;

                loadingView.setVisibility(View.GONE);
                // 切换为已关注状态
                getFollowBackground(SearchUserDialog.this).setVisibility(View.INVISIBLE);
                getFollowButton(SearchUserDialog.this).setVisibility(View.INVISIBLE);
                getFollowedText(SearchUserDialog.this).setVisibility(View.VISIBLE);
                // The callback is read through the static getter and null-checked, since
                // setResultCallback may never have been called.
                if (getResultCallback(SearchUserDialog.this) != null) {
                    getResultCallback(SearchUserDialog.this).onResult(true);
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // The toast is shown before the isShowing check, so a failure is still reported
                // after the dialog has closed.
                Logger2.showToast(BaseApplication.cur(), R.string.projet_a_513);
                if (!isShowing()) return;
                // 恢复未关注状态
                loadingView.setVisibility(View.GONE);
                // Restores the unfollowed look and re-enables the button so the user can retry.
                getFollowBackground(SearchUserDialog.this).setVisibility(View.VISIBLE);
                getFollowButton(SearchUserDialog.this).setEnabled(true);
                getFollowButton(SearchUserDialog.this).setVisibility(View.VISIBLE);
                getFollowedText(SearchUserDialog.this).setVisibility(View.INVISIBLE);
            }
        });
    }

    // 显示搜索对话框
    public static void showSearchDialog(Context context, game.sdk.bridge.ResultCallback<Boolean> callback) {
        SearchUserDialog dialog = new SearchUserDialog(context);
        // The callback is attached before show, so it is in place before any follow request can
        // complete.
        dialog.setResultCallback(callback);
        dialog.show();
    }

    public static void triggerSearch(SearchUserDialog dialog) {
        // Static entry points like this forward straight to the private instance method of the
        // given dialog.
        dialog.performSearch();
    }

    public static void setSearchState(SearchUserDialog dialog, int state) {
        dialog.updateButtonState(state);
    }

    public static void bindUser(SearchUserDialog dialog, UserInfo user) {
        dialog.bindUserInfo(user);
    }

    public static void followUser(SearchUserDialog dialog, UserInfo user) {
        dialog.requestFollow(user);
    }

    // 静态访问view的方\u6cd5
    public static TextView getNoResultText(SearchUserDialog dialog) {
        // These getters return fields that are assigned in onCreate; called before that, they
        // return null.
        return dialog.noResultText;
    }

    public static View getLoadingView(SearchUserDialog dialog) {
        return dialog.loadingView;
    }

    public static View getFollowBackground(SearchUserDialog dialog) {
        return dialog.followBackground;
    }

    public static TextView getFollowButton(SearchUserDialog dialog) {
        return dialog.followButton;
    }

    public static TextView getFollowedText(SearchUserDialog dialog) {
        return dialog.followedText;
    }

    public static game.sdk.bridge.ResultCallback  getResultCallback(SearchUserDialog dialog) {
        return dialog.resultCallback;
    }
}
