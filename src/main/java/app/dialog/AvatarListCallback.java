/*
 * Handles the picker's result after the custom avatar entry is tapped. It keeps the dialog, the
 * tapped entry and that entry's position, so the path resolved later can be written back to the
 * right row.
 */
package app.dialog;

import com.myproject.paintcore.creation.ui.share.model.SelectableItem;
import app.media.NavRouter;
import theme.model.ItemEntry;
import app.share.ColorShareDialog;

import java.util.ArrayList;

public class AvatarListCallback implements ColorShareDialog.SelectionListener {
    final EditProfileDialog dialog;

    final ItemEntry item;

    final Integer index;

    AvatarListCallback(EditProfileDialog dialog, ItemEntry item, Integer index) {
        this.dialog = dialog;
        this.item = item;
        this.index = index;
    }

    @Override
    public void onSelection(ArrayList<SelectableItem> sel) {
        // A null or empty selection is ignored. Only the first chosen item's source is resolved,
        // and AvatarCallback receives the result.
        if (sel != null && !sel.isEmpty()) {
            NavRouter.requestShareCode(sel.get(0).source, new AvatarCallback(this));
        }
    }
}
