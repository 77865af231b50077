// Stands in for the Mintegral SDK (com.mbridge.msdk.out.Campaign): a native ad's content. Never made here.
package com.mbridge.msdk.out;

public interface Campaign {
    String getAppName();

    String getAppDesc();

    String getImageUrl();

    String getAdCall();
}
