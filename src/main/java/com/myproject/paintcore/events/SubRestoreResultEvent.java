package com.myproject.paintcore.events;

/**
 * Posted when a restore of the subscription ends; subStatus is "1" when one was found, else "0".
 */
public class SubRestoreResultEvent {
    public String subStatus;

    public SubRestoreResultEvent(String subStatus) {
        this.subStatus = subStatus;
    }
}
