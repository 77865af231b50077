/*
 * Serializable color group model whose child color entries are nested ColorInfoItemBean objects.
 * Every unlock field is public except unlockModel, which is read through a getter that remaps one
 * value.
 */
package com.myproject.paintcore.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ColorGroupBean implements Serializable {
    public String baseShapePath;
    public String baseColor;
    public ArrayList<ColorInfoItemBean> childenColors;
    public String colorBaseName;
    public int colorType = 0;
    public String uniqueId;
    private int unlockModel = 0;
    public int unlockNumber = 0;

    /**
     * The caller never gets 2 from this getter. For example, setUnlockModel(2) followed by
     * getUnlockModel() yields 1, while the field itself still holds 2.
     */
    public int getUnlockModel() {
        // unlock model 2 is reported as 1
        if (unlockModel == 2) {
            return 1;
        }
        return unlockModel;
    }

    public void setUnlockModel(int unlockModel) {
        this.unlockModel = unlockModel;
    }

    @Keep
    public static class ColorInfoItemBean implements Serializable {
        public String shapePath;
        public String childColor;
        public int colorType = 0;
        public int parentIndex;
        public String uniqueId;
        public String parentUniqueId;
        public int unlockModel = 0;
        public int unlockNumber = 0;
    }


}
