// Stands in for the Unity Ads SDK' SCAR adapter (com.unity3d.scar.adapter.common.scarads.UnityAdFormat).
package com.unity3d.scar.adapter.common.scarads;

public enum UnityAdFormat {
    INTERSTITIAL, REWARDED, BANNER
}
