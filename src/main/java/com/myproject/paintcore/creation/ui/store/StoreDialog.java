/*
 * Shows the store layout as a full-screen dialog. onCreate styles the window, reports the store as
 * opened, creates a main-looper handler and then builds the StorePage on the layout's container.
 * Unlike the fragment host, the page is refreshed right after it is attached. dismiss clears any
 * pending handler work and detaches the page.
 */
package com.myproject.paintcore.creation.ui.store;

import game.sdk.bridge.SdkHelper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.dialog3.BaseDialog;

import model.StoreTabState;

import com.myproject.paintcore.R;

public class StoreDialog extends BaseDialog
{

	private StorePage storePage;
	private final String storeType;
	private Handler handler;

	public StoreDialog(@NonNull Context context, String storeType)
	{
		super(context);
		this.storeType = storeType;
	}

	/**
	 * Left empty so this dialog sets no window animation of its own.
	 */
	@Override
	public void setDialogAnimation(Window window)
	{

	}

	private void setupStore() {
		View container = findViewById(R.id.zy_store_cl);
		StoreTabState data = new StoreTabState(storeType);
		storePage = new StorePage(data, handler);
		// Attaching runs the page's onAttached, which finds its views, so the content view must
		// already be set.
		storePage.attach(container);
		storePage.setCloseListener(new StorePage.OnStoreCloseListener() {
			@Override
			public void onClose() {
				dismiss();
			}
		});
		// Reveals the content at once if prices are loaded, otherwise after the page's 2000 ms
		// delay on this handler.
		storePage.refreshOrSchedule();
	}
	@Override
	public void dismiss()
	{
		super.dismiss();
		// Removes the delayed reveal that refreshOrSchedule may have posted, so it cannot touch
		// the page after the dialog closes.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (storePage != null) {
			// Detaching unregisters the page from the event bus.
			storePage.detach();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kj800956357);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null)
		{
			// A ColorDrawable with color 0 is fully transparent, so only the layout's own
			// background shows.
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.CENTER);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			applyCutoutMode(getWindow());
		}

		SdkHelper.reportUiOpen("store");
		// Must come before setupStore, because StorePage keeps the handler it receives in its
		// constructor.
		handler = new Handler(Looper.getMainLooper());
		setupStore();
	}

}
