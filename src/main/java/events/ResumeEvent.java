package events;

/**
 * Asks the main activity to open the library; groupName names the library tab to show
 * (e.g. "Recommend", "Daily").
 */
public class ResumeEvent {

    public String groupName;

    public ResumeEvent(String groupName) {
        this.groupName = groupName;
    }
}
