// Stands in for the ad mediation core of the maker's platform SDK: how a platform takes part in a slot's
// round: a plain waterfall entry (WTF), a client-side bid (C2S) or a server-side bid (S2S).
package com.utils;

public enum AdsBidType {
    WTF, C2S, S2S
}
