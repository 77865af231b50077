package app.elmefen;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import tab.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the selected step and builds the two status tab items.
 */
public class StepList {

    /** Current step. */
    private int step = 0;

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    /**
     * Build the list of step tab items.
     *
     * @return the "Creating" and "Finished" tab items
     */
    public List<TabItem> getSteps() {
        // Returns a new list on every call, always in this order: index 0 Creating, index 1
        // Finished.
        ArrayList<TabItem> items = new ArrayList<>();
        items.add(new TabItem(BaseApplication.cur().getString(R.string.Creating)));
        items.add(new TabItem(BaseApplication.cur().getString(R.string.Finished)));
        return items;
    }

    /**
     * Map a raw index to a step index (identity).
     *
     * @param i raw tab index
     * @return step index for {@link #getSteps()}
     */
    public int toStepIndex(int i) {
        // Tab indexes and step indexes are equal, since getSteps lists steps in tab order.
        return i;
    }
}
