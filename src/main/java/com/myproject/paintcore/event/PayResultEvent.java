package com.myproject.paintcore.event;

/**
 * Posted when a purchase ends; payStatus is "1" paid, "2" failed, "0" not paid.
 */
public class PayResultEvent {
    public String productId;
    public String payStatus;

    public PayResultEvent(String productId, String payStatus) {
        this.productId = productId;
        this.payStatus = payStatus;
    }
}
