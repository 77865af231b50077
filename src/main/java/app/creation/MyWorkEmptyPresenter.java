/*
 * Shows the user's saved works in a grid and swaps in an empty-state view when there are none.
 * Views are looked up and the grid panel is bound only in onAttached, so refresh before attachment
 * changes nothing. After that, each refresh pushes MyWorksSource's list into the panel and then
 * toggles visibility.
 */
package app.creation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.myproject.paintcore.R;
import com.myproject.paintcore.gallery.helper.ResultGridPanel;

import events.StateEvent;

import bus.AppEventBus;

import app.elmefen.AttachableView;

import app.bitmap.AppUtils;

public class MyWorkEmptyPresenter extends AttachableView<View> {

    private ResultGridPanel worksList;
    private View emptyView;
    private final MyWorksSource worksSource;

    public MyWorkEmptyPresenter(MyWorksSource worksSource){
        this.worksSource = worksSource;
    }

    /**
     * Both views are created together in initViews, so checking worksList alone also guards
     * emptyView.
     */
    private void updateEmptyState(){
        if (worksList != null) {
            if (worksList.isEmpty()){
                emptyView.setVisibility(View.VISIBLE);
                worksList.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.GONE);
                worksList.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews(){
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_category);
        worksList = new ResultGridPanel("unlock","mine_creation");
        worksList.bind(recyclerView);

        emptyView = findView(R.id.my_work_empty_ll);
        // Hidden until the first refresh decides which view to show.
        emptyView.setVisibility(View.GONE);
        findView(R.id.my_work_empty_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced taps are dropped, so one press posts a single StateEvent(21) on
                // AppEventBus.
                if (AppUtils.isActionDebounced()) return;
                AppEventBus.getInstance().post(new StateEvent(21));
            }
        });
    }

    @Override
    public void onAttached() {
        super.onAttached();
        initViews();
    }

    public void refresh() {
        if (worksList != null) {
            worksList.showItems(worksSource.getWorks(), null);
        }
        updateEmptyState();
    }
}
