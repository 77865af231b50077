/*
 * Runs the main screen's bottom tab bar: it keeps the selected MainTab, restyles and animates each
 * tab's icon, label and underline on a switch, and moves the NavController of nav_host_fragment to
 * the matching destination. Every navigate call uses the same single-top and pop-up-to options.
 * AppState.isPremium chooses between destination pairs and, through setExploreMode, whether the
 * explore tab or the gallery tab is listed and shown, together with the message badge and share
 * button. initTabs must run first because it binds every view the other methods use. The badge and
 * share animators are shared state: onPause and hideMainBar pause them, and onResume resumes them.
 */
package app.elmefen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import app.bitmap.AnimUtils;
import app.bitmap.AppUtils;
import app.paint.debug.DensityUtils;
import listener.MainTabListener;
import game.sdk.bridge.AppState;
import game.sdk.bridge.SdkHelper;
import app.media.NavRouter;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.itul.MainTab;

import java.util.ArrayList;

public class MainTabController implements View.OnClickListener, MainTabListener {
    /**
     * Length in ms of both tab animations; setTabActive also uses it as the delay before changing
     * the label color, so the color changes when the icon motion ends.
     */
    private static final int TAB_ANIM_DURATION = 300;
    /**
     * Icon lift in dp; it is negative because a negative translationY moves a view up.
     */
    private static final int TAB_ANIM_OFFSET_DP = -10;
    /**
     * Distance in dp below its rest position from which the underline slides back to 0.
     */
    private static final int TAB_ANIM_SLIDER_OFFSET_DP = 20;
    /**
     * Rest translation for the icon; it is passed straight to ofFloat as pixels, which is the same
     * value when it is 0.
     */
    private static final int TAB_ICON_FINAL_OFFSET_DP = 0;
    /**
     * Icon scale while unselected; TAB_ANIM_TO_SCALE is the selected scale.
     */
    private static final float TAB_ANIM_FROM_SCALE = 0.8f;
    private static final float TAB_ANIM_TO_SCALE = 1.0f;
    
    /**
     * Bound to the main looper so every posted runnable touches views on the UI thread;
     * hideMainBar clears all of its pending posts at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily for messageText; initTabs drops it because it targets the old view.
     */
    private ObjectAnimator badgeAnimator;
    private ObjectAnimator shareAnimator;
    /**
     * Bound by initShareButton; updateShareButton does nothing while the icon is still null.
     */
    private View shareIconView;
    private View shareTextView;
    
    // 首次获得窗口焦点时设置光影天地图标的初始状态
    public boolean initialLayoutPending = true;
    
    /**
     * Tabs currently offered, in bar order; navigateToTab ignores any tab not in this list, and
     * setExploreMode swaps EXPLORE and GUAN_CHANG in and out of it.
     */
    private ArrayList<MainTab> tabs;
    /**
     * Selected tab; it stays null until initTabs sets the default, and callers update it only
     * after switchTab has used the old value.
     */
    private MainTab currentTab;
    
    // 底部栏是否显示
    public boolean tabBarVisible = true;
    
    private ImageView libraryIcon;  // 光影天地图标
    private ImageView guangChangeIcon;  // 多彩画廊图标
    private ImageView myIcon;
    private ImageView exploreIcon;  // 探索图标
    private TextView libraryText;  // 光影天地文字
    private TextView guangChangeText;  // 多彩画廊文字
    private TextView myText;
    private TextView exploreText;  // 探索文字
    /**
     * Badge with the unread count; showMessageCount treats a GONE badge as disabled.
     */
    private TextView messageText;
    private View librarySlider;  // 光影天地下划线
    private View guangChangeSlider;  // 多彩画廊下划线
    private View mySlider;
    private View exploreSlider;  // 探索下划线
    
    /**
     * Can run again on a new activity: views are rebound and old animators discarded, but
     * currentTab is kept and the new views are not restyled for it. Only the first call selects
     * MainTab.getDef(), through switchTab with no old tab.
     */
    @Override
    public void initTabs(Activity activity) {
        tabs = new ArrayList<MainTab>();
        // 顺序：多彩画廊 → 光影天地 → 我的
        tabs.add(MainTab.GUAN_CHANG);
        tabs.add(MainTab.LIBRARY);
        tabs.add(MainTab.MY_WORK);
        
        // 注册点击事件
        activity.findViewById(R.id.main_library_ll).setOnClickListener(this);
        activity.findViewById(R.id.main_guangchange_ll).setOnClickListener(this);
        activity.findViewById(R.id.main_explore_ll).setOnClickListener(this);
        activity.findViewById(R.id.main_my_ll).setOnClickListener(this);
        
        // 获取Tab图标view
        libraryIcon = (ImageView) activity.findViewById(R.id.main_library_iv);
        guangChangeIcon = (ImageView) activity.findViewById(R.id.main_guangchange_iv);
        exploreIcon = (ImageView) activity.findViewById(R.id.main_explore_iv);
        myIcon = (ImageView) activity.findViewById(R.id.main_my_iv);
        
        // 获取下划线指示器
        librarySlider = activity.findViewById(R.id.main_library_slider);
        guangChangeSlider = activity.findViewById(R.id.main_guangchange_slider);
        exploreSlider = activity.findViewById(R.id.main_explore_slider);
        mySlider = activity.findViewById(R.id.main_my_slider);
        
        // 获取Tab文字view
        libraryText = (TextView) activity.findViewById(R.id.main_library_tv);
        guangChangeText = (TextView) activity.findViewById(R.id.main_guangchange_tv);
        exploreText = (TextView) activity.findViewById(R.id.main_explore_tv);
        myText = (TextView) activity.findViewById(R.id.main_my_tv);
        
        // 获取我的作品消息提示
        messageText = (TextView) activity.findViewById(R.id.my_work_msg_tv);
        // INVISIBLE rather than GONE keeps the badge live, because showMessageCount ignores counts
        // while the badge is GONE.
        messageText.setVisibility(View.INVISIBLE); // 注意：是layout-visible，不是visible
        
        // 重新初始化时丢弃绑定在旧view上的动画，下次显示时按新view重新创建
        if (badgeAnimator != null) {
            badgeAnimator.removeAllListeners();
            badgeAnimator.cancel();
            badgeAnimator = null;
        }
        if (shareAnimator != null) {
            shareAnimator.removeAllListeners();
            shareAnimator.cancel();
            shareAnimator = null;
        }
        
        // 初始化分享按钮
        initShareButton(activity);
        
        // Only true on the first call; a null tabOld makes switchTab skip deactivating a previous
        // tab.
        if(currentTab == null){
        	currentTab = MainTab.getDef();
            switchTab(null, currentTab);
        }
    }


/**
 * Gives every icon and label its unselected look, then gives the given tab's icon and label the
 * selected look, with no animation. It returns quietly if any view is unbound or tab is null, and
 * it leaves the slider views alone.
 */
public void refreshTabs(MainTab tab){
	if (libraryIcon == null || exploreIcon == null || myIcon == null || guangChangeIcon == null ||
	    libraryText == null || exploreText == null || guangChangeText == null || myText == null ||
	    tab == null) {
	    return;
	}
	// 先重置所有图片为非选中状态
	libraryIcon.setImageResource(R.mipmap.kj1812856452);  // 光影天地（非选中）
	exploreIcon.setImageResource(R.mipmap.kj01500419821);  // 探索（非选中）
	myIcon.setImageResource(R.mipmap.kj80894801);  // 我的（非选中）
	guangChangeIcon.setImageResource(R.mipmap.kj1808084048);  // 多彩画廊（非选中）
	// 重置文字为默认颜色
	libraryText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.main_bottom_text));
	exploreText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.main_bottom_text));
	guangChangeText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.main_bottom_text));
	myText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.main_bottom_text));
	// 再设置选中状态的图片和文字颜色
	if (tab == MainTab.LIBRARY) {
	    libraryIcon.setImageResource(R.mipmap.kj01995800088);  // 光影天地（选中）
	    libraryText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.main_bottom_text_select));
	}else if (tab == MainTab.EXPLORE) {
	    exploreIcon.setImageResource(R.mipmap.kj01482158857);  // 探索（选中）
	    exploreText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.main_bottom_text_select));
	}else if (tab == MainTab.MY_WORK) {
	    myIcon.setImageResource(R.mipmap.kj998879285);  // 我的（选中）
	    myText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.main_bottom_text_select));
	}else if (tab == MainTab.GUAN_CHANG) {
	    guangChangeIcon.setImageResource(R.mipmap.kj0637994206);  // 多彩画廊（选中）
	    guangChangeText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.main_bottom_text_select));
	}
}

// 底部Tab切换
    private void switchTab(MainTab tabOld, MainTab tabNew) {
	// Restyles immediately first, then animates the new tab in; setTabActive sets the labels again
	// after the animation delay.
	refreshTabs(tabNew);
	if (tabNew == MainTab.LIBRARY) {
	    setTabActive(true, libraryIcon, libraryText, librarySlider);
	}	else if (tabNew == MainTab.EXPLORE) {
	    setTabActive(true, exploreIcon, exploreText, exploreSlider);
	}	else if (tabNew == MainTab.MY_WORK) {
	    setTabActive(true, myIcon, myText, mySlider);
	}	else if (tabNew == MainTab.GUAN_CHANG) {
	    setTabActive(true, guangChangeIcon, guangChangeText, guangChangeSlider);
	}
	// tabOld is null on the first selection from initTabs, so nothing animates out.
	if(tabOld != null){
		if (tabOld == MainTab.LIBRARY) {
		libraryIcon.setImageResource(R.mipmap.kj1812856452);  // 光影天地（非选中）
		setTabActive(false, libraryIcon, libraryText, librarySlider);
		}else if (tabOld == MainTab.EXPLORE) {
		exploreIcon.setImageResource(R.mipmap.kj01500419821);  // 探索（非选中）
		setTabActive(false, exploreIcon, exploreText, exploreSlider);
		}else if (tabOld == MainTab.MY_WORK) {
		myIcon.setImageResource(R.mipmap.kj80894801);  // 我的（非选中）
		setTabActive(false, myIcon, myText, mySlider);
		}else if (tabOld == MainTab.GUAN_CHANG) {
		guangChangeIcon.setImageResource(R.mipmap.kj1808084048);  // 多彩画廊（非选中）
		setTabActive(false, guangChangeIcon, guangChangeText, guangChangeSlider);
		}
	}
}

    // 导航到对应的tab页面
    private void navigateToTab(MainTab tab) {
	// Ignores tabs not currently offered: with the non-premium list [GUAN_CHANG, LIBRARY,
	// MY_WORK], EXPLORE navigates nowhere. Callers have already switched currentTab by this point.
	if (tabs == null || !tabs.contains(tab)) {
	    return;
	}
	if (tab == MainTab.LIBRARY) {
	    navigateToLibrary();
	}else if (tab == MainTab.EXPLORE) {
	    navigateToExplore();
	}else if (tab == MainTab.MY_WORK) {
	    navigateToMyWork();
	}
	else if (tab == MainTab.GUAN_CHANG) {
	    navigateToGuangChange();
	}
    }

    // 导航到探索页面
    private void navigateToExplore() {
	try {
	    Activity act = BaseApplication.cur().getMainAct();
	    // Single-top avoids a second copy when the destination is already on top; popUpTo with
	    // inclusive false clears the back stack above R.id.Nemgarfnaimyzt but keeps that entry.
	    // Every navigate method here builds these same options.
	    NavOptions navOptions =  new NavOptions.Builder()
		.setLaunchSingleTop(true)
		.setPopUpTo(R.id.Nemgarfnaimyzt, false)
		.build();
	    NavController navController = Navigation.findNavController(act, R.id.nav_host_fragment);
	    navController.navigate(R.id.action_global_toExplore, null,  navOptions);
	} catch (Exception e) {
	    // Any exception from the activity lookup or from navigation ends here with only a stack
	    // trace, so the caller carries on.
	    e.printStackTrace();
	}
    }

    // 导航到光影天地页面（根据VIP状态选择正式或占位版本）
    private void navigateToLibrary() {
	// This shared flag is written by setExploreMode; navigateToMyWork reads it the same way to
	// choose its destination.
	boolean isPremium = AppState.isPremium;
	
	try {
	    Activity act = BaseApplication.cur().getMainAct();
	    NavOptions navOptions =  new NavOptions.Builder()
		.setLaunchSingleTop(true)
		.setPopUpTo(R.id.Nemgarfnaimyzt, false)
		.build();
	    NavController navController = Navigation.findNavController(act, R.id.nav_host_fragment);
	    
	    if(isPremium){
		// 正式版：toLibrary（光影天地）
		navController.navigate(R.id.action_global_toLibrary, null,  navOptions);
	    }else{
		// 占位版：toZYLib
		navController.navigate(R.id.action_global_toZYLib, null,  navOptions);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    // 打开占位版光影天地页面
    @Override
    public void openLibrary() {
	// Always goes to toZYLib whatever AppState.isPremium holds, unlike navigateToLibrary.
	try {
	    Activity act = BaseApplication.cur().getMainAct();
	    NavOptions navOptions =  new NavOptions.Builder()
		.setLaunchSingleTop(true)
		.setPopUpTo(R.id.Nemgarfnaimyzt, false)
		.build();
	    NavController navController = Navigation.findNavController(act, R.id.nav_host_fragment);
	    
	    // 占位版：toZYLib
	    navController.navigate(R.id.action_global_toZYLib, null,  navOptions);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
	// 更新tab状态
	if (currentTab != MainTab.LIBRARY) {
	    // The tab state updates even when navigation threw, since the catch swallows the
	    // exception; nothing changes when LIBRARY is already current.
	    switchTab(currentTab, MainTab.LIBRARY);
	    currentTab = MainTab.LIBRARY;
	}
    }

    /**
     * Always goes to the toLibrary destination regardless of premium state, then updates the tab
     * the same way as openLibrary.
     */
    @Override
    public void selectLibrary() {
	try {
	    Activity act = BaseApplication.cur().getMainAct();
	    NavOptions navOptions =  new NavOptions.Builder()
		.setLaunchSingleTop(true)
		.setPopUpTo(R.id.Nemgarfnaimyzt, false)
		.build();
	    NavController navController = Navigation.findNavController(act, R.id.nav_host_fragment);
	    
	    // 正式版：toLibrary（光影天地）
	    navController.navigate(R.id.action_global_toLibrary, null,  navOptions);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
	// 更新tab状态
	if (currentTab != MainTab.LIBRARY) {
	    switchTab(currentTab, MainTab.LIBRARY);
	    currentTab = MainTab.LIBRARY;
	}
    }

    /**
     * Takes the same steps as selectLibrary: navigates to toLibrary, then selects LIBRARY if it is
     * not already current.
     */
    @Override
    public void openLibraryFromHome() {
	// 打开正式版光影天地页面
	try {
	    Activity act = BaseApplication.cur().getMainAct();
	    NavOptions navOptions =  new NavOptions.Builder()
		.setLaunchSingleTop(true)
		.setPopUpTo(R.id.Nemgarfnaimyzt, false)
		.build();
	    NavController navController = Navigation.findNavController(act, R.id.nav_host_fragment);
	    
	    // 正式版：toLibrary（光影天地）
	    navController.navigate(R.id.action_global_toLibrary, null,  navOptions);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
	// 更新tab状态
	if (currentTab != MainTab.LIBRARY) {
	    switchTab(currentTab, MainTab.LIBRARY);
	    currentTab = MainTab.LIBRARY;
	}
    }

    // 导航到探索页面
    @Override
    public void selectExplore() {
	// Navigates before the tab check, so the navigate call happens even when EXPLORE is already
	// current; single-top then avoids a duplicate on top.
	navigateToExplore();
	
	// 更新tab状态
	if (currentTab != MainTab.EXPLORE) {
	    switchTab(currentTab, MainTab.EXPLORE);
	    currentTab = MainTab.EXPLORE;
	}
    }

    // 导航到我的作品页面（根据VIP状态选择正式或占位版本）
    private void navigateToMyWork() {
	boolean isPremium = AppState.isPremium;
	
	try {
	    Activity act = BaseApplication.cur().getMainAct();
	    NavOptions navOptions =  new NavOptions.Builder()
		.setLaunchSingleTop(true)
		.setPopUpTo(R.id.Nemgarfnaimyzt, false)
		.build();
	    NavController navController = Navigation.findNavController(act, R.id.nav_host_fragment);
	    
	    if(isPremium){
		// 正式版：to我的作品页面
		navController.navigate(R.id.action_global_toMyWork, null,  navOptions);
	    }else{
		// 占位版：to占位版我的作品
		navController.navigate(R.id.action_global_toZYMyWork, null,  navOptions);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    // 打开多彩画廊页面
    public static void navigateToGuangChange() {
	// Static and free of instance state, so it can be called without a controller; it leaves
	// currentTab unchanged.
	try {
	    Activity act = BaseApplication.cur().getMainAct();
	    NavOptions navOptions =  new NavOptions.Builder()
		.setLaunchSingleTop(true)
		.setPopUpTo(R.id.Nemgarfnaimyzt, false)
		.build();
	    NavController navController = Navigation.findNavController(act, R.id.nav_host_fragment);
	    navController.navigate(R.id.action_global_toZyGuangChange, null,  navOptions);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Navigates straight to toZyGuangChange without checking the tabs list, then selects
     * GUAN_CHANG if it is not current.
     */
    @Override
    public void selectGuangChange() {
	try {
	    Activity act = BaseApplication.cur().getMainAct();
	    NavOptions navOptions =  new NavOptions.Builder()
		.setLaunchSingleTop(true)
		.setPopUpTo(R.id.Nemgarfnaimyzt, false)
		.build();
	    NavController navController = Navigation.findNavController(act, R.id.nav_host_fragment);
	    // 直接打开多彩画廊页面
	    navController.navigate(R.id.action_global_toZyGuangChange, null,  navOptions);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
	// 更新tab状态
	if (currentTab != MainTab.GUAN_CHANG) {
	    switchTab(currentTab, MainTab.GUAN_CHANG);
	    currentTab = MainTab.GUAN_CHANG;
	}
    }

    /**
     * Writes AppState.isPremium, so later navigation and badge decisions follow it; tabs must
     * already exist from initTabs. Starting from [GUAN_CHANG, LIBRARY, MY_WORK], isShow true
     * inserts EXPLORE at 1 and then drops GUAN_CHANG, giving [EXPLORE, LIBRARY, MY_WORK]. isShow
     * false then removes EXPLORE and puts GUAN_CHANG back at 0. currentTab is not changed.
     */
    @Override
    public void setExploreMode(Activity act, boolean isShow){
	AppState.isPremium = isShow;
	tabBarVisible = true;
	if(isShow){
    	    // 显示探索tab，移除多彩画廊tab
    	    if (!tabs.contains(MainTab.EXPLORE)) {
    		tabs.add(1, MainTab.EXPLORE);
    	    }
    	    if (tabs.contains(MainTab.GUAN_CHANG)) {
    		tabs.remove(MainTab.GUAN_CHANG);
    	    }
    	    // 使用handler延迟更新UI，确保在正确的线程中执行
    	    handler.postDelayed(new Runnable() {
    		@Override
    		public void run() {
    		    // The bar is looked up on the current main activity, while the tab views come from
    		    // the act passed to the call; the body is skipped if the main activity is missing
    		    // or finishing.
    		    Activity currentAct = BaseApplication.cur().getMainAct();
    		    if (currentAct != null && !currentAct.isFinishing()) {
    			View mainBar = currentAct.findViewById(R.id.main_bar);
    			View mainBarBg = currentAct.findViewById(R.id.main_bar_bg);
    			// Makes the bar visible again even if hideMainBar ran earlier; calling hideMainBar
    			// within the 100 ms delay removes this post instead.
    			mainBar.setVisibility(View.VISIBLE);
    			mainBarBg.setVisibility(View.VISIBLE);
    			showExploreTab(act);
    			hideGuangChangeTab(act);
    			// Premium hides the badge and the share button; the other branch shows them.
    			setBadgeVisible(MainTabController.this, false);
    			setShareVisible(MainTabController.this, false);
    		    }
    		}
    	    }, 100);
	}else{
    	    // 隐藏探索tab，显示多彩画廊tab
    	    if (tabs.contains(MainTab.EXPLORE)) {
    		tabs.remove(MainTab.EXPLORE);
    	    }
    	    if (!tabs.contains(MainTab.GUAN_CHANG)) {
    		tabs.add(0, MainTab.GUAN_CHANG);
    	    }
    	    // 使用handler延迟更新UI，确保在正确的线程中执行
    	    handler.postDelayed(new Runnable() {
    		@Override
    		public void run() {
    		    Activity currentAct = BaseApplication.cur().getMainAct();
    		    if (currentAct != null && !currentAct.isFinishing()) {
    			View mainBar = currentAct.findViewById(R.id.main_bar);
    			View mainBarBg = currentAct.findViewById(R.id.main_bar_bg);
    			mainBar.setVisibility(View.VISIBLE);
    			mainBarBg.setVisibility(View.VISIBLE);
    			hideExploreTab(act);
    			showGuangChangeTab(act);
    			// The badge appears only if messageText already holds a count.
    			setBadgeVisible(MainTabController.this, true);
    			setShareVisible(MainTabController.this, true);
    		    }
    		}
    	    }, 100);
    	}
    }

    /**
     * The label color changes after TAB_ANIM_DURATION through the shared handler, while the
     * underline and icon change at once; a hideMainBar call before then cancels the pending color
     * change.
     */
    private void setTabActive(boolean active, ImageView tabIcon, final TextView tabText, View slider) {
	// 延迟300ms后更新文字颜色
	if (active) {
	    handler.postDelayed(new Runnable() {
		@Override
		public void run() {
		    tabText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.main_bottom_text_select));
		}
	    }, TAB_ANIM_DURATION);
	}else {
	    handler.postDelayed(new Runnable() {
		@Override
		public void run() {
		    tabText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.main_bottom_text));
		}
	    }, TAB_ANIM_DURATION);
	}
	
	// The slider is shown before animateTabIn so its slide up is visible; an outgoing slider is
	// hidden at once with no animation.
	if (active) {
	    // 显示下划线
	    slider.setVisibility(View.VISIBLE);
	    // 图标上移动画
	    animateTabIn(tabIcon, slider);
	} else {
	    // 隐藏下划线
	    slider.setVisibility(View.GONE);
	    // 执行图标下移动画
	    animateTabPressed(tabIcon);
	}
    }

    /**
     * 设置消息徽章是否显示：有消息数且显示时启动或恢复动画，否则隐藏徽章并停止动画
     * @param isShow true 表示显示徽章并启动动画，false 表示隐藏徽章并停止动画
     */
    public static void setBadgeVisible(MainTabController tc,boolean isShow) {
	tc.applyBadgeVisibility(isShow);
    }

    /**
     * A count is present when the text is non-empty, so the empty text left by hideMessage keeps
     * the badge hidden. Showing resumes a paused animator, or clears listeners and starts a
     * stopped one, and leaves a running one alone. Hiding keeps the badge's layout space and
     * cancels a running animator, which is kept for reuse.
     */
    private void applyBadgeVisibility(boolean isShow) {
	if (messageText == null) {
	    return;
	}
	boolean hasCount = !TextUtils.isEmpty(messageText.getText().toString());
	if (hasCount && isShow) {
	    messageText.setVisibility(View.VISIBLE);
	    if (badgeAnimator == null) {
		// Built once per view binding; initTabs nulls it when the views are rebound.
		badgeAnimator = AnimUtils.createWobbleAnimator(messageText, 1f, 1.2f, 10f, 100, 2000L);
	    }
	    if (badgeAnimator.isPaused()) {
		badgeAnimator.resume();
	    }else if (!badgeAnimator.isRunning()) {
		badgeAnimator.removeAllListeners();
		badgeAnimator.start();
	    }
	}else {
	    messageText.setVisibility(View.INVISIBLE);
	    if (badgeAnimator != null && badgeAnimator.isRunning()) {
		badgeAnimator.removeAllListeners();
		badgeAnimator.cancel();
	    }
	}
    }

    /**
     * Both share views start GONE and share one listener; a click is ignored while
     * AppUtils.isActionDebounced is true, otherwise a click report is sent and the share dialog
     * opens.
     */
    private void initShareButton(final Activity activity) {
	shareIconView = activity.findViewById(R.id.lib_share_iv);
	shareTextView = activity.findViewById(R.id.lib_share_tv);
	shareIconView.setVisibility(View.GONE);
	shareTextView.setVisibility(View.GONE);
	
	View.OnClickListener listener = new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		if (AppUtils.isActionDebounced()) {
		    return;
		}
		SdkHelper.reportViewClick("home", "shareHone");
		NavRouter.showShareDialog();
	    }
	};
	shareIconView.setOnClickListener(listener);
	shareTextView.setOnClickListener(listener);
    }

    /**
     * Follows the same resume, start and cancel steps as applyBadgeVisibility, but hidden views go
     * GONE and only the icon wobbles while both icon and text toggle.
     */
    private void updateShareButton(boolean isShow) {
	if (shareIconView == null) {
	    return;
	}
	if (isShow) {
	    shareIconView.setVisibility(View.VISIBLE);
	    shareTextView.setVisibility(View.VISIBLE);
	    if (shareAnimator == null) {
		shareAnimator = AnimUtils.createWobbleAnimator(shareIconView, 0.98f, 1.02f, 5f, 4, 3000L);
	    }
	    if (shareAnimator.isPaused()) {
		shareAnimator.resume();
	    }else if (!shareAnimator.isRunning()) {
		shareAnimator.removeAllListeners();
		shareAnimator.start();
	    }
	}else {
	    shareIconView.setVisibility(View.GONE);
	    shareTextView.setVisibility(View.GONE);
	    if (shareAnimator != null && shareAnimator.isRunning()) {
		shareAnimator.removeAllListeners();
		shareAnimator.cancel();
	    }
	}
    }

    /**
     * Static forwarder used by the runnables that setExploreMode posts.
     */
    public static void setShareVisible(MainTabController tc,boolean isShow) {
	tc.updateShareButton(isShow);
    }

    /**
     * Counts are taken only while the badge is not GONE: after hideMessage sets it GONE on the My
     * tab, later counts are dropped until initTabs resets it to INVISIBLE. A count of 0 or less
     * keeps the old text; cnt 3 sets the text to "3", and the badge is shown only when not
     * premium.
     */
    @Override
    public void showMessageCount(int cnt){
	if (messageText == null) {
	    return;
	}
	int visibility = messageText.getVisibility();
	if(visibility != View.GONE){
	    if(cnt > 0){
		messageText.setText(cnt+"");
		if(!AppState.isPremium){
		    applyBadgeVisibility(true);
		}
	    }
	}
    }

    /**
     * Returns 0 when premium, 1 otherwise.
     */
    @Override
    public int getLoginState(){
	return AppState.isPremium?0:1;
    }

    /**
     * The empty text plus GONE disables the badge for showMessageCount; messageText must be bound
     * first.
     */
    private void hideMessage() {
	messageText.setText("");
	messageText.setVisibility(View.GONE);
    }

    /**
     * Clearing every handler callback also drops pending label colors and any setExploreMode
     * update that would show the bar again. The badge animator is only paused, but the share
     * button is hidden outright.
     */
    @Override
    public void hideMainBar(Activity act) {
	tabBarVisible = false;
	handler.removeCallbacksAndMessages(null);
	View mainBar = act.findViewById(R.id.main_bar);
	View mainBarBg = act.findViewById(R.id.main_bar_bg);
	mainBar.setVisibility(View.GONE);
	mainBarBg.setVisibility(View.GONE);
	pauseAnimations();
	updateShareButton(false);
    }

    /**
     * Pauses only running animators and keeps their progress for resume.
     */
    private void pauseAnimations() {
	if (badgeAnimator != null && badgeAnimator.isRunning()) {
	    badgeAnimator.pause();
	}
	if (shareAnimator != null && shareAnimator.isRunning()) {
	    shareAnimator.pause();
	}
    }

    /**
     * Tries resume only on started animators; resume has no effect on one that is not paused.
     */
    private void resumeAnimations() {
	if (badgeAnimator != null && badgeAnimator.isStarted()) {
	    badgeAnimator.resume();
	}
	if (shareAnimator != null && shareAnimator.isStarted()) {
	    shareAnimator.resume();
	}
    }

    /**
     * Resumes whatever pauseAnimations paused.
     */
    @Override
    public void onResume(){
	resumeAnimations();
    }

    @Override
    public void onPause(){
	pauseAnimations();
    }

    // 底部Tab栏点击
    @Override
    public void onClick(View v) {
	
	// Each branch acts only when the tab changes; switchTab needs the old currentTab, so the field
	// is updated after it and before navigation.
	if (v.getId() == R.id.main_library_ll) {
	    // 打开光影天地页面
	    if (currentTab != MainTab.LIBRARY) {
		switchTab(currentTab, MainTab.LIBRARY);
		currentTab = MainTab.LIBRARY;
		navigateToTab(MainTab.LIBRARY);
	    }
	} else if (v.getId() == R.id.main_explore_ll) {
	    // 打开探索页面
	    if (currentTab != MainTab.EXPLORE) {
		switchTab(currentTab, MainTab.EXPLORE);
		currentTab = MainTab.EXPLORE;
		navigateToTab(MainTab.EXPLORE);
	    }
	} else if (v.getId() == R.id.main_my_ll) {
	    if (currentTab != MainTab.MY_WORK) {
		switchTab(currentTab, MainTab.MY_WORK);
		currentTab = MainTab.MY_WORK;
		navigateToTab(MainTab.MY_WORK);
		// 非正式版时隐藏消息提示
		if (!AppState.isPremium) {
		    // Non-premium only: opening My clears and disables the badge.
		    hideMessage();
		}
	    }
	} else if (v.getId() == R.id.main_guangchange_ll) {
	    // 打开多彩画廊页面
	    if (currentTab != MainTab.GUAN_CHANG) {
		switchTab(currentTab, MainTab.GUAN_CHANG);
		currentTab = MainTab.GUAN_CHANG;
		navigateToTab(MainTab.GUAN_CHANG);
	    }
	}
    }

    /**
     * 选中动画：图标向上移动并放大，下划线从下方滑动到原位置
     */
    public void animateTabIn(View iconView, View sliderView) {
	// 计算像素偏移量
	int iconOffsetPx = DensityUtils.dpToPx(BaseApplication.cur(), TAB_ANIM_OFFSET_DP);
	// If dpToPx gives -30 for the icon and 60 for the slider, the icon runs translationY from 0 to
	// -30 and scale from 0.8 to 1.0, while the slider runs from 60 to 0.
	int sliderOffsetInPx = DensityUtils.dpToPx(BaseApplication.cur(), TAB_ANIM_SLIDER_OFFSET_DP);
        
	// 图标动画：向上移动并放大
	ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(iconView, "scaleX", TAB_ANIM_FROM_SCALE, TAB_ANIM_TO_SCALE);
	ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(iconView, "scaleY", TAB_ANIM_FROM_SCALE, TAB_ANIM_TO_SCALE);
	ObjectAnimator iconTranslateY = ObjectAnimator.ofFloat(iconView, "translationY", TAB_ICON_FINAL_OFFSET_DP, iconOffsetPx);
        
	// 下划线动画：从下方滑动到原位置
	ObjectAnimator sliderTranslateY = ObjectAnimator.ofFloat(sliderView, "translationY", sliderOffsetInPx, 0);
        
	// playTogether starts all four animators at once, and the duration set on the set applies to
	// every child.
	AnimatorSet animatorSet = new AnimatorSet();
	animatorSet.playTogether(iconScaleX, iconScaleY, iconTranslateY, sliderTranslateY);
	animatorSet.setDuration(TAB_ANIM_DURATION);
	animatorSet.start();
    }

    /**
     * 取消选中动画：图标向下移动并缩小
     */
    public void animateTabPressed(View iconView) {
	// 计算像素偏移量
	int iconOffsetPx = DensityUtils.dpToPx(BaseApplication.cur(), TAB_ANIM_OFFSET_DP);
	
	// 图标动画：向下移动并缩小
	ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(iconView, "scaleX", TAB_ANIM_TO_SCALE, TAB_ANIM_FROM_SCALE);
	ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(iconView, "scaleY", TAB_ANIM_TO_SCALE, TAB_ANIM_FROM_SCALE);
	ObjectAnimator iconTranslateY = ObjectAnimator.ofFloat(iconView, "translationY", iconOffsetPx, TAB_ICON_FINAL_OFFSET_DP);
        
	// Reverses the icon part of animateTabIn; setTabActive has already hidden the slider.
	AnimatorSet animatorSet = new AnimatorSet();
	animatorSet.playTogether(iconScaleX, iconScaleY, iconTranslateY);
	animatorSet.setDuration(TAB_ANIM_DURATION);
	animatorSet.start();
    }

    /**
     * 隐藏探索tab
     */
    public void hideExploreTab(Activity act) {
        // GONE, so the explore slot takes no space in the bar.
        act.findViewById(R.id.main_explore_ll).setVisibility(View.GONE);
    }

    /**
     * Runs once, on the first focus gain, and needs libraryIcon bound. It puts the library icon at
     * the lifted offset with scale 0.8, without animation. Setting initialLayoutPending true again
     * makes the next focus gain repeat this.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
	// 在窗口首次获取焦点时应用初始动画状态
        if (initialLayoutPending) {
            initialLayoutPending = false;
            // 确保光影天地图标处于初始动画状态（向上移动并缩小）
            int iconOffsetPx = DensityUtils.dpToPx(BaseApplication.cur(), TAB_ANIM_OFFSET_DP);
            libraryIcon.setTranslationY(iconOffsetPx);
            libraryIcon.setScaleX(TAB_ANIM_FROM_SCALE);
            libraryIcon.setScaleY(TAB_ANIM_FROM_SCALE);
        }
    }

    /**
     * 显示探索tab
     */
    public void showExploreTab(Activity act){
	act.findViewById(R.id.main_explore_ll).setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏多彩画廊tab
     */
    public void hideGuangChangeTab(Activity act) {
        act.findViewById(R.id.main_guangchange_ll).setVisibility(View.GONE);
    }

    /**
     * 显示多彩画廊tab
     */
    public void showGuangChangeTab(Activity act){
	act.findViewById(R.id.main_guangchange_ll).setVisibility(View.VISIBLE);
    }
}
