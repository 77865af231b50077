// Stands in for the maker's platform SDK icon-ad ("AdvApi" icon) listener: events of an IconAdView.
package iconlistener;

import android.view.View;

import java.util.List;

import iconmodel.IconAdInfo;

public interface AdvListener {
    void onSpreadPrepareClosed();

    void onClickIconView(String creativeId);

    void onClosedAd(View view);

    void onClicked(View view);

    void onCompleted(View view);

    void onDisplayed(View view);

    void onShowIconView(String creativeId);

    void onReceiveIconsSuccess(View view, List<IconAdInfo> iconAdInfo);

    void onRecieveFailed(View view, String msg);

    void onRecieveSuccess(View view, String msg);
}
