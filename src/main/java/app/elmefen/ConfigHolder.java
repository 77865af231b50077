/*
 * Holds one StoryItem in a public final field set at construction.
 */
package app.elmefen;

import com.myproject.paintcore.bean.story.StoryItem;

public class ConfigHolder {
    public final StoryItem config;
    public ConfigHolder(StoryItem config) {
        this.config = config;
    }
}
