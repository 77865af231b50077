// Stands in for the Mintegral SDK (com.mbridge.msdk.out.Frame): a group of native ads. Never made here.
package com.mbridge.msdk.out;

public class Frame {
}
