package signals;

import android.content.Context;

import com.unity3d.scar.adapter.common.DispatchGroup;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

/**
 * The base of a SCAR signal collector: collects the signal of one ad id (or, without an ad id, of the format
 * alone) for an ad request and tells the listener what the collection came to once every generation has
 * answered.
 */
public abstract class PaintRepository {

    /** What a collection came to: the signals by ad id, or the error when there is none. */
    public interface SignalsListener {
        void onSignalsCollected(Document document);
    }

    public abstract void generateSignal(Context context, String adId, UnityAdFormat adFormat, DispatchGroup listener,
                                        Document adUnitConfiguration);

    public abstract void generateSignalWithoutPlacement(Context context, UnityAdFormat adFormat,
                                                        DispatchGroup listener, Document adUnitConfiguration);

    public void getSCARSignal(Context context, String adId, UnityAdFormat adFormat, final SignalsListener listener) {
        final Document document = new Document();
        DispatchGroup group = new DispatchGroup();
        group.enter();
        if (adId == null || adId.isEmpty()) {
            generateSignalWithoutPlacement(context, adFormat, group, document);
        } else {
            generateSignal(context, adId, adFormat, group, document);
        }
        group.notify(new Runnable() {
            @Override
            public void run() {
                listener.onSignalsCollected(document);
            }
        });
    }

    /**
     * Ends one generation without a query: the message is what the collection came to.
     */
    protected void requestSignal(String message, DispatchGroup group, Document document) {
        document.setErrorMessage(message);
        group.leave();
    }
}
