/*
 * Immutable result pair: a success flag plus a message, both fixed at construction.
 */
package pair.model;

public final class ResultStatus {
    public final String message;
    public final boolean success;

    public ResultStatus(boolean success, String message) {
        this.message = message;
        this.success = success;

    }
}
