package listener;

import com.myproject.paintcore.model.DrawRecord;

/**
 * Picks of the canvas list: isHistory is true for the "create" cell, isEditMode is true when that
 * cell was unlocked by a video; item is the record the cell shows.
 */
public interface CreateSelectListener {
    void onRecordSelected(boolean isHistory, boolean isEditMode, DrawRecord item);
}
