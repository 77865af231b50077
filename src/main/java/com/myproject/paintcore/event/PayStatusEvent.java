package com.myproject.paintcore.event;

/**
 * Posted when the paid status changes; payStatus "1" means paid.
 */
public class PayStatusEvent {
    public String payStatus;

    public PayStatusEvent(String payStatus) {
        this.payStatus = payStatus;
    }
}
