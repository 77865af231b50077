/*
 * Inserts a "Recommend" group with the categoryNone id directly after the first group, changing
 * the list in place. It does so only when the list already has more than two groups; e.g. [A,B,C]
 * becomes [A,Recommend,B,C].
 */
package app.recommend;

import app.render.Renderer;

import com.miribex.tada.material.LanleZoMainGroup;

import java.util.ArrayList;

import achievement.LanleZoManager;

public class RecommendGroupInjector extends Renderer {
    @Override
    public void adjustGroups(ArrayList<LanleZoMainGroup> groupList){
        if (groupList.size() > 2) {
            LanleZoMainGroup recommendGroup = new LanleZoMainGroup();
            recommendGroup.setId(LanleZoManager.getInstance().categoryNone);
            recommendGroup.setGroupName("Recommend");
            groupList.add(1, recommendGroup);
        }
    }
}
