/*
 * Receives the image path resolved for a custom avatar pick. It stores the path as the tapped
 * entry's label, then selects that entry in the dialog's avatar grid and redraws the grid. An
 * empty path changes nothing.
 */
package app.dialog;

import android.text.TextUtils;

import game.sdk.bridge.ResultCallback;

class AvatarCallback implements ResultCallback<String> {
    final AvatarListCallback listCallback;

    AvatarCallback(AvatarListCallback outer) {
        this.listCallback = outer;
    }

    @Override
    public void onResult(String path) {
        if (!TextUtils.isEmpty(path)) {
            listCallback.item.label = path;
            listCallback.dialog.getAdapter().setSelectedPosition(listCallback.index);
            listCallback.dialog.getAdapter().notifyDataSetChanged();
        }
    }
}
