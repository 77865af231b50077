/*
 * Holds a StoryItem fixed at construction and a mutable badge count starting at zero.
 */
package app.elmefen;

import com.myproject.paintcore.bean.story.StoryItem;

public class MainTabState {
	
	public final StoryItem router;
	public int badgeCount = 0;
	public MainTabState(StoryItem router){
		this.router = router;
	}

}
