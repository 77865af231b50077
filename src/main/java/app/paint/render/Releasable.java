/*
 * Declares release and flush operations that implementing render objects must provide.
 */
package app.paint.render;

public interface Releasable {
    void release();
    void flush();
}
