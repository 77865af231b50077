/*
 * Builds a two-column grid of material items inside the attached view and fades it in. A tap on an
 * item reaches the adapter's page-changed callback. That callback passes the item, the caller's
 * source name and the grid to PaintActions.clickItem with the "unlock" action.
 */
package app.elmefen;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.adapter.MaterialListAdapter;

import java.util.ArrayList;

import app.bitmap.PaintActions;

import callbacks.PageCallback;

public class RecommendPage extends AttachableView<View> {

    private MaterialListAdapter adapter;
    private ArrayList<MaterialInfo> items;
    private final MaterialInfo story;

    public RecommendPage(MaterialInfo story) {
        this.story = story;
    }

    public void refresh() {
        if (!isAttached()){
            return;
        }
    }

    /**
     * findView resolves the grid from the attached layout. The adapter and the callback share the
     * same items list, so a tap always indexes into whatever that list holds at the time.
     */
    public View buildRecommendList(String source) {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.layout_recommend_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.cur().getMainAct(), 2));

        items = new ArrayList<>();
        adapter = new MaterialListAdapter(BaseApplication.cur().getMainAct(),items, false);
        adapter.setListener(new PageCallback() {
            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onPageChanged(int index) {
                // The bounds check ignores indexes at or past the list size, e.g. index 2 when
                // only two items are held.
                if (index < items.size()) {
                    MaterialInfo item = items.get(index);
                    unlockItem(item, source, recyclerView);
                }
            }
        });

        recyclerView.setAdapter(this.adapter);
        // Alpha is set to zero first, so the grid stays hidden until the 1000 ms fade begins after
        // its 300 ms delay.
        recyclerView.setAlpha(0.0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "alpha",  0.0f, 1.0f);
        animator.setDuration(1000);
        animator.setStartDelay(300);
        animator.start();
        return recyclerView;
    }

    public void unlockItem(MaterialInfo source, String pageName, View view) {
        PaintActions.clickItem(view, source, "unlock", pageName);
    }
}
