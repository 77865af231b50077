package app.stroke;

/**
 * Progress of a replay that is recorded to video: start, end (the file is written) or cancel.
 */
public interface PaintStroke {
    void onStart();

    void onEnd();

    void onCancel();
}
