/*
 * Log target with three levels; LogFacade forwards only debug and warn.
 */
package app.log;

public interface LogSink {
    void debug(String fmt, Object... args);

    void info(String fmt, Object... args);

    void warn(String fmt, Object... args);
}
