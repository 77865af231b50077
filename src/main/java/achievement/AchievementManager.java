/*
 * Loads achievement task definitions from a bundled JSON asset, builds one progress chapter per
 * task for the current user id, and persists those chapters through MmkvStore under keys that end
 * in the user id. requestTasks loads the task list on a background executor and posts it to the
 * main thread; the first load also creates and saves the chapters. The start and finish helpers go
 * through requestTasks, look up a task by name or complete type, then call startTask or
 * finishTask, which reach getOrCreateChapter and saveChapters. When a stage's getState becomes 1
 * through finishTask or advanceStage, the dirty flag and lastTask are set, and they stay set until
 * setDirty changes the flag. Chapters and done ids are read from storage once and then served from
 * the in-memory cache.
 */
package achievement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;
import app.bitmap.StringFormatter;
import game.sdk.bridge.ResultCallback;
import app.paint.debug.Logger2;
import com.dorratro.app.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.model.achievement.AchieveLevel;
import com.myproject.paintcore.model.achievement.AchieveProgress;
import com.myproject.paintcore.model.achieve.AchieveStep;
import com.myproject.paintcore.model.achievement.AchieveTask;
import com.myproject.paintcore.bean.achieve.UserProgress;
import game.sdk.bridge.SdkHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the lazily loaded task list, the cached chapters and the cached done ids; once loaded, the
 * caches are reused without rereading storage.
 */
public class AchievementManager {
   private static AchievementManager instance;
   /**
    * Null means the task list has not been loaded yet, so requestTasks starts a background load;
    * it is volatile because the background thread writes it and other threads read it.
    */
   private volatile ArrayList<AchieveTask> tasks;
   private AchieveTask activeTask;
   private ArrayList<AchieveProgress> chapters;
   private ArrayList<Integer> doneIds;
   /**
    * Set together with dirty whenever a stage of a task moves to getState 1.
    */
   private AchieveTask lastTask;
   private boolean dirty = false;

   private AchievementManager() {}

   /**
    * Static bridge that lets the Runnable in requestTasks assign the task list; returns the list
    * it just stored.
    */
   public static ArrayList setTasks(AchievementManager manager, ArrayList arrayList) {
      return manager.tasks = arrayList;
   }

   private AchieveLevel newStage(String title, int totalCount) {
      AchieveLevel stage = new AchieveLevel();
      stage.setGname(title);
      stage.setCompleteTotalCount(totalCount);
      return stage;
   }

   /**
    * Static bridge used from the background Runnable to run the synchronized config load.
    */
   public static ArrayList loadTasks(AchievementManager manager, Activity activity) {
      return manager.loadTasksFromConfig(activity);
   }

   /**
    * With stored progress, curIngIndex becomes 1 when the first stage's getState is at least 2 or
    * the second stage's is at least 1, and the completed count is the sum of both stored counts,
    * e.g. 3 and 2 give 5. Without stored progress, index and count keep the AchieveProgress
    * defaults.
    */
   private AchieveProgress buildChapter(AchieveTask chapterInfo, UserProgress storedProgress) {
      AchieveProgress chapter = new AchieveProgress();
      chapter.setName(chapterInfo.getName());
      ArrayList<AchieveLevel> stages = buildStages(chapterInfo, chapter, storedProgress);
      chapter.setList(stages);
      if (storedProgress != null) {
         if (storedProgress.getGetState() >= 2 || storedProgress.getGetState2() >= 1) {
            chapter.setCurIngIndex(1);
         }
         chapter.setCurCompleteCount(storedProgress.getCompletedCount() + storedProgress.getCompletedCount2());
      }
      return chapter;
   }

   /**
    * Stage levels are 1-based (i + 1), and stages at index 2 and beyond get only their name and
    * total count from the task definition.
    */
   private ArrayList<AchieveLevel> buildStages(AchieveTask chapterInfo, AchieveProgress chapter, UserProgress storedProgress) {
      ArrayList<AchieveLevel> stages = new ArrayList<>();
      for (int i = 0; i < chapterInfo.getList().size(); i++) {
         AchieveStep step = chapterInfo.getList().get(i);
         AchieveLevel stage = newStage(step.getGroupName(), step.getCompleteCount());
         stage.setLeve(i + 1);
         // Stored progress only covers the first two stages
         if (storedProgress == null || i != 0) {
            if (storedProgress != null && i == 1) {
               stage.setCompleteTime(storedProgress.getCompleteTime2());
               stage.setGetState(storedProgress.getGetState2());
            }
         } else {
            stage.setCompleteTime(storedProgress.getCompleteTime());
            stage.setGetState(storedProgress.getGetState());
         }
         stages.add(stage);
      }
      return stages;
   }

   public static void deliverResult(AchievementManager manager, Object result, ResultCallback callback) {
      manager.postCallback(result, callback);
   }

   private String readConfigJson(Context ctx) {
      return PaintActions.readAssetText(ctx, "chenjiu/chenjiu.json");
   }

   /**
    * Lazily creates the shared instance; the second null check inside the class lock keeps two
    * threads that both saw null from each creating one.
    */
   public static AchievementManager getInstance() {
      if (instance == null) {
         synchronized(AchievementManager.class) {
            if (instance == null) {
               instance = new AchievementManager();
            }
         }
      }

      return instance;
   }

   public static ArrayList getTasks(AchievementManager manager) {
      return manager.tasks;
   }

   /**
    * Returns null when the asset text is empty, so requestTasks stores null and passes null to its
    * callback. Chapters are built only when neither the cache nor storage holds any, so an
    * existing saved list is kept as it is; tasks missing from it are added later by
    * getOrCreateChapter.
    */
   private synchronized ArrayList<AchieveTask> loadTasksFromConfig(Activity ctx) {
      String raw = this.readConfigJson(ctx);
      if (TextUtils.isEmpty(raw)) {
         return null;
      } else {
         ArrayList<AchieveTask> tasks = PaintActions.parseEntries(raw);
         ArrayList<AchieveProgress> chapters = this.getChapters();
         ArrayList<UserProgress> saved = this.readUserProgress();
         // Example: with 13 tasks and 13 saved UserProgress entries, each chapter takes the entry
         // at the same index; with 12 saved entries, all 13 chapters start without stored
         // progress.
         if (chapters.isEmpty()) {
            for (int i = 0; i < tasks.size(); i++) {
               AchieveTask taskDef = tasks.get(i);
               // Old progress is only carried over when it lines up with the task list
               if (saved != null && saved.size() == tasks.size()) {
                  UserProgress sp = saved.get(i);
                  AchieveProgress chapter = this.buildChapter(taskDef, sp);
                  chapters.add(chapter);
               } else {
                  AchieveProgress chapter = this.buildChapter(taskDef, null);
                  chapters.add(chapter);
               }
            }

            this.saveChapters();
         }

         return tasks;
      }
   }

   /**
    * Reads the JSON stored under "CHENJIU_USER_NEW_" plus the user id only while the cache is
    * null; an empty string, a null parse result or an empty parsed list leaves a new empty list,
    * so the result is never null.
    */
   @NonNull
   private synchronized ArrayList<AchieveProgress> getChapters() {
      String userId = UserColorHolder.getInstance().getUserColorInfo().getUserId();
      if (this.chapters == null) {
         String key = "CHENJIU_USER_NEW_" + userId;
         String stored = (String) MmkvStore.getValue(BaseApplication.cur(), "CHENJIU", key, "");
         if (!TextUtils.isEmpty(stored)) {
            ArrayList<AchieveProgress> saved = PaintActions.parseAchieveProgressList(stored);
            if (saved != null && !saved.isEmpty()) {
               this.chapters = saved;
            }
         }
      }

      if (this.chapters == null) {
         this.chapters = new ArrayList<>();
      }

      return this.chapters;
   }

   /**
    * Hands the result to the callback on the main thread; a null callback is skipped there rather
    * than before posting.
    */
   private <T> void postCallback(final T result, final ResultCallback<T> callback) {
      PaintActions.runOnMainThread(new Runnable() {
         @Override
         public void run() {
            if (callback != null) {
               callback.onResult(result);
            }

         }
      });
   }

   /**
    * displayOrder does not take part in the black cover path; only the id does.
    */
   public String blackCoverPath(String id, int displayOrder) {
      String defaultCover = "chenjiu/covers_black/" + id + ".png";
      return defaultCover;
   }

   /**
    * On the first load the callback runs later on the main thread; once tasks is set, it runs
    * right away on the caller's thread. If the main activity is null or finishing, nothing is
    * stored and the callback is never called. A null load result leaves tasks null, so the next
    * call loads again.
    */
   public void requestTasks(final ResultCallback<ArrayList<AchieveTask>> callback) {
      if (this.tasks == null) {
         BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
               Activity ctx = BaseApplication.cur().getMainAct();
               if (ctx != null && !ctx.isFinishing()) {
                  // The list is stored first and then read back through getTasks, so the callback
                  // gets the same list that later calls will see.
                  AchievementManager.setTasks(AchievementManager.this, AchievementManager.loadTasks(AchievementManager.this, ctx));
                  AchievementManager.deliverResult(AchievementManager.this, AchievementManager.getTasks(AchievementManager.this), callback);
               }

            }
         });
      } else if (callback != null) {
         callback.onResult(this.tasks);
      }

   }

   /**
    * Moves every stage whose getState is 0 to 1 and leaves stages at 1 or 2 unchanged. The
    * completed count ends as the last stage's total, e.g. stage totals 1, 5 and 10 give 10. The
    * chapters are saved even when no stage changed.
    */
   public void finishTask(AchieveTask task) {
      AchieveProgress progress = this.getOrCreateChapter(task);
      progress.setCurCompleteCount(0);
      boolean changed = false;

      for (int i = 0; i < progress.getList().size(); i++) {
         AchieveLevel stage = progress.getList().get(i);
         if (stage.getGetState() == 0) {
            stage.setGetState(1);
            changed = true;
         }

         if (i == progress.getList().size() - 1) {
            progress.setCurCompleteCount(stage.getCompleteTotalCount());
         }
      }

      // dirty and lastTask are only raised when at least one stage actually moved from 0 to 1.
      if (changed) {
         this.dirty = true;
         this.lastTask = task;
      }

      this.saveChapters();
   }

   /**
    * Advances the first task named "cj10_hlmm"; if no task has that name, or the list is null or
    * empty, nothing happens.
    */
   public void startHlmmTask() {
      this.requestTasks(new ResultCallback<ArrayList<AchieveTask>>() {
         @Override
         public void onResult(ArrayList<AchieveTask> result) {
            if (result != null && result.size() > 0) {
               Iterator<AchieveTask> iterator = result.iterator();

               AchieveTask task;
               do {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  task = iterator.next();
               } while (!"cj10_hlmm".equals(task.getName()));

               AchievementManager.this.startTask(task);
            }

         }
      });
   }

   /**
    * Returns 0 until checkLancheDay has stored a value.
    */
   public int getLancheDay() {
      return (Integer)MmkvStore.getValue(BaseApplication.cur(), "CHENJIU", "CHENJIU_LANCHE_DAY", 0);
   }

   public void setActiveTask(AchieveTask AchieveTask) {
      this.activeTask = AchieveTask;
   }

   /**
    * Adds one to the chapter's completed count and marks the stage only on exact equality with its
    * total. Example: a total of 5 and a count of 4 give 5, so the stage gets getState 1 and the
    * current time. A count that passes the total never matches again. The chapters are saved on
    * every call.
    */
   public void advanceStage(AchieveTask task, AchieveProgress progress, AchieveLevel stage) {
      progress.setCurCompleteCount(progress.getCurCompleteCount() + 1);
      if (stage.getCompleteTotalCount() == progress.getCurCompleteCount()) {
         stage.setGetState(1);
         stage.setCompleteTime(System.currentTimeMillis());
         this.dirty = true;
         this.lastTask = task;
      }

      this.saveChapters();
   }

   public boolean isDirty() {
      return this.dirty;
   }

   /**
    * Picks one stage per chapter, skipping null chapters, chapters with empty lists and chapters
    * whose index is outside the list.
    */
   public synchronized ArrayList<AchieveLevel> getCurrentStages() {
      ArrayList<AchieveLevel> result = new ArrayList<>();
      ArrayList<AchieveProgress> chapters = this.getChapters();
      Iterator<AchieveProgress> iterator = chapters.iterator();

      while(true) {
         AchieveProgress progress;
         do {
            if (!iterator.hasNext()) {
               return result;
            }

            progress = iterator.next();
         } while(progress == null);

         if (progress.getList() != null) {
            int index = progress.getCurIngIndex();
            if (progress.getList() != null && !progress.getList().isEmpty() && index <= progress.getList().size() - 1) {
               // Shows the last reached stage unless the whole chapter is done
               int display = Math.max(0, index - 1);
               if (progress.isCompleteAll()) {
                  display = index;
               }

               result.add(progress.getList().get(display));
            }
         }
      }
   }

   /**
    * Advances the first task named "cj13_yspscj", if there is one.
    */
   public void startYspscjTask() {
      this.requestTasks(new ResultCallback<ArrayList<AchieveTask>>() {
         @Override
         public void onResult(ArrayList<AchieveTask> result) {
            if (result != null && result.size() > 0) {
               Iterator<AchieveTask> iterator = result.iterator();

               AchieveTask task;
               do {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  task = iterator.next();
               } while (!"cj13_yspscj".equals(task.getName()));

               AchievementManager.this.startTask(task);
            }

         }
      });
   }

   /**
    * Returns false and does nothing when the id is already listed. Otherwise it appends the id,
    * saves the list and advances the first task named "cj11_hhdr"; that step runs asynchronously
    * on the first load and immediately once tasks are cached.
    */
   public boolean markDone(int id) {
      List dones = this.getDoneIds();
      if (!dones.contains(id)) {
         dones.add(id);
         this.saveDoneIds();
         this.requestTasks(new ResultCallback<ArrayList<AchieveTask>>() {
            @Override
            public void onResult(ArrayList<AchieveTask> result) {
               if (result != null && result.size() > 0) {
                  Iterator<AchieveTask> iterator = result.iterator();

                  AchieveTask task;
                  do {
                     if (!iterator.hasNext()) {
                        return;
                     }

                     task = iterator.next();
                  } while(!"cj11_hhdr".equals(task.getName()));

                  AchievementManager.this.startTask(task);
               }
            }
         });
         return true;
      } else {
         return false;
      }
   }

   public void setDirty(boolean value) {
      this.dirty = value;
   }

   /**
    * Loads the list that Gson stored under "CHENJIU_DONE_LIST_" plus the user id; a stored empty
    * list is replaced by a new list, so the result is never null.
    */
   public ArrayList<Integer> getDoneIds() {
      if (this.doneIds == null) {
         String ver = UserColorHolder.getInstance().getUserColorInfo().getUserId();
         String prefKey = "CHENJIU_DONE_LIST_" + ver;
         String stored = (String)MmkvStore.getValue(BaseApplication.cur(), "CHENJIU", prefKey, "");
         if (!TextUtils.isEmpty(stored)) {
            ArrayList<Integer> parsed = (ArrayList)(new Gson()).fromJson(stored, new TypeToken<ArrayList<Integer>>() {
            }.getType());
            if (parsed != null && !parsed.isEmpty()) {
               this.doneIds = parsed;
            }
         }
      }

      if (this.doneIds == null) {
         this.doneIds = new ArrayList<>();
      }

      return this.doneIds;
   }

   /**
    * Example: an id of "a" and a displayOrder of 2 give "chenjiu/a/a_big_2.png".
    */
   public String bigImagePath(String id, int displayOrder) {
      String defaultCover = "chenjiu/" + id + "/" + id + "_big_" + displayOrder + ".png";
      return defaultCover;
   }

   /**
    * Same layout as bigImagePath, with "_small_" in place of "_big_".
    */
   public String smallImagePath(String id, int displayOrder) {
      String defaultCover = "chenjiu/" + id + "/" + id + "_small_" + displayOrder + ".png";
      return defaultCover;
   }

   /**
    * Counts stages in every chapter whose getState is not 0, so states 1 and 2 both count; each
    * chapter's list must be non-null.
    */
   public synchronized int countStarted() {
      ArrayList<AchieveProgress> chapters = this.getChapters();
      int count = 0;
      if (chapters.isEmpty()) {
         return 0;
      } else {
         Iterator<AchieveProgress> iterator = chapters.iterator();

         while(iterator.hasNext()) {
            AchieveProgress chapter = iterator.next();
            Iterator stageIterator = chapter.getList().iterator();

            while(stageIterator.hasNext()) {
               AchieveLevel stage = (AchieveLevel)stageIterator.next();
               if (stage.getGetState() != 0) {
                  ++count;
               }
            }
         }

         return count;
      }
   }

   /**
    * Moves the chapter to its next stage and marks the given stage with getState 2. Example: with
    * 3 stages and an index of 2, the next index 3 is past the end, so completeAll is set and the
    * index stays 2. dirty is not touched here.
    */
   public void advanceChapter(AchieveProgress progress, AchieveLevel stage) {
      int nextIndex = progress.getCurIngIndex() + 1;
      if (nextIndex > progress.getList().size() - 1) {
         progress.setCompleteAll(true);
         nextIndex = progress.getList().size() - 1;
      }

      progress.setCurIngIndex(nextIndex);
      stage.setGetState(2);
      this.saveChapters();
   }

   /**
    * Advances the first task named "cj12_yztl", if there is one.
    */
   public void startYztlTask() {
      this.requestTasks(new ResultCallback<ArrayList<AchieveTask>>() {
         @Override
         public void onResult(ArrayList<AchieveTask> result) {
            if (result != null && result.size() > 0) {
               Iterator<AchieveTask> iterator = result.iterator();

               AchieveTask task;
               do {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  task = iterator.next();
               } while (!"cj12_yztl".equals(task.getName()));

               AchievementManager.this.startTask(task);
            }

         }
      });
   }

   /**
    * Counts only stages at getState 1, so stages that advanceChapter moved to 2 are excluded,
    * unlike in countStarted.
    */
   public synchronized int countFinished() {
      ArrayList<AchieveProgress> chapters = this.getChapters();
      int count = 0;
      if (chapters.isEmpty()) {
         return 0;
      } else {
         Iterator<AchieveProgress> iterator = chapters.iterator();

         while(iterator.hasNext()) {
            AchieveProgress chapter = iterator.next();
            Iterator stageIterator = chapter.getList().iterator();

            while(stageIterator.hasNext()) {
               AchieveLevel stage = (AchieveLevel)stageIterator.next();
               if (stage.getGetState() == 1) {
                  ++count;
               }
            }
         }

         return count;
      }
   }

   /**
    * Matches chapters by name against the task's name; if none match, a new chapter without stored
    * progress is appended and saved, so the caller always gets a chapter held in the cache.
    */
   @NonNull
   public synchronized AchieveProgress getOrCreateChapter(AchieveTask task) {
      ArrayList<AchieveProgress> chapters = this.getChapters();
      if (!chapters.isEmpty()) {
         Iterator<AchieveProgress> iterator = chapters.iterator();

         while(iterator.hasNext()) {
            AchieveProgress progress = iterator.next();
            if (progress.getName().equals(task.getName())) {
               return progress;
            }
         }
      }

      AchieveProgress chapter = this.buildChapter(task, null);
      chapters.add(chapter);
      this.saveChapters();
      return chapter;
   }

   public boolean hasActiveTask() {
      return this.activeTask != null;
   }

   /**
    * Indexes the stage list directly with curIngIndex, so an index outside the list throws
    * IndexOutOfBoundsException.
    */
   public AchieveLevel getCurrentStage(AchieveProgress progress) {
      int index = progress.getCurIngIndex();
      AchieveLevel stage = progress.getList().get(index);
      return stage;
   }

   /**
    * Looks up the string resource named after the task's res string name plus "_task" and fills it
    * with the stage's total count.
    */
   public String buildDescription(AchieveTask task, AchieveLevel stage) {
      String template = BaseApplication.cur().getString(Logger2.getStringResourceId(BaseApplication.cur(), task.getResStringName() + "_task"));
      return StringFormatter.formatIntArg(template, stage.getCompleteTotalCount());
   }

   /**
    * Rewrites the whole done-id list as JSON under the current user id's key.
    */
   public void saveDoneIds() {
      ArrayList<Integer> doneIds = this.getDoneIds();
      String ver = UserColorHolder.getInstance().getUserColorInfo().getUserId();
      String key = "CHENJIU_DONE_LIST_" + ver;
      String data = (new Gson()).toJson(doneIds);
      MmkvStore.saveValue(BaseApplication.cur(), "CHENJIU", key, data);
   }

   /**
    * Reads a separate key without the "_NEW_" part and returns null when nothing is stored; only
    * loadTasksFromConfig uses it, to seed chapters.
    */
   public ArrayList<UserProgress> readUserProgress() {
      String ver = UserColorHolder.getInstance().getUserColorInfo().getUserId();
      String key = "CHENJIU_USER_" + ver;
      String stored = (String)MmkvStore.getValue(BaseApplication.cur(), "CHENJIU", key, "");
      if (!TextUtils.isEmpty(stored)) {
         ArrayList<UserProgress> saved = PaintActions.parseWallpaperList(stored);
         return saved;
      } else {
         return null;
      }
   }

   /**
    * Serializes the whole cached chapter list with Gson, replacing whatever was stored for the
    * current user id.
    */
   public synchronized void saveChapters() {
      ArrayList<AchieveProgress> chapters = this.getChapters();
      String ver = UserColorHolder.getInstance().getUserColorInfo().getUserId();
      String key = "CHENJIU_USER_NEW_" + ver;
      String data = (new Gson()).toJson(chapters);
      MmkvStore.saveValue(BaseApplication.cur(), "CHENJIU", key, data);
   }

   public AchieveTask getLastTask() {
      return this.lastTask;
   }

   /**
    * Compares the stored start value with SdkHelper.getVersionCode. When the stored value is 0 or
    * different, the day counter goes up by one, the current code is stored and cj10_hlmm advances.
    * Example: stored 0 and code 42 move the day from 0 to 1 and store 42, and later calls with 42
    * change nothing.
    */
   public void checkLancheDay() {
      int versionCode = SdkHelper.getVersionCode();
      int savedStartVer = (Integer)MmkvStore.getValue(BaseApplication.cur(), "CHENJIU", "CHENJIU_LANCHE_START", 0);
      // Counts one more launch day whenever the stored start value differs from the current one
      if (savedStartVer == 0 || savedStartVer != versionCode) {
         int day = this.getLancheDay() + 1;
         MmkvStore.saveValue(BaseApplication.cur(), "CHENJIU", "CHENJIU_LANCHE_DAY", day);
         MmkvStore.saveValue(BaseApplication.cur(), "CHENJIU", "CHENJIU_LANCHE_START", versionCode);
         this.startHlmmTask();
      }

   }

   /**
    * Creates the chapter if needed, then passes the first stage still at getState 0 to
    * advanceStage; a chapter with no such stage is left unchanged.
    */
   public void startTask(AchieveTask task) {
      AchieveProgress progress = this.getOrCreateChapter(task);

      // Only the first stage that is not yet reached advances
      for (int i = 0; i < progress.getList().size(); i++) {
         AchieveLevel stage = progress.getList().get(i);
         if (stage.getGetState() == 0) {
            this.advanceStage(task, progress, stage);
            break;
         }
      }

   }

   public String grayCoverPath(String id, int displayOrder) {
      String defaultCover = "chenjiu/" + id + "/" + id + "_gray_" + displayOrder + ".png";
      return defaultCover;
   }

   /**
    * Advances the first task whose complete type equals the argument; equals is called on the
    * task's value, so each task needs a non-null complete type until a match is found.
    */
   public void startTaskByType(final String completeType) {
      this.requestTasks(new ResultCallback<ArrayList<AchieveTask>>() {
         @Override
         public void onResult(ArrayList<AchieveTask> result) {
            if (result != null && result.size() > 0) {
               Iterator<AchieveTask> iterator = result.iterator();

               AchieveTask task;
               do {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  task = iterator.next();
               } while (!task.getCompleteType().equals(completeType));

               AchievementManager.this.startTask(task);
            }

         }
      });
   }

   public AchieveTask getActiveTask() {
      return this.activeTask;
   }

   /**
    * Finishes every unreached stage of the first task named "cj13_yspscj", if there is one.
    */
   public void finishYspscjTask() {
      this.requestTasks(new ResultCallback<ArrayList<AchieveTask>>() {
         @Override
         public void onResult(ArrayList<AchieveTask> result) {
            if (result != null && result.size() > 0) {
               Iterator<AchieveTask> iterator = result.iterator();

               AchieveTask task;
               do {
                  if (!iterator.hasNext()) {
                     return;
                  }

                  task = iterator.next();
               } while (!"cj13_yspscj".equals(task.getName()));

               AchievementManager.this.finishTask(task);
            }

         }
      });
   }

   /**
    * Uses the chapter's curIngIndex to index the task definition's step list, so the chapter's
    * stages and the task's steps must keep the same order and length.
    */
   public AchieveStep getCurrentSubtask(AchieveTask task, AchieveProgress progress) {
      int index = progress.getCurIngIndex();
      AchieveStep step = task.getList().get(index);
      return step;
   }
}
