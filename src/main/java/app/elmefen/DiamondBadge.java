/*
 * Shows the diamond balance inside a host view. bind finds the badge container and count text, and
 * either shows the badge with the current count or hides it, depending on an AppConfig check. When
 * asked, it also makes the row open the top-up screen.
 */
package app.elmefen;

import android.view.View;
import android.widget.TextView;

import com.myproject.paintcore.R;

import achievement.FlameManager;
import app.bitmap.AppConfig;
import app.bitmap.PaintActions;

public class DiamondBadge {

    private View container;

    private TextView countText;

    private void openStore() {
        PaintActions.navigateToDiamondTopUp();
    }

    public void bind(boolean showCount, View hostView) {
        container = hostView.findViewById(R.id.diamond_cl);
        if (AppConfig.isNotHuaweiForeign()) {
            container.setVisibility(View.VISIBLE);
            countText = hostView.findViewById(R.id.diamond_tv);
            countText.setText(FlameManager.getInstance().getDiamondCount() + "");
            // The row opens the store only when showCount is true; otherwise the count is
            // display-only.
            if (showCount) {
                hostView.findViewById(R.id.diamond_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DiamondBadge.this.openStore();
                    }
                });
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until bind has found the count text, which never happens when bind hid the
     * badge.
     */
    public void refreshCount() {
        if (countText != null) {
            countText.setText(FlameManager.getInstance().getDiamondCount() + "");
        }
    }

    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }
}
