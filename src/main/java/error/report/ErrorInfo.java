/*
 * Turns an exception and an optional error code into a flat array of alternating keys and values
 * for error reporting.
 */
package error.report;

import android.text.TextUtils;
import android.util.Pair;

import com.digitalturbine.ignite.authenticator.events.c_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public final class ErrorInfo {
    public static Object[] buildErrorParams(Exception ex, c_2 errorCode) {
        ArrayList<Pair<String, Object>> params = new ArrayList<>(3);
        params.add(new Pair<String, Object>("exception_name", ex.getClass().getSimpleName()));
        // getMessage() may be null, and the pair is added with that null value.
        params.add(new Pair<String, Object>("description", ex.getMessage()));
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String errorDetail = sw.getBuffer().toString();
        // The stack trace entry is only added when the printed trace is non-empty.
        if (!TextUtils.isEmpty(errorDetail)) {
            params.add(new Pair<String, Object>("stack_trace", errorDetail));
        }

        // A null code leaves the error_code entry out, so the array has 4, 6 or 8 slots.
        if (errorCode != null) {
            params.add(new Pair<String, Object>("error_code", errorCode.e()));
        }

        // Each pair becomes a key slot followed by its value slot; for example, four params give 8
        // slots, with keys at 0, 2, 4, 6 and values at 1, 3, 5, 7.
        Object[] array = new Object[params.size() * 2];
        int keyIndex = 0;
        int valueIndex = 1;

        for (int i = 0; i < params.size(); i++) {
            Pair param = params.get(i);
            array[keyIndex] = param.first;
            array[valueIndex] = param.second;
            keyIndex += 2;
            valueIndex += 2;
        }

        return array;
    }
}
