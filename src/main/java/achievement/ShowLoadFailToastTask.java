/*
 * Posted to the main thread when a page's zip path comes back empty; shows the ColorInLoadingFail
 * string through ToastHelper using the main activity. run never reads the held callback.
 */
package achievement;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import toast.ToastHelper;

public class ShowLoadFailToastTask implements Runnable {
    public final PageDownloadCallback pageCallback;

    public ShowLoadFailToastTask(PageDownloadCallback self) {
        this.pageCallback = self;
    }

    @Override
    public void run() {
        ToastHelper.getInstance().show(BaseApplication.cur().getMainAct().getString(R.string.ColorInLoadingFail));
    }
}
