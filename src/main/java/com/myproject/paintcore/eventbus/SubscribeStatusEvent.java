package com.myproject.paintcore.eventbus;

/**
 * Posted when the subscription status changes; subStatus "1" means subscribed.
 */
public class SubscribeStatusEvent {
    public String subStatus;

    public SubscribeStatusEvent(String subStatus) {
        this.subStatus = subStatus;
    }
}
