package adsdk;

import java.util.List;

import iconmodel.IconAdInfo;

/**
 * Hears what a request to the ad API came to: the ad (an AdResponse, or a list of them for feeds), the
 * icons of an icon request, or the reason it failed.
 */
public interface AdResultListener {
    void onRecieveSuccess(Object data);

    void onReceiveIconSuccess(List<IconAdInfo> iconItems);

    void onRecieveFailed(String error);
}
