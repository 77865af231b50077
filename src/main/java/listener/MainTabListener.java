package listener;

import android.app.Activity;

/**
 * The bottom tab bar of the main activity, as the activity drives it: set up, mode switches
 * made by the navigation destination, tab selection requested from the event bus, the unread
 * badge and the activity's lifecycle.
 */
public interface MainTabListener {

    void initTabs(Activity activity);

    /**
     * true: explore mode (official library, explore and my works); false: the Zy library, gallery
     * and Zy my works.
     */
    void setExploreMode(Activity act, boolean isShow);

    void hideMainBar(Activity act);

    void selectLibrary();

    void selectExplore();

    void selectGuangChange();

    void openLibrary();

    void openLibraryFromHome();

    void showMessageCount(int cnt);

    int getLoginState();

    void onResume();

    void onPause();

    void onWindowFocusChanged(boolean hasFocus);
}
