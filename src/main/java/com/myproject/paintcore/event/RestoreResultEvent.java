package com.myproject.paintcore.event;

/**
 * Posted when a restore of purchases ends; status is "1" when something was restored, else "0".
 */
public class RestoreResultEvent {
    public String productId;
    public String status;

    public RestoreResultEvent(String productId, String status) {
        this.productId = productId;
        this.status = status;
    }
}
