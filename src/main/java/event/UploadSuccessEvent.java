package event;

/**
 * Posted by VideoUploadDialog after a video was uploaded; WorkListFragment then reloads its list.
 */
public class UploadSuccessEvent {

    public UploadSuccessEvent() {
    }
}
