// Stands in for the network check of the maker's platform SDK ad layer: whether the device has a connected
// network, as Android's ConnectivityManager tells it.
package Ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdNetworkManager {
    private static final AdNetworkManager instance = new AdNetworkManager();

    public static AdNetworkManager getInstance() {
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
