package callback;

/**
 * Told by RewardChoiceDialog how the player got a tip: by watching a video or by spending diamonds.
 */
public interface TipDialogListener {
    void onTipByAd();

    void onTipBought();
}
