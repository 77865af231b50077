package signals;

import java.util.HashMap;
import java.util.Map;

/**
 * What one signal collection came to: the query string of each ad id that got one, and the last error.
 */
public class Document {
    private final Map<String, String> signals = new HashMap<>();
    private String errorMessage;

    public synchronized void addSignal(String adId, String query) {
        signals.put(adId, query);
    }

    public synchronized Map<String, String> getSignals() {
        return new HashMap<>(signals);
    }

    public synchronized void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public synchronized String getErrorMessage() {
        return errorMessage;
    }
}
