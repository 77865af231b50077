/*
 * Plain mutable bean for one day's entry; its setters store values as given, with no range check
 * or validation.
 */
package com.myproject.paintcore.bean.bonus;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DailySignItem implements Serializable {

    private int day;
    private boolean signState;
    /**
     * Because this field is transient, Java serialization drops it, and it reads back as 0 after
     * deserialization.
     */
    private transient int dateState;

    public int getDateState() {
        return dateState;
    }

    public int getDay() {
        return day;
    }

    public boolean isSignState() {
        return signState;
    }

    public void setDateState(int dateState) {
        this.dateState = dateState;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setSignState(boolean signState) {
        this.signState = signState;
    }
}
