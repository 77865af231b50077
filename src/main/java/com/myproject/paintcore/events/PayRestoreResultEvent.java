package com.myproject.paintcore.events;

/**
 * Posted when a restore of bought items ends; subStatus is "1" when something was restored, else "0".
 */
public class PayRestoreResultEvent {
    public String subStatus;

    public PayRestoreResultEvent(String subStatus) {
        this.subStatus = subStatus;
    }
}
