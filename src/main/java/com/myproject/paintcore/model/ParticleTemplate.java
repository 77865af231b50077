/*
 * Describes one particle effect: its display and sound resources, a GL asset path, size, angle and
 * frame-sampling tuning, and its unlock terms, all set through a single constructor. Every field
 * is public except unlockType. Its getter consults AppConfig each time it is called, so code that
 * reads unlock state should go through getUnlockType() rather than the stored value.
 */
package com.myproject.paintcore.model;

import androidx.annotation.Keep;

import java.io.Serializable;

import app.bitmap.AppConfig;

@Keep
public class ParticleTemplate implements Serializable {

    public int iconRes;
    public int stringRes;
    public String name;

    public int simpleRes;

    private int unlockType;

    public int unlockNumber;

    public String assetsGlPath;
    public int soundRes;

    public float sizeScale;
    public float angle;
    /**
     * 调整粒子范围
     */
    public float sizeScaleRange;

    /**
     * 抽帧的间隔值
     */
    public int pixInterval;

    public float pixHidPercent;


    /**
     * Callers must follow this positional order. Several adjacent parameters share a type (four
     * ints, then floats around an int), so swapped arguments still compile. The assignment order
     * below differs from the parameter order and has no effect.
     */
    public ParticleTemplate(String name, int unlockType, int unlockNumber,
                            int simpleRes,
                            int iconRes,
                            int stringRes,
                            int soundRes,
                            String assetsGlPath,
                            float sizeScale,
                            float sizeScaleRange,
                            int pixInterval,
                            float pixHidPercent,
                            float angle
                            ) {
        this.name = name;
        this.unlockType = unlockType;
        this.unlockNumber = unlockNumber;
        this.simpleRes = simpleRes;
        this.soundRes = soundRes;
        this.iconRes = iconRes;
        this.stringRes = stringRes;
        this.assetsGlPath = assetsGlPath;


        this.sizeScale = sizeScale;
        this.sizeScaleRange = sizeScaleRange;
        this.pixInterval = pixInterval;
        this.pixHidPercent = pixHidPercent;

        this.angle = angle;

    }

    /**
     * Only the value 2 is ever remapped. A stored 2 returns 1 when the AppConfig check is false
     * and 2 when it is true, and any other stored value passes through unchanged.
     */
    public int getUnlockType() {
        // unlock type 2 falls back to 1 unless the config allows it
        if (!AppConfig.isNotHuaweiForeign()){
            if (unlockType == 2){
                return 1;
            }
        }
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }
}
