/*
 * Plain mutable bean carrying a sign-in result: an award type and count, a running count and a
 * success flag. Each field has a getter and a setter that store values unchecked.
 */
package com.myproject.paintcore.bean.bonus;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SignAwardInfo implements Serializable {
    //签到的奖励类型 和数量
    private String awardType;
    private int awardCount;
    //累计签到天数
    private int accCount;
    //签到状态 false 未签到，true 签到成功
    private boolean signState;

    public int getAccCount() {
        return accCount;
    }

    public int getAwardCount() {
        return awardCount;
    }

    /**
     * Returns null until setAwardType is called, because the field has no initial value.
     */
    public String getAwardType() {
        return awardType;
    }

    public boolean isSignState() {
        return signState;
    }

    public void setAccCount(int accCount) {
        this.accCount = accCount;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }

    public void setAwardType(String awardType) {
        this.awardType = awardType;
    }

    public void setSignState(boolean signState) {
        this.signState = signState;
    }
}
