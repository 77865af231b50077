package palette;

import com.myproject.paintcore.model.ColorGroupBean;

/**
 * Events of one palette page to the palette pager: a group unlocked, a colour chosen.
 */
public interface Renderer {
    void onGroupChanged(ColorGroupBean colorGroup);

    void onColorItemSelected(ColorGroupBean.ColorInfoItemBean colorInfo);
}
