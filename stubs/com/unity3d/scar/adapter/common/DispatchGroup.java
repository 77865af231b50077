// Stands in for the Unity Ads SDK's SCAR adapter (com.unity3d.scar.adapter.common.DispatchGroup): the group of
// signal tasks a SCAR signal request belongs to. Members are added as the code that uses it needs them.
package com.unity3d.scar.adapter.common;

public class DispatchGroup {
}
