/*
 * Lets the user change the nickname and avatar, then saves both through WorkRepository on a worker
 * thread. onCreate binds the views, builds an empty avatar grid and queries the config. When the
 * config arrives, the default avatars are added, followed by one trailing entry for picking a
 * custom image, and the profile's current avatar is preselected. Tapping the custom entry opens
 * ColorShareDialog, and AvatarListCallback and AvatarCallback then write the resolved image path
 * into that entry's label. On save, the selected entry's path or label is sent, plus the nickname
 * if it changed. Success updates the shared UserInfo and calls onSaved; failure re-enables the ok
 * button.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.dialog3.BaseDialog;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.app.adapter.DiyCoverAdapter;
import com.myproject.paintcore.main.data.bean.RewardConfig;
import com.myproject.paintcore.main.data.bean.UserInfo;
import app.paint.debug.Logger2;
import app.lanlezo.TaskExecutors;
import theme.model.ItemEntry;
import app.network2.WorkRepository;
import app.share.ColorShareDialog;
import app.bitmap.AppUtils;

import java.util.ArrayList;
import java.util.Map;

public class EditProfileDialog extends BaseDialog {

    /**
     * The caller's own object. A successful save writes the returned avatar and nickname straight
     * into it before handing it to onSaved.
     */
    private final UserInfo profile;
    private View loadingView;
    private EditText nicknameInput;
    private View clearButton;
    private TextView okButton;

    private RecyclerView avatarList;
    /**
     * Holds the selected position. saveNickname reads it, and AvatarCallback updates it after a
     * custom pick.
     */
    private ItemEntryAdapter adapter;
    /**
     * Filled only once the config query answers. Until then it is empty, so the bounds check
     * rejects every tap.
     */
    private ArrayList<ItemEntry> avatarItems;

    private ResultCallback<UserInfo> onSaved;

    public EditProfileDialog(@NonNull Context context, UserInfo info) {
        super(context);
        this.profile = info;
    }

    /**
     * AvatarCallback reaches the adapter through this to select the custom entry once its image
     * path has arrived.
     */
    ItemEntryAdapter getAdapter() {
        return adapter;
    }

    private void setupCloseButton() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
            }
        });
    }

    private void setupAvatarList() {
        avatarList = findViewById(R.id.rename_rv);
        avatarItems = new ArrayList<>();
        adapter = new ItemEntryAdapter(avatarItems);
        // Four columns, scrolling vertically.
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        avatarList.setLayoutManager(lm);
        avatarList.setAdapter(adapter);
        adapter.setListener(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer idx) {
                // Positions outside the list, such as -1, are dropped.
                if (idx < 0 || idx >= avatarItems.size()) {
                    return;
                }
                ItemEntry avatar = avatarItems.get(idx);
                // In this class, only the trailing custom entry is built with true as its first
                // argument, so this branch opens the image picker. A default avatar is just
                // highlighted.
                if (avatar.selected) {
                    pickAvatarFor(avatar, idx);
                } else {
                    adapter.setSelectedPosition(idx);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void bindLoadingView() {
        loadingView = findViewById(R.id.rename_loading);
    }

    private void loadDefaultAvatars() {
        WorkRepository.getInstance().queryConfig(new ResultCallback<RewardConfig>() {
            @Override
            public void onResult(RewardConfig config) {
                // Hidden whether or not the query succeeded, so the loading view never stays over
                // the grid.
                loadingView.setVisibility(View.GONE);
                // A null config or an empty list leaves only the custom entry, so the user can
                // still pick an image.
                if (config != null && config.default_avtar_list != null && !config.default_avtar_list.isEmpty()) {
                    for (String avatar : config.default_avtar_list) {
                        avatarItems.add(new ItemEntry(false, null, null, avatar));
                    }
                }
                // Last entry lets the user pick a custom avatar image
                avatarItems.add(new ItemEntry(true, null, Integer.valueOf(R.mipmap.kj01017261753), null));
                for (int i = 0; i < avatarItems.size(); i++) {
                    ItemEntry item = avatarItems.get(i);
                    // The first entry whose path equals the stored avatar gets preselected. If
                    // none matches, the adapter's selection is left as it was.
                    if (!TextUtils.isEmpty(profile.avatar) && profile.avatar.equals(item.path)) {
                        adapter.setSelectedPosition(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void pickAvatarFor(ItemEntry avatar, Integer idx) {
        // The picker is built on the app's main activity taken from BaseApplication, not on this
        // dialog's context.
        ColorShareDialog shareDialog = new ColorShareDialog(BaseApplication.cur().getMainAct(), new ArrayList<>(), 1);
        shareDialog.show();
        // Carries this dialog, the tapped entry and its position, so the picked image is written
        // back to the right row.
        shareDialog.setSelectionListener(new AvatarListCallback(this, avatar, idx));
    }

    private void bindViews() {
        nicknameInput = findViewById(R.id.center_et);
        clearButton = findViewById(R.id.center_del);
        okButton = findViewById(R.id.rename_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                saveNickname();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                nicknameInput.setText("");
            }
        });

        // Prefills the current nickname, so saving an untouched field sends no name change.
        fillNickname(profile);
    }

    private void fillNickname(UserInfo data) {
        nicknameInput.setText(data.nickname);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1822560388);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SdkHelper.reportUiOpen("modifyInformBox");

        // loadingView, avatarItems and the adapter must all exist before loadDefaultAvatars runs,
        // because its callback uses all three.
        bindLoadingView();
        setupCloseButton();
        bindViews();
        setupAvatarList();
        loadDefaultAvatars();
    }

    private void saveNickname() {
        String newName = nicknameInput.getText().toString();
        // Example: with three defaults the list holds four entries. Position 1 sends the second
        // default's path and no label. Position 3 sends the custom entry's label and no path. An
        // out-of-range position sends neither.
        int avatarIndex = adapter.getSelectedPosition();
        String avatarLabel = null;
        String avatarPath = null;
        if (avatarIndex >= 0 && avatarIndex < avatarItems.size()) {
            ItemEntry selected = avatarItems.get(avatarIndex);
            if (!selected.selected) {
                avatarPath = selected.path;
            } else {
                avatarLabel = selected.label;
            }
        }

        // The ok button stays disabled until the request fails or the dialog closes, which blocks
        // a second submit.
        loadingView.setVisibility(View.VISIBLE);
        okButton.setText(R.string.projet_a_231);
        okButton.setEnabled(false);

        final String label = avatarLabel;
        final String path = avatarPath;
        TaskExecutors.getInstance().executeUpFile(new Runnable() {
            @Override
            public void run() {
                // The nickname is only sent when it was changed
                String profileName = null;
                // Expects profile.nickname to be non-null, since equals is called on it. An
                // unchanged name is sent as null.
                if (!profile.nickname.equals(newName)) {
                    profileName = newName;
                }
                WorkRepository repo = WorkRepository.getInstance();
                // Read before modifyUser, so it reflects the state before this save. When it is
                // false, the first-modify event is reported on success.
                boolean firstEdit = repo.hadModifyUser();
                // A blocking call on the worker thread. A null map means the save failed.
                Map resultMap = repo.modifyUser(label, path, profileName);
                if (resultMap != null) {
                    // Views may only be touched on the main thread, so both outcomes switch back
                    // to it.
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if (!firstEdit) {
                                SdkHelper.reportViewClick("zyFinishPage", "firstModify");
                            }
                            Logger2.showToast(getContext(), R.string.projet_a_230);
                            String updatedAvatar = (String) resultMap.get("avatar");
                            String updatedNickname = (String) resultMap.get("nickname");
                            // An empty value in the reply leaves the matching profile field as it
                            // was.
                            if (!TextUtils.isEmpty(updatedAvatar)) {
                                profile.avatar = updatedAvatar;
                            }
                            if (!TextUtils.isEmpty(updatedNickname)) {
                                profile.nickname = updatedNickname;
                            }
                            if (onSaved != null) {
                                onSaved.onResult(profile);
                            }
                        }
                    });
                } else {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Restores the form so the user can retry. The typed nickname and the
                            // chosen avatar are kept.
                            loadingView.setVisibility(View.GONE);
                            okButton.setEnabled(true);
                            okButton.setText(R.string.projet_a_232);
                        }
                    });
                }
            }
        });
    }

    public void setOnSaved(ResultCallback<UserInfo> onSaved) {
        this.onSaved = onSaved;
    }

    /**
     * Sets onSaved before show(), so it is in place before any save can finish.
     */
    public static void showEditProfile(Context ctx, UserInfo info, ResultCallback<UserInfo> onSaved) {
        EditProfileDialog dialog = new EditProfileDialog(ctx, info);
        dialog.setOnSaved(onSaved);
        dialog.show();
    }
}
