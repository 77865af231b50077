// Stands in for the maker's platform SDK icon-ad ("AdvApi" icon) creative: its creative id, as the ad API's
// answer names it (adsdk.AdResponseParser).
package iconmodel;

public class IconAdInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
