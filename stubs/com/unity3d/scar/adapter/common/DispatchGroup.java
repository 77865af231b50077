// Stands in for the Unity Ads SDK's SCAR adapter (com.unity3d.scar.adapter.common.DispatchGroup): the group of
// signal tasks a SCAR signal request belongs to. Each task enters and leaves the group; the runnable given to
// notify runs once every task has left (at once when none is pending), on the thread of the last leave.
package com.unity3d.scar.adapter.common;

public class DispatchGroup {
    private int count;
    private Runnable runnable;

    public synchronized void enter() {
        count++;
    }

    public void leave() {
        Runnable r = null;
        synchronized (this) {
            count--;
            if (count <= 0 && runnable != null) {
                r = runnable;
                runnable = null;
            }
        }
        if (r != null) {
            r.run();
        }
    }

    public void notify(Runnable runnable) {
        boolean now;
        synchronized (this) {
            now = count <= 0;
            if (!now) {
                this.runnable = runnable;
            }
        }
        if (now) {
            runnable.run();
        }
    }
}
