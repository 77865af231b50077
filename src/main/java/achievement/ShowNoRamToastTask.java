/*
 * Posted to the main thread by DownloadResultHandler when the local directory comes back empty;
 * shows the projet_a_035 string through ToastHelper. run does not read the held handler.
 */
package achievement;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import toast.ToastHelper;

public class ShowNoRamToastTask implements Runnable {
    public final DownloadResultHandler resultHandler;

    public ShowNoRamToastTask(DownloadResultHandler self) {
        this.resultHandler = self;
    }

    @Override
    public void run() {
        ToastHelper.getInstance().show(BaseApplication.cur().getMainAct().getString(R.string.projet_a_035));
    }
}
