/*
 * Popup that offers to unlock a material by spending diamonds. It shows the price and picks a
 * wallpaper-style or normal preview depending on the item type. On unlock it compares the diamond
 * balance with the price. If the balance is enough, it reports the cost, spends the diamonds,
 * records the unlock and opens the colouring screen; otherwise it opens the top-up page with an
 * "insufficient" toast. Both paths end by dismissing.
 */
package app.dialog3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

import achievement.LanleZoManager;
import achievement.FlameManager;
import achievement.StoryProgressManager;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;

/**
 * <p>
 * 钻石解锁弹窗
 * </p>
 */
public class DiamondUnlockDialog2 extends BaseDialog {

	private MaterialInfo item;
	private ImageView normalContent;
	private ImageView wallpaperContent;
	private LinearLayout unlockButton;
	private ImageView closeIcon;
	/**
	 * Passed into the cost report so the spend is attributed to where the dialog was opened from.
	 */
	private final String source;
	
	public DiamondUnlockDialog2(@NonNull Context context,MaterialInfo item,String source){
		 super(context, R.style.Theme_Light_NoTitle_Dialog );
		this.item = item;
		this.source =source;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kj115876411);
        GameEvents.reportUiOpen(item, "window_diamond_unlock", "");
        normalContent = findViewById(R.id.iv_content_normal);
        wallpaperContent = findViewById(R.id.iv_content_wallpaper);
        TextView tv_diamond = (TextView) findViewById(R.id.diamond_tv);
        // The price shown is the same getUnlockNumber value the click handler compares and spends.
        tv_diamond.setText(String.valueOf(item.getUnlockNumber()));
        unlockButton = findViewById(R.id.ll_button);
        closeIcon = findViewById(R.id.iv_dialog_close);
        
        
        unlockButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				int diamondCount = FlameManager.getInstance().getDiamondCount();
				// Example: a balance of 50 with a price of 30 unlocks, leaving 20; a balance of 20
				// goes to top-up and spends nothing.
				if(diamondCount >= item.getUnlockNumber()){
					// The report runs before spending, so diamondCount here is the balance before
					// the deduction.
					GameEvents.reportItemCostDetailed(item, 101, item.getUnlockNumber(), diamondCount, source);
					FlameManager.getInstance().spendDiamonds(item.getUnlockNumber());
					// A material that belongs to a group is unlocked through story progress;
					// otherwise its id, as a string, is marked in the diamond unlock list.
					if(LanleZoManager.getInstance().getGroupOfMaterial(item.getId())!=null){
						StoryProgressManager.getInstance().markSourceUnlocked(item);
					}else{
						FlameManager.getInstance().markDiamondUnlocked(item.getId() +"");
					}
					PaintActions.navigateWithArgs(item, "theme_des", false, false, R.id.action_global_toColorIn);
					
				}else{
					PaintActions.navigateToDiamondTopUp();
					AppUtils.showToastRes(BaseApplication.cur(),R.string.projet_str_insufficient);
				}
				// Dismisses after either branch, so a failed attempt still closes the popup.
				dismiss();
			}
		});
        closeIcon.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
			}
		});
        if(item!=null){
        	if(PaintActions.isWallpaperItem(item)){
        		normalContent.setVisibility(View.GONE);        		
        		wallpaperContent.setVisibility(View.VISIBLE);
        		// For a blind-box item no image is loaded, so the view keeps whatever the layout
        		// gives it.
        		if(!item.isDiamondBlindBox) {
					PaintActions.loadSourceImage(item, wallpaperContent);
				}
        	}else{
        		normalContent.setVisibility(View.VISIBLE);        		
        		wallpaperContent.setVisibility(View.GONE);
        	    if(!item.isDiamondBlindBox){
					PaintActions.loadSourceImage(item, normalContent);
				}
        	}
        }
	}
}
