/*
 * A lazily created singleton whose five getters return constant strings for the sample picture's
 * image, mask, position, group and svg-png files.
 */
package achievement;

/**
 * 固定资源路径（assets/sample_src/）
 */
public class SampleResourcePaths {

    private static SampleResourcePaths instance;

    private SampleResourcePaths() {
    }

    public static SampleResourcePaths getInstance() {
        if (instance == null) {
            synchronized (SampleResourcePaths.class) {
                if (instance == null) {
                    instance = new SampleResourcePaths();
                }
            }
        }
        return instance;
    }

    private String getAssetBase() {
        return "file:///android_asset/";
    }

    /**
     * Only this getter adds the asset base, which yields a file URL; the other getters return
     * paths relative to the assets root.
     */
    public String getOrgImagePath() {
        return getAssetBase() + "sample_src/org.png";
    }

    public String getMaskPath() {
        return "sample_src/mask.png";
    }

    public String getPositionJsonPath() {
        return "sample_src/position.json";
    }

    public String getGroupJsonPath() {
        return "sample_src/group.json";
    }

    public String getSvgPngPath() {
        return "sample_src/svg2png.png";
    }
}
