/*
 * Holds the settings of one ad slot, set once by the constructor and read through getters, with no
 * setters. The constructor fills six fields; name, title, url and enabled are never assigned here,
 * so their getters return null or false.
 */
package adslot;

public class AdSlotInfo {
    private String adzCode;//广告位code
    private int retryCount;//重试次数
    private int priority;//广告位优先级
    private boolean enabled;//是否启用
    private String name;//广告位名称
    private String title;//标题
    private String url;//广告位URL
    private int timeout;//超时时间
    private float floorPrice;//广告位底价
    private int groupType;

    /**
     * The last argument, groupId, is stored as groupType and returned by getGroupType.
     */
    public AdSlotInfo(String adzCode, int priority, int timeout, int retryCount, float floorPrice, int groupId) {
        this.adzCode = adzCode;
        this.priority = priority;
        this.timeout = timeout;
        this.retryCount = retryCount;
        this.floorPrice = floorPrice;
        this.groupType = groupId;
    }

    public float getFloorPrice() {
        return floorPrice;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAdzCode() {
        return adzCode;
    }
}
