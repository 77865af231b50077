package com.myproject.paintcore.gape;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import achievement.MosaicManager;
import app.dialog3.MosaicUnlockDialog;

/** Settings -> mosaic: a free mosaic is kept when OK is pressed, a locked one asks to be unlocked. */
@RunWith(RobolectricTestRunner.class)
public class MosaicSettingFragmentTest {

    private static void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void aFreeMosaicIsKeptOnOkAndALockedOneAsksToBeUnlocked() {
        MainNavActivity activity = startMain();
        // The settings show the mosaic entry in the number library's mode.
        nav(activity).navigate(R.id.action_global_toLibrary);
        idle();
        nav(activity).navigate(R.id.action_global_toSetting);
        idle();
        shown(activity).getView().findViewById(R.id.setting_f_mosaic).performClick();
        idle();
        Fragment page = shown(activity);
        assertTrue(page instanceof MosaicSettingFragment);
        RecyclerView list = page.getView().findViewById(R.id.f_mosaic_select_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 400);
        assertEquals(10, list.getAdapter().getItemCount());

        // huluobo (4) is locked: the unlock dialog, nothing selected.
        tapRow(list, 4);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MosaicUnlockDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // zhise (3) is free: chosen, stored on OK, and the page goes back to the settings.
        tapRow(list, 3);
        assertEquals("heibai", MosaicManager.getInstance().getSelectedMosaic().getUId());
        page.getView().findViewById(R.id.mosaic_select_ok).performClick();
        idle();
        assertEquals("zhise", MosaicManager.getInstance().getSelectedMosaic().getUId());
        assertTrue(shown(activity) instanceof SettingFragment);
    }
}
