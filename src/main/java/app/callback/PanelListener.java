package app.callback;

import com.myproject.paintcore.bean.beautify.BeautifyItem;

/**
 * Choices made in the frame and decal panel (FlamePickerPanel) for the page that shows it.
 */
public interface PanelListener {
    /** Reset: remove every decal. */
    void onClearAll();

    /** The panel closed: no decal stays selected. */
    void onSelectionCleared();

    /** A frame was chosen and its image is ready. */
    void onDecalPreviewed(BeautifyItem item);

    /** A decal was chosen and its image is ready. */
    void onDecalSelected(BeautifyItem decal);

    void onDismiss();
}
