/*
 * Serializable state for one tab: an image int, a text int, a selected flag and a Lottie flag. The
 * constructor sets the first three, and isShowLottie stays false until setShowLottie is called.
 */
package com.myproject.paintcore.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

//Tab选项
@Keep
public class TabOption implements Serializable {
    private int imgId;
    /**
     * Held as an int, not a String, so the text value is an int passed in by the caller.
     */
    private int text;
    private boolean selected;
    private boolean isShowLottie;

    public TabOption(int imgId, int text, boolean selected) {
        this.imgId = imgId;
        this.text = text;
        this.selected = selected;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowLottie() {
        return isShowLottie;
    }

    /**
     * The parameter drops the "is" prefix; it is assigned to the field isShowLottie.
     */
    public void setShowLottie(boolean showLottie) {
        isShowLottie = showLottie;
    }
}
