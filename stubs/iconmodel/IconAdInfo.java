// Stands in for the maker's platform SDK icon-ad ("AdvApi" icon) creative: its creative id. No icon ad is
// ever received here, so none is made.
package iconmodel;

public class IconAdInfo {
    private String id;

    public String getId() {
        return id;
    }
}
