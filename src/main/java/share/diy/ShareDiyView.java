/*
 * Builds a share screen where the user designs a cover. A horizontal source list picks which item
 * fills a stacked cover view and an optional local image layer. An edit text mirrors its text onto
 * a cover text view, and three effect tabs, each with its own grid of theme items, restyle that
 * text's background, font or colour. onAttached wires every part in a set order, and the items
 * list from config is shared: slot 0 holds the picked image path. Saving snapshots the cover text
 * into a bitmap, has config build result frames for the selected source, and shows a save dialog
 * that leads to the success screen.
 */
package share.diy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.paint.debug.DensityUtils;

import app.colors.ColorRecordStore;

import app.media.MediaPicker;
import app.media.NavRouter;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;

import app.elmefen.AttachableView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.view.CoverStackView;
import com.myproject.paintcore.widget.SpacesItemDecoration;
import com.myproject.paintcore.app.adapter.DiyCoverAdapter;
import com.myproject.paintcore.app.adapter.Etpadatsilyiderahsyzr;

import com.myproject.paintcore.creation.ui.share.model.ShareItemData;

import game.sdk.bridge.ResultCallback;

import theme.model.ThemeItem;

import w4.SaveDialog;

import frame.VideoFrame;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享 - 自由DIY View
 */
public class ShareDiyView extends AttachableView<View> {
    /**
     * Kept parallel to effectLists: the tab at index i shows the grid at index i, and each tab
     * carries that index as its tag.
     */
    public ArrayList<TextView> tabs = new ArrayList<>();
    public ArrayList<RecyclerView> effectLists = new ArrayList<>();
    private Etpadatsilyiderahsyzr sourceAdapter;
    /**
     * The cover text's starting typeface, read in initCoverViews before any theme is applied, so
     * that deselecting a font item can restore it.
     */
    private Typeface typeface;
    private TextView coverText;

    /**
     * Supplies the source items, the theme items and span count for each tab, the mine sources,
     * and builds the result frames when saving.
     */
    private final ThemeBuilder config;
    private final Handler handler;

    private RecyclerView topRecycler;
    private CoverStackView coverBase;
    private ImageView coverLocal;

    private EditText editText;

    public ShareDiyView(ThemeBuilder config, Handler handler) {
        this.config = config;
        this.handler = handler;
    }

    /**
     * Fills the horizontal source list from config's items. Tapping a row moves the single
     * selection and rebinds the cover. Deleting row 0 clears the picked image.
     */
    private void initTopList() {
        topRecycler = (RecyclerView) findView(R.id.share_diy_rv_1);
        topRecycler.setLayoutManager(new LinearLayoutManager(BaseApplication.cur().getMainAct(), LinearLayoutManager.HORIZONTAL, false));

        sourceAdapter = new Etpadatsilyiderahsyzr(BaseApplication.cur().getMainAct(), config.getExpandedItems());
        topRecycler.setAdapter(sourceAdapter);

        sourceAdapter.setListener(new Etpadatsilyiderahsyzr.DiyListener() {
            @Override
            public void onMineClick(ShareItemData item, int position) {
                // position 0 holds the picked local image; pick one first if it is empty
                if (position == 0) {
                    if (TextUtils.isEmpty(item.hisLocalPath)) {
                        onPickImageRequested();
                    } else {
                        // The old selected row is notified before the selection moves, so it
                        // redraws unselected; then the new row is notified so it redraws selected.
                        sourceAdapter.notifyItemChanged(sourceAdapter.getSelectedPosition());
                        sourceAdapter.setSelectedPosition(position);
                        sourceAdapter.notifyItemChanged(position);
                        bindCover(item);
                    }
                } else {
                    sourceAdapter.notifyItemChanged(sourceAdapter.getSelectedPosition());
                    sourceAdapter.setSelectedPosition(position);
                    sourceAdapter.notifyItemChanged(position);
                    bindCover(item);
                }
            }

            @Override
            public void onHisDelete(ShareItemData item, int position) {
                // Only slot 0 holds a deletable local image. After its path is cleared, selection
                // falls back to index 1 when there are at least two items. For example, with three
                // items and 0 selected, a delete redraws row 0, selects 1 and binds item 1's
                // cover. With a single item the cover is not rebound.
                if (position == 0) {
                    item.hisLocalPath = null;
                    sourceAdapter.notifyItemChanged(position);
                    if (sourceAdapter.getItemCount() >= 2) {
                        sourceAdapter.notifyItemChanged(sourceAdapter.getSelectedPosition());
                        sourceAdapter.setSelectedPosition(1);
                        sourceAdapter.notifyItemChanged(1);
                        bindCover(config.getExpandedItems().get(1));
                    }
                }
            }
        });
    }

    /**
     * Opens the image picker and receives the chosen image through the callback. A null or empty
     * uri leaves everything unchanged.
     */
    private void onPickImageRequested() {
        MediaPicker.pickImage(BaseApplication.cur().getMainAct(), 987, new ResultCallback<Uri>() {
            @Override
            public void onResult(Uri uri) {
                if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                    // The result is applied on the main thread. The isAttached check stops it from
                    // touching views or the adapter once this view has detached.
                    PaintActions.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAttached()) return;
                            // The picked uri is stored as a string on item 0, which bindCover
                            // later opens as a File path, and slot 0 becomes selected.
                            ShareItemData shareItemData = config.getExpandedItems().get(0);
                            shareItemData.hisLocalPath = uri.toString();
                            sourceAdapter.notifyItemChanged(sourceAdapter.getSelectedPosition());
                            sourceAdapter.setSelectedPosition(0);
                            sourceAdapter.notifyItemChanged(0);
                            bindCover(shareItemData);
                        }
                    });
                }
            }
        });
    }

    private void initCoverViews() {
        coverText = (TextView) findView(R.id.share_diy_cover_tv);
        // Read before initEffectTabs can change the font, so this is the default font.
        typeface = coverText.getTypeface();
        coverBase = (CoverStackView) findView(R.id.share_diy_cover_base);
        coverLocal = (ImageView) findView(R.id.share_diy_cover_local);

        ArrayList<ShareItemData> list = config.getExpandedItems();
        // Item 1 is the default cover. This matches the fallback in onHisDelete and the default
        // selectedPosition in onSaveClicked.
        if (list.size() >= 2) {
            bindCover(list.get(1));
        }
    }

    private void initEditText() {
        editText = (EditText) findView(R.id.share_diy_et);
        findView(R.id.center_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced like the other buttons, so rapid repeat taps are dropped.
                if (AppUtils.isActionDebounced()) return;
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit copies the whole current text onto coverText, so the saved snapshot
                // always carries the latest text.
                updateCoverText(editText.getText().toString());
            }
        });
    }

    private void updateCoverText(String ct) {
        coverText.setText(ct);
    }

    /**
     * Binds two layers independently, so an item can show both. A mine source is drawn through its
     * colour record from ColorRecordStore at 630 by 630, and a local path is loaded into
     * coverLocal at the same size. Each layer is hidden when its data is absent.
     */
    private void bindCover(ShareItemData item) {
        if (item.mineSource != null) {
            DrawRecord record = ColorRecordStore.getInstance().getOrCreateRecord(item.mineSource, item.mineColorUid);
            int w = 630;
            coverBase.bindData(item.mineSource, record, w, w);
        } else {
            coverBase.hideCovers();
        }

        if (!TextUtils.isEmpty(item.hisLocalPath)) {
            coverLocal.setVisibility(View.VISIBLE);
            int w = 630;
            ImageLoader.loadFile(coverLocal, new File(item.hisLocalPath), w, w);
        } else {
            coverLocal.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        findView(R.id.share_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                NavRouter.navigateBack();
            }
        });

        findView(R.id.share_diy_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                onSaveClicked();
            }
        });
    }

    /**
     * Sets up three tabs and three grids. At the start tab 0 is selected and only grid 0 is
     * visible.
     */
    private void initEffectTabs() {
        tabs.clear();
        tabs.add((TextView) findView(R.id.share_diy_effect_tv1));
        tabs.add((TextView) findView(R.id.share_diy_effect_tv2));
        tabs.add((TextView) findView(R.id.share_diy_effect_tv3));
        tabs.get(0).setSelected(true);

        effectLists.clear();
        effectLists.add((RecyclerView) findView(R.id.share_diy_effect_rv1));
        effectLists.add((RecyclerView) findView(R.id.share_diy_effect_rv2));
        effectLists.add((RecyclerView) findView(R.id.share_diy_effect_rv3));

        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) return;
                    // The tag set at setup is the tab's index. All grids are hidden and all tabs
                    // are unselected before that index is shown and selected, so exactly one pair
                    // stays active.
                    int index = (int) v.getTag();
                    for (RecyclerView rv : effectLists) {
                        rv.setVisibility(View.GONE);
                    }
                    effectLists.get(index).setVisibility(View.VISIBLE);
                    for (TextView tb : tabs) {
                        tb.setSelected(false);
                    }
                    tabs.get(index).setSelected(true);
                }
            });
        }

        for (int i = 0; i < effectLists.size(); i++) {
            RecyclerView rv = effectLists.get(i);
            rv.setTag(i);
            if (i == 0) {
                rv.setVisibility(View.VISIBLE);
            } else {
                rv.setVisibility(View.GONE);
            }

            // Grid i takes its items and column count from config for the same index i.
            ArrayList<ThemeItem> list = config.getThemeItems(i);
            int spanCount = config.getSpanCount(i);

            rv.setLayoutManager(new GridLayoutManager(BaseApplication.cur().getMainAct(), spanCount, RecyclerView.VERTICAL, false));
            DiyCoverAdapter adapter = new DiyCoverAdapter(BaseApplication.cur().getMainAct(), list);
            rv.setAdapter(adapter);
            rv.addItemDecoration(new SpacesItemDecoration(DensityUtils.dpToPx(BaseApplication.cur(), 5.0F)));
            adapter.setListener(new DiyCoverAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelect(ThemeItem data, int position) {
                    // Tapping the selected item again clears the selection to -1 and resets that
                    // style. For example, with 2 selected, a tap on 4 notifies 2, selects 4,
                    // notifies 4 and applies 4's style. A second tap on 4 sets -1, notifies 4 and
                    // resets.
                    if (position == adapter.getSelectedPosition()) {
                        adapter.setSelectedPosition(-1);
                        adapter.notifyItemChanged(position);
                        updateCoverStyle(data, true);
                    } else {
                        adapter.notifyItemChanged(adapter.getSelectedPosition());
                        adapter.setSelectedPosition(position);
                        adapter.notifyItemChanged(position);
                        updateCoverStyle(data, false);
                    }
                }
            });
        }
    }

    /**
     * Category 0 sets the text background from an image resource, 1 sets the font and 2 sets the
     * text colour. A reset restores a transparent background, the saved typeface or black text.
     * Any other category changes nothing.
     */
    private void updateCoverStyle(ThemeItem data, boolean reset) {
        if (reset) {
            if (data.category == 0) {
                coverText.setBackgroundColor(Color.TRANSPARENT);
            } else if (data.category == 1) {
                coverText.setTypeface(typeface);
            } else if (data.category == 2) {
                coverText.setTextColor(Color.BLACK);
            }
        } else {
            if (data.category == 0) {
                coverText.setBackgroundResource(data.imageResId);
            } else if (data.category == 1) {
                coverText.setTypeface(data.typeface);
            } else if (data.category == 2) {
                coverText.setTextColor(data.colorValue);
            }
        }
    }

    private void onSaveClicked() {
        // Falls back to index 1, the default cover, when the source list was never built.
        int selectedPosition = 1;
        if (sourceAdapter != null) {
            selectedPosition = sourceAdapter.getSelectedPosition();
        }
        PaintActions.navigateUpMain();

        // The snapshot covers only coverText, not the cover stack or local image layers.
        Bitmap bitmap = captureCover();
        ArrayList<VideoFrame> buildResultItems = config.buildResultItems(selectedPosition, bitmap);
        SaveDialog dialog = new SaveDialog(BaseApplication.cur().getMainAct(), buildResultItems, config.sourceItems);
        dialog.show();
        // On success the work is posted to the main thread, which dismisses the dialog, returns to
        // the main screen and opens the success screen with config's mine sources.
        dialog.setOnSaveListener(new SaveDialog.OnSaveListener() {
            @Override
            public void onSuccess() {
                PaintActions.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        PaintActions.navigateUpMain();
                        NavRouter.navigateToShareSuccess(config.getMineSources());
                    }
                });
            }
        });
    }

    private Bitmap captureCover() {
        // Uses coverText's current size, so the view must already be laid out with a non-zero
        // width and height, since createBitmap rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(coverText.getWidth(), coverText.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Re-lays the view at its existing bounds before drawing it into the canvas, so the bitmap
        // holds its current content at the bitmap's origin.
        coverText.layout(coverText.getLeft(), coverText.getTop(), coverText.getRight(), coverText.getBottom());
        coverText.draw(canvas);
        return bitmap;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        initTopList();
        bindClickListeners();
        initCoverViews();
        initEditText();
        initEffectTabs();
    }

    /**
     * Does nothing: the listeners and adapters set in onAttached stay on their views.
     */
    public void onRelease() {
    }
}
