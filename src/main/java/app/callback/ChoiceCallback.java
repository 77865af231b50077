package app.callback;

/**
 * Answer of a choice popup: the index of the option picked (0 image, 1 video in the save popup).
 */
public interface ChoiceCallback {
    void onChoice(int result);
}
