/*
 * Static front for warn and debug logging that forwards to one replaceable LogSink; calls are
 * silently dropped until setSink supplies one.
 */
package app.log;

public final class LogFacade {
    public static final LogFacade INSTANCE = new LogFacade();

    public static void warn(String fmt, Object... objs) {
        if (INSTANCE.sink != null) INSTANCE.sink.warn(fmt, objs);
    }

    public static void debug(String fmt, Object... objs) {
        if (INSTANCE.sink != null) INSTANCE.sink.debug(fmt, objs);
    }

    public static void setSink(LogSink logSink) {
        INSTANCE.sink = logSink;
    }

    public LogSink sink;
}
