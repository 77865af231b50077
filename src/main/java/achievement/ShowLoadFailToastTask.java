package achievement;

import com.corelib.basecore.base.BaseApp;
import com.myproject.paintcore.R;

import support.ToastHelper;

/**
 * Posted via runOnMainThread when the download returns no zip path. Toasts have to be shown from
 * the main thread.
 */
public class ShowLoadFailToastTask implements Runnable {
    public final PageDownloadCallback pageCallback;

    public ShowLoadFailToastTask(PageDownloadCallback self) {
        this.pageCallback = self;
    }

    @Override
    public void run() {
        ToastHelper.getInstance().show(BaseApp.cur().getMainAct().getString(R.string.ColorInLoadingFail));
    }
}
