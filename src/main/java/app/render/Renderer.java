package app.render;

import com.miribex.tada.material.LanleZoMainGroup;

import java.util.ArrayList;

/**
 * Gets the main group list LanleZoRepository parsed, before the repository's own removals, and may
 * change it in place (RecommendGroupInjector adds the Recommend group).
 */
public abstract class Renderer {

    public abstract void adjustGroups(ArrayList<LanleZoMainGroup> groupList);
}
