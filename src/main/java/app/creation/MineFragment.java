package app.creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.UnreadCount;
import com.myproject.paintcore.main.data.bean.UserInfo;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import java.util.List;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.dialog.SearchUserDialog;
import app.media.MediaConfig;
import app.media.NavRouter;
import app.network2.ResultCallback;
import bus.AppEventBus;
import events.UserInfoChanged;
import tab.TabItem;

/**
 * The Zy My tab (destination Nemgarfenimyzt): my profile as the community server holds it (a tap
 * edits it), whom I follow and my fans, my notifications with the unread count, the user search,
 * and the menu of CreationTypeBase: my saved pictures here, my released pictures or videos in my
 * submissions.
 */
public class MineFragment extends BaseFragment {
    private final CreationTypeBase model = new CreationTypeBase();
    private MyWorkEmptyPresenter works;
    private UserInfo user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c12b_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        works = new MyWorkEmptyPresenter(new MyWorksSource("mine_creation"));
        attachCallback(view, works);
        View.OnClickListener edit = v -> {
            if (user != null && !AppUtils.isActionDebounced()) {
                NavRouter.checkLoginThen(user, this::showUser);
            }
        };
        view.findViewById(R.id.mine_avatar_iv).setOnClickListener(edit);
        view.findViewById(R.id.mine_nickname_tv).setOnClickListener(edit);
        view.findViewById(R.id.mine_follow_tv).setOnClickListener(v -> NavRouter.navigateToFollow("following"));
        view.findViewById(R.id.mine_fans_tv).setOnClickListener(v -> NavRouter.navigateToFollow("funs"));
        view.findViewById(R.id.mine_search_tv).setOnClickListener(v -> SearchUserDialog.showSearchDialog(getContext(), null));
        view.findViewById(R.id.mine_notify_tv).setOnClickListener(v -> {
            // The cached unread count is dropped, so the next show asks the server again.
            MediaConfig.retryLimit = null;
            NavRouter.navigateToNotification();
        });
        ViewGroup menu = view.findViewById(R.id.mine_menu_ll);
        List<TabItem> items = model.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int type = i;
            TextView item = (TextView) menu.getChildAt(i);
            item.setText(items.get(i).getName());
            item.setOnClickListener(v -> {
                model.setType(type);
                if (type == 0) {
                    works.refresh();
                } else {
                    NavRouter.navigateToTougao(model.getTypeName());
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        AppEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /** A fresh profile from the server (DataRepository posts it after each fetch). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(UserInfoChanged message) {
        showUser(message.userInfo);
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        works.refresh();
    }

    /** Each time the page is shown: the current user and the unread count. */
    @Override
    public void onResume() {
        super.onResume();
        model.fetchUserInfo(this::showUser);
        model.fetchUnreadCount(new ResultCallback<UnreadCount>() {
            @Override
            public void onResult(UnreadCount count) {
                if (viewDestroyed) return;
                TextView badge = getView().findViewById(R.id.mine_notify_num_tv);
                badge.setText(count != null ? count.un_read_num + "" : "");
                badge.setVisibility(count != null && count.un_read_num > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void showUser(UserInfo info) {
        if (info == null || viewDestroyed) return;
        user = info;
        View view = getView();
        ImageLoader.loadImageSimple((ImageView) view.findViewById(R.id.mine_avatar_iv), info.avatar);
        ((TextView) view.findViewById(R.id.mine_nickname_tv)).setText(info.nickname);
        ((TextView) view.findViewById(R.id.mine_follow_tv)).setText(getString(R.string.projet_a_517) + " " + info.follow_count);
        ((TextView) view.findViewById(R.id.mine_fans_tv)).setText(getString(R.string.projet_a_518) + " " + info.fans_count);
    }
}
