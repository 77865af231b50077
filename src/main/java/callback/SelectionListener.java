package callback;

import com.myproject.paintcore.bean.mosaic.MosaicItem;

/**
 * Told by EffectSettingDialog which mosaic or particle effect was chosen.
 */
public interface SelectionListener {
    void onMosaicSelected(MosaicItem item);

    void onEffectSelected(MosaicItem item);
}
