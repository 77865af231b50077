package tracking;

import app.paint.debug.Logger2;

/**
 * Holds the logger the main activity sets once it has started.
 */
public class LoggerHolder {

    public static Logger2 logger;
}
