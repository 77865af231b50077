/*
 * Tracks per-story progress (done and unlocked source ids) for the current user. The list is kept
 * in memory and written as JSON to MmkvStore under "SP_KEY_STORY_USER_LIST" plus the user id after
 * each change. loadStories reads the stored JSON only while the cache is null. getStoryProgress
 * creates and saves an empty record for a story not yet seen. Completing a story's sources can
 * unlock its flame through FlameManager2, and each newly unlocked source adds to FlameManager's
 * diamond count.
 */
package achievement;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bitmap.GameEvents;
import app.bitmap.MmkvStore;
import app.bitmap.AppSettings;
import app.bitmap.PaintActions;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.google.gson.Gson;
import com.myproject.paintcore.bean.beautify.BeautifyItem;
import com.myproject.paintcore.bean.story.StoryProgress;
import com.myproject.paintcore.bean.story.StoryItem;

import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoryProgressManager {

    private static StoryProgressManager instance;

    /**
     * Filled from storage on first use and reused afterwards; saveStories writes this same list
     * back.
     */
    private CopyOnWriteArrayList<StoryProgress> storyList;

    private StoryProgressManager() {}

    public static StoryProgressManager getInstance() {
        if (instance == null) {
            synchronized (StoryProgressManager.class) {
                if (instance == null) {
                    instance = new StoryProgressManager();
                }
            }
        }
        return instance;
    }

    private StoryProgress createStoryProgress(int storyId) {
        StoryProgress story = new StoryProgress();
        story.setStoryId(storyId);
        story.setDoneSourceIds(new ArrayList<>());
        story.setUnlockedSourceIds(new ArrayList<>());
        return story;
    }

    /**
     * 剧情里面所有没解锁的图
     */
    public int countLockedSources(StoryProgress story, StoryItem storyItem) {
        // Returns 0 for any null input instead of failing.
        if (story == null || storyItem == null || storyItem.getSources() == null) {
            return 0;
        }
        // Sums unlock numbers, not source counts. For example, sources with unlock numbers 2, 3
        // and 5, of which only the 3 is unlocked, give 10 - 3 = 7.
        int total = 0, unlockCount = 0;
        for (MaterialInfo element : storyItem.getSources()) {
            total += element.getUnlockNumber();
            if (story.getUnlockedSourceIds() != null && story.getUnlockedSourceIds().contains(element.getId())) {
                unlockCount += element.getUnlockNumber();
            }
        }
        return total - unlockCount;
    }

    // 记录已完成
    public void markSourceDone(int sourceId, int storyId, int progress) {
        StoryProgress story = getStoryProgress(storyId);
        if (story == null) {
            return;
        }
        ArrayList<Integer> doneSourceIds = story.getDoneSourceIds();
        if (doneSourceIds != null) {
            // Duplicate ids are skipped, so the list size counts distinct done sources, which the
            // equality check below relies on.
            if (!doneSourceIds.contains(sourceId)) {
                doneSourceIds.add(sourceId);
            }
        }
        // The story config is looked up from the source id, not from the storyId argument.
        StoryItem config = LanleZoManager.getInstance().getGroupOfMaterial(sourceId);
        if (doneSourceIds != null && config != null) {
            BeautifyItem item = FlameManager2.getInstance().findFlameByName(config.getFlameName());
            if (item != null && !FlameManager2.getInstance().isUnlocked(item.getUId())) {
                // The flame unlocks only when the done count equals the config count exactly. For
                // example, with a count of 5, finishing the fifth distinct source unlocks it,
                // stores the flame name in AppSettings.cachedKey, and reports an item event.
                if (doneSourceIds.size() == config.getCount()) {
                    FlameManager2.getInstance().unlockFlame(item.getUId());

                    AppSettings.cachedKey = item.getName();
                    GameEvents.reportItemGetNamed(null, 4, item.getName());
                }
            }
        }
        // Saved even when no id was added.
        saveStories(story);
    }

    private void saveStories(StoryProgress story) {
        CopyOnWriteArrayList<StoryProgress> storyList = loadStories();
        // A record fetched from the list is already present, while a new one from
        // createStoryProgress is appended here; the whole list is then serialized with Gson and
        // stored under the user's key.
        if (!storyList.contains(story)) {
            storyList.add(story);
        }
        String userId = UserColorHolder.getInstance().getUserColorInfo().getUserId();
        String saveKey = "SP_KEY_STORY_USER_LIST" + userId;
        Gson gson = new Gson();
        String json = gson.toJson(storyList);
        MmkvStore.saveValue(BaseApplication.cur(), "SP_FILE_NAME_STORY", saveKey, json);
    }

    // 记录已解锁
    public void markSourceUnlocked(MaterialInfo source) {
        StoryItem config = LanleZoManager.getInstance().getGroupOfMaterial(source.id);
        if (config == null) {
            return;
        }
        StoryProgress story = getStoryProgress(config.getId());
        if (story == null) {
            return;
        }
        ArrayList<Integer> unlockedSourceIds = story.getUnlockedSourceIds();
        if (unlockedSourceIds != null) {
            if (!unlockedSourceIds.contains(source.getId())) {
                // The diamond is added only the first time a source is unlocked, and storage is
                // written only in that case.
                FlameManager.getInstance().addUnlockedDiamond(1);
                unlockedSourceIds.add(source.getId());

                saveStories(story);
            }
        }
    }

    @NonNull
    private CopyOnWriteArrayList<StoryProgress> loadStories() {
        String userId = UserColorHolder.getInstance().getUserColorInfo().getUserId();
        if (storyList == null) {
            String saveKey = "SP_KEY_STORY_USER_LIST" + userId;
            String json = (String) MmkvStore.getValue(BaseApplication.cur(), "SP_FILE_NAME_STORY", saveKey, "");
            if (!TextUtils.isEmpty(json)) {
                CopyOnWriteArrayList<StoryProgress> list = PaintActions.parseAlbumList(json);
                // A parsed list that is null or empty leaves the cache null, so the next step
                // replaces it with an empty list.
                if (list != null && !list.isEmpty()) {
                    storyList = list;
                }
            }
        }
        if (storyList == null) {
            storyList = new CopyOnWriteArrayList<>();
        }
        return storyList;
    }

    // 拿故事进度（没有就初始化）
    public StoryProgress getStoryProgress(int storyId) {
        CopyOnWriteArrayList<StoryProgress> storyList = loadStories();
        if (!storyList.isEmpty()) {
            for (StoryProgress story : storyList) {
                if (story.getStoryId() == storyId) {
                    return story;
                }
            }
        }
        // A missing story gets a fresh record with empty id lists, which is persisted at once.
        StoryProgress story = createStoryProgress(storyId);
        saveStories(story);
        return story;
    }

    public void unlockAllSources(StoryItem story, ResultCallback<Boolean> callback) {
        StoryProgress progress = getStoryProgress(story.getId());
        if (progress == null) {
            return;
        }
        if (story.getSources() != null) {
            ArrayList<Integer> unlockedSourceIds = progress.getUnlockedSourceIds();
            if (unlockedSourceIds == null) {
                unlockedSourceIds = new ArrayList<>();
            }
            // Adds the difference between the story's source count and the ids already unlocked;
            // for example, 8 sources with 3 unlocked add 5 diamonds.
            FlameManager.getInstance().addUnlockedDiamond(story.getSources().size() - unlockedSourceIds.size());

            // Cleared and refilled, so the unlocked ids end up matching the story's sources, in
            // order.
            unlockedSourceIds.clear();
            for (MaterialInfo source : story.getSources()) {
                unlockedSourceIds.add(source.getId());
            }

            saveStories(progress);

            // When the story has no sources, nothing is saved and the callback is not called.
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }
}
