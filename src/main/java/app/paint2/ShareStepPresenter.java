/*
 * Runs the share step screen of a paint session, connecting a list of the session's layers, two
 * name fields, a back button and two submit paths to the shared PaintSession model. When a list
 * row reports a tap, the presenter opens a color dialog or an image picker, writes the pick into
 * the model, then refreshes the list and the submit buttons. Typing in either name field is
 * debounced on a main-thread Handler before the name is stored in the model. Submitting needs more
 * than one layer and either opens a DIY screen or makes a video in a dialog. Detaching cancels
 * pending work and resets the model.
 */
package app.paint2;

import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.app.adapter.Etpadatsilpetserahsyzr;
import com.myproject.paintcore.creation.ui.share.model.ShareItemData;
import com.myproject.paintcore.creation.ui.share.model.SelectableItem;

import app.dialog.ConfirmDialog;
import app.media.MediaPicker;
import app.media.NavRouter;
import app.bitmap.AppUtils;
import app.bitmap.PaintActions;
import app.elmefen.AttachableView;
import app.colors.ColorRecordStore;
import app.share.ColorShareDialog;
import app.app.video.VideoMakeDialog;

import java.util.ArrayList;

public class ShareStepPresenter extends AttachableView<View> {
	private final PaintSession model;
	private EditText mineEditText;
	private EditText hisEditText;
	private View submitButton;
	private View diyButtonIcon;
	private TextView diyButtonText;
	private Etpadatsilpetserahsyzr adapter;
	/**
	 * Bound to the main looper so the debounced name runnables run on the UI thread, where they
	 * may read the EditTexts and refresh the adapter.
	 */
	private final Handler handler;

	public ShareStepPresenter(PaintSession model) {
		this.model = model;
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Runs 500 ms after the last edit and returns early if the presenter was detached or the field
	 * never bound, so a late post does not touch a stale view.
	 */
	public Runnable mineTextRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isAttached() || mineEditText == null) return;
			saveMineText();
		}
	};

	public Runnable hisTextRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isAttached() || hisEditText == null) return;
			saveHisText();
		}
	};

	@Override
	public void onAttached() {
		// Order matters: the DIY views must exist before setupSubmitButton calls
		// updateButtonVisibility, and the edit texts before list callbacks read them.
		super.onAttached();
		bindDiyButton();
		setupTextAndButtons();
		setupRecyclerView();
		setupSubmitButton();
	}

	private void setupRecyclerView() {
		RecyclerView rv = findView(R.id.share_step_rv);
		rv.setLayoutManager(new LinearLayoutManager(BaseApplication.cur().getMainAct(), RecyclerView.VERTICAL, false));
		adapter = new Etpadatsilpetserahsyzr(BaseApplication.cur().getMainAct(), model.layers);
		rv.setAdapter(adapter);
		adapter.setListener(new Etpadatsilpetserahsyzr.ShareStepListener() {
			public final int maxCount = 3;

			@Override
			public void onMineClick(ShareItemData item, int position) {
				// Slots left, with one layer not counted: 2 layers give 3 - 1 = 2, while 4 layers
				// give 0 and the tap is ignored.
				int maxSelect = 3 - (model.layers.size() - 1);
				if (maxSelect <= 0) {
					return;
				}
				ColorShareDialog dialog = new ColorShareDialog(BaseApplication.cur().getMainAct(), model.layers, maxSelect);
				dialog.show();
				dialog.setSelectionListener(new ColorShareDialog.SelectionListener() {
					@Override
					public void onSelection(ArrayList<SelectableItem> selectList) {
						// An empty or null selection leaves the model untouched; otherwise the
						// current text of both name fields goes along with the pick.
						if (selectList == null || selectList.isEmpty()) return;
						model.setMineSource(3, item, selectList, mineEditText.getText().toString(), hisEditText.getText().toString());
						adapter.notifyDataSetChanged();
						updateButtonVisibility();
					}
				});
			}

			@Override
			public void onHisClick(ShareItemData item, int position) {
				int maxSelect = 3 - (model.layers.size() - 1);
				if (maxSelect <= 0) {
					return;
				}
				MediaPicker.pickImage(BaseApplication.cur().getMainAct(), 987, new ResultCallback<Uri>() {
					@Override
					public void onResult(Uri uri) {
						// A null or empty URI is dropped; otherwise the result is posted to the
						// main thread before the model, adapter and buttons are touched.
						if (uri == null || TextUtils.isEmpty(uri.toString())) return;
						PaintActions.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								model.setHisLayer(3, item, uri.toString(), mineEditText.getText().toString(), hisEditText.getText().toString());
								adapter.notifyDataSetChanged();
								updateButtonVisibility();
							}
						});
					}
				});
			}

			@Override
			public void onMineDelete(ShareItemData item, int position) {
				// The whole list is refreshed and the buttons re-checked, since a removal can
				// bring the layer count down to one and hide submit.
				model.clearMineSource(3, item);
				adapter.notifyDataSetChanged();
				updateButtonVisibility();
			}

			@Override
			public void onHisDelete(ShareItemData item, int position) {
				model.clearHisLocalPath(3, item);
				adapter.notifyDataSetChanged();
				updateButtonVisibility();
			}
		});
	}

	private void bindDiyButton() {
		diyButtonIcon = findView(R.id.diy_btn_iv);
		diyButtonText = findView(R.id.diy_btn_tv);
		// The '#' placeholder is appended after the localized text so the icon follows it.
		String tip = BaseApplication.cur().getString(R.string.projet_a_277) + "#";
		SpannableStringBuilder str = new SpannableStringBuilder(tip);
		// the trailing "#" is replaced by an icon
		int iconIndex = str.toString().indexOf("#");
		// indexOf finds the first '#', so if the resource text holds one the icon lands there
		// instead; the span covers just that single character.
		str.setSpan(new ImageSpan(BaseApplication.cur(), R.mipmap.kj713946198),
				iconIndex, iconIndex + 1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		diyButtonText.setText(str);
		View.OnClickListener diyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isActionDebounced()) {
					return;
				}
				// The icon and its label share this listener and both take the DIY branch of
				// submit.
				submit(true);
			}
		};
		diyButtonIcon.setOnClickListener(diyListener);
		diyButtonText.setOnClickListener(diyListener);
	}

	private void setupTextAndButtons() {
		findView(R.id.share_step_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isActionDebounced()) {
					return;
				}
				// Leaving for the main screen goes through a confirmation dialog first.
				ConfirmDialog.showPicker(BaseApplication.cur().getMainAct(),
						"share_back_dialog",
						R.string.projet_str_back,
						R.string.projet_a_032, new ResultCallback<Boolean>() {
							@Override
							public void onResult(Boolean result) {
								PaintActions.navigateUpMain();
							}
						});
			}
		});
		mineEditText = findView(R.id.share_step_mine_et);
		// The default name is set before the watcher is added, so filling it in does not schedule
		// a save.
		mineEditText.setText(model.getDefaultMineName());
		mineEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("devtag5", "afterTextChanged:" + s.toString());
				// Removing any pending post first restarts the 500 ms wait, so the model gets one
				// update after typing pauses instead of one per keystroke.
				handler.removeCallbacks(mineTextRunnable);
				handler.postDelayed(mineTextRunnable, 500);
			}
		});
		findView(R.id.share_step_mine_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isActionDebounced()) {
					return;
				}
				clearMineText();
			}
		});

		hisEditText = findView(R.id.share_step_his_et);
		hisEditText.setText(model.getDefaultHisName());
		hisEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("devtag5", "afterTextChanged:" + s.toString());
				handler.removeCallbacks(hisTextRunnable);
				handler.postDelayed(hisTextRunnable, 500);
			}
		});
		findView(R.id.share_step_his_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isActionDebounced()) {
					return;
				}
				clearHisText();
			}
		});
	}

	private void setupSubmitButton() {
		submitButton = findView(R.id.share_step_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isActionDebounced()) {
					return;
				}
				submit(false);
			}
		});
		updateButtonVisibility();
	}

	public void clearMineText() {
		// Setting null empties the field, which fires the watcher and stores an empty name after
		// the delay.
		mineEditText.setText(null);
	}

	public void clearHisText() {
		hisEditText.setText(null);
	}

	public void submit(boolean diy) {
		// With one layer or none there is nothing to share, the same threshold that hides the
		// submit buttons.
		if (model.layers.size() <= 1) {
			return;
		}
		// Both names are remembered in the record store before either path runs.
		ColorRecordStore.getInstance().setLastMineName(mineEditText.getText().toString());
		ColorRecordStore.getInstance().setLastHisName(hisEditText.getText().toString());
		if (diy) {
			SdkHelper.reportViewClick("shareStep", "videoMakeDiy");
			NavRouter.navigateToShareDiy(model.layers);
		} else {
			SdkHelper.reportViewClick("shareStep", "videoMake");
			// Builds a caption of bold white 50 px text on a translucent black rounded box, which
			// the model combines with the layers for the video dialog.
			Bitmap bitmapText = createTextBitmap(BaseApplication.cur().getString(R.string.projet_a_017), "#FFFFFF", "#88000000", 50);
			VideoMakeDialog dialog = new VideoMakeDialog(BaseApplication.cur().getMainAct(), model.buildItems(bitmapText), model.layers);
			dialog.show();
			dialog.setOnSuccessListener(new VideoMakeDialog.SuccessListener() {
				@Override
				public void onSuccess() {
					// Dismissing and navigating are posted to the main thread because the success
					// callback is not assumed to arrive there; the success screen receives the
					// model's mine sources.
					PaintActions.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							
							PaintActions.navigateUpMain();
							NavRouter.navigateToShareSuccess(model.getMineSources());
						}
					});
				}
			});
		}
	}

	public Bitmap createTextBitmap(String text, String textColor, String bgColor, int textSize) {
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// An empty text color falls back to red; Color.parseColor throws IllegalArgumentException
		// for either color string it cannot parse.
		if (TextUtils.isEmpty(textColor))
			textPaint.setColor(Color.parseColor("#FF0000"));
		else
			textPaint.setColor(Color.parseColor(textColor));
		textPaint.setTextSize(textSize);
		textPaint.setFakeBoldText(true); // 加粗

		// 定义文字的宽高边距
		Rect mBounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), mBounds);

		// Canvas new StaticLayout 需要的画布宽度
		StaticLayout layout = new StaticLayout(text, textPaint, 500, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
		// 定义画布宽高
		Bitmap bitmap = Bitmap.createBitmap(
				layout.getWidth(),
				layout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bitmap);

		// The background is painted before the layout so the text sits on top; with an empty
		// bgColor the area behind the text stays transparent.
		if (!TextUtils.isEmpty(bgColor)) {
			Paint paint = new Paint();
			paint.setColor(Color.parseColor(bgColor));
			// 绘制背景矩形
			float cornerRadius = 20; // 圆角半径
			mCanvas.drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), cornerRadius, cornerRadius, paint);
		}
		layout.draw(mCanvas);
		mCanvas.save();
		mCanvas.restore();
		return bitmap;
	}

	public void saveMineText() {
		String mineText = mineEditText.getText().toString();
		// Stores the field text as the name and redraws the list so its rows show it.
		model.setMineName(mineText);
		adapter.notifyDataSetChanged();
	}

	public void saveHisText() {
		String hisText = hisEditText.getText().toString();
		model.setHisName(hisText);
		adapter.notifyDataSetChanged();
	}

	public void updateButtonVisibility() {
		
		// A single layer-count test drives the submit button and both DIY views together.
		if (model.layers.size() <= 1) {
			submitButton.setVisibility(View.GONE);
			diyButtonIcon.setVisibility(View.GONE);
			diyButtonText.setVisibility(View.GONE);
		} else {
			submitButton.setVisibility(View.VISIBLE);
			diyButtonIcon.setVisibility(View.VISIBLE);
			diyButtonText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetached() {
		super.onDetached();
		// Removes pending name saves so no runnable fires on an unbound screen; an edit made in
		// the last 500 ms is not written to the model.
		handler.removeCallbacksAndMessages(null);
		MediaPicker.clearPending();
		// Any pending picker request is cleared and the session is reset, so reattaching starts
		// from the model's reset state.
		model.reset();
	}

	public void onBind() {

	}
}
