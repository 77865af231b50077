package app.elmefen;

import android.view.View;

public class AttachableView<V extends View> {

    private boolean locked = false;

    public V view;

    public V getView() {
        return view;
    }

    /**
     * Bind this presenter to a view and run attach lifecycle hook.
     */
    public void attach(V view) {
        // The view is assigned first, so onAttached can use findView.
        this.view = view;
        onAttached();
    }

    /**
     * Detach from the view and run detach lifecycle hook.
     */
    public void detach() {
        // The hook runs while view is still set, so subclasses can read it before it is cleared.
        onDetached();
        view = null;
    }

    public boolean isAttached() {
        return view != null;
    }

    public void lock() {
        locked = true;
    }

    /**
     * Lifecycle hook invoked after view is injected.
     */
    public void onAttached() {
    }

    /**
     * Requires an attached view; view is null before attach and after detach.
     */
    public <T extends View> T findView(int id) {
        return view.findViewById(id);
    }

    public void unlock() {
        locked = false;
    }

    /**
     * Lifecycle hook invoked before view is cleared.
     */
    public void onDetached() {
    }

    @Deprecated
    public void onResumeHook() {
    }

    public boolean isLocked() {
        return locked;
    }
}
