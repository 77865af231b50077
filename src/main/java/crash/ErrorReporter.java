package crash;

import android.util.Log;

/**
 * Reports a caught exception that the app keeps running after. Written to the log, tag "ErrorReporter".
 */
public class ErrorReporter {

    public static void report(Throwable e) {
        if (e == null) {
            return;
        }
        Log.e("ErrorReporter", "caught exception", e);
    }
}
