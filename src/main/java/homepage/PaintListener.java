package homepage;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import bus.AppEventBus;
import game.sdk.bridge.SdkHelper;

/**
 * Handles the entries of the home page: reports the tap and opens the entry's destination.
 * Made once per HomeFragment, so it outlives a recreated view.
 */
public class PaintListener {

    private String lastEntry;

    public PaintListener() {
    }

    /**
     * Opens the destination of a home entry through the given global action. A destination not
     * in the navigation graph leaves the home page as it is.
     */
    public void onEntryClick(View view, String entry, int actionId) {
        lastEntry = entry;
        SdkHelper.reportViewClick("MainPage", entry);
        try {
            NavController navController = Navigation.findNavController(view);
            navController.navigate(actionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a tab page through the main activity's handler of the given event, so that the tab bar
     * lights that tab too.
     */
    public void onTabEntryClick(String entry, Object tabEvent) {
        lastEntry = entry;
        SdkHelper.reportViewClick("MainPage", entry);
        AppEventBus.getInstance().post(tabEvent);
    }

    /**
     * @return the entry tapped last, or null before the first tap
     */
    public String getLastEntry() {
        return lastEntry;
    }
}
