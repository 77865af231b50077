package homepage;

import android.view.View;
import android.widget.TextView;

import com.myproject.paintcore.R;
import com.myproject.paintcore.event.MainTabEvent;

import achievement.FlameManager;
import app.bitmap.AppSettings;
import app.bitmap.AppUtils;
import app.bitmap.PaintActions;
import app.elmefen.AttachableView;
import events.ResumeEvent;
import events.StateEvent;

/**
 * The home page: the diamond balance and the two library entries (the official library, which
 * brings the Explore tab bar, and the Zy library, which brings the gallery tab bar), the bonus
 * entry and the settings entry.
 */
public class Renderer extends AttachableView<View> {

    private final PaintListener listener;

    public Renderer(PaintListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        findView(R.id.home_library_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                listener.onTabEntryClick("library", new ResumeEvent(null));
            }
        });
        findView(R.id.home_zy_library_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                listener.onTabEntryClick("zyLibrary", new StateEvent(10));
            }
        });
        findView(R.id.home_bonus_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the legacy main pager opens on its bonus page (MainFragment.lazyInit reads this)
                AppSettings.extras.put("Neveegnahcbatniamt", new MainTabEvent(2));
                listener.onEntryClick(v, "bonus", R.id.mainFragment);
            }
        });
        findView(R.id.home_setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaintActions.navigateToSetting(v);
            }
        });
        showDiamonds();
    }

    /**
     * Shows the current balance again; does nothing while detached.
     */
    public void refresh() {
        if (!isAttached()) {
            return;
        }
        showDiamonds();
    }

    /**
     * The back reward has been added to the balance by the reward dialog; shows the new balance.
     */
    public void applyReward(int reward) {
        if (!isAttached() || reward <= 0) {
            return;
        }
        showDiamonds();
    }

    private void showDiamonds() {
        TextView diamondText = findView(R.id.home_diamond_tv);
        diamondText.setText(String.valueOf(FlameManager.getInstance().getDiamondCount()));
    }
}
