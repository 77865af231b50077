package signals;

import com.unity3d.scar.adapter.common.DispatchGroup;

/**
 * The listener of one signal generation inside a collection: a query goes to the callback and the document,
 * an error to the document; either way this generation leaves the collection's group.
 */
public class RemoteApi<T> implements PaintListener<T> {
    private final DispatchGroup group;
    private final SignalCallback<T> callback;
    private final Document document;

    public RemoteApi(DispatchGroup group, SignalCallback<T> callback, Document document) {
        this.group = group;
        this.callback = callback;
        this.document = document;
    }

    @Override
    public void onSuccess(String adId, String query, T queryInfo) {
        if (callback != null) {
            callback.onSignal(adId, queryInfo);
        }
        document.addSignal(adId, query);
        group.leave();
    }

    @Override
    public void onFailure(String error) {
        document.setErrorMessage(error);
        group.leave();
    }
}
