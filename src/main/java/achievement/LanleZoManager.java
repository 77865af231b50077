/*
 * Singleton that loads material groups and material pages through LanleZoRepository and keeps the
 * results in shared in-memory caches. Group loading goes through LanleZoLoader, which converts
 * server groups with buildGroup and fills allGroups, groupsByCategory and materialToGroup;
 * loadGroupsForCategory serves from that map once a category is present. Material loading picks a
 * page size per category and, when collectEnabled, splits each loaded page into matched and other
 * lists that saveMaterialPages later writes back as cached local pages. Repository results reach
 * the caller on the main thread through PaintActions.runOnMainThread.
 */
package achievement;

import android.text.TextUtils;

import app.bitmap.AppConfig;
import app.bitmap.ConfigCache;
import app.bitmap.DownloadHelper;
import app.bitmap.PaintActions;
import app.lanlezo.LanleZoRepository;
import app.paint.debug.Logger2;
import app.recommend.RecommendGroupInjector;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.LanleZoMainGroup;
import com.miribex.tada.material.MaterialInfo;
import com.miribex.tada.material.MaterialListResponse;
import com.google.gson.Gson;
import com.myproject.paintcore.bean.story.GroupExtend;
import com.myproject.paintcore.bean.story.StoryItem;

import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

import app.media.GsonHolder;

import query.MaterialQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanleZoManager {
    private static LanleZoManager instance;
    /**
     * Category ids are compared against server category ids; the reward id makes LanleZoLoader set
     * unlock type 6 on that category's materials.
     */
    public int rewardCategoryId = 278;
    public int dailyCategoryId = 234;
    public int hotListCategoryId = 300;
    /**
     * Flat list of every group built in the last non-empty load, searched linearly by
     * findGroupById.
     */
    public ArrayList<StoryItem> allGroups = new ArrayList<>();
    /**
     * Category id to its groups sorted by sort value; once a key is present, loadGroupsForCategory
     * answers from here without reloading.
     */
    public Map<Integer, ArrayList<StoryItem>> groupsByCategory = new HashMap<>();
    /**
     * This list and matchedMaterials are filled by loadMaterialPage only while collectEnabled, and
     * nothing here clears them, so entries accumulate across loads.
     */
    public ArrayList<MaterialInfo> otherMaterials = new ArrayList<>();
    public ArrayList<MaterialInfo> matchedMaterials = new ArrayList<>();
    /**
     * Material id to the group holding it, built by LanleZoLoader and read by getGroupOfMaterial.
     */
    public Map<Integer, StoryItem> materialToGroup = new HashMap<>();
    public int recommendCategoryId = 309;
    public int themeCategoryId = 308;
    public int featuredCategoryId = 305;
    public int localCategoryId = 225;
    public int bannerCategoryId = 286;
    public int newCategoryId = 299;
    public int topCategoryId = 304;
    public int seasonCategoryId = 306;
    public int vipCategoryId = 476;
    public int hotCategoryId = 276;
    /**
     * Marker id for no category: loadMaterialsByPage sends it down the rotated local-page path,
     * and loadMaterials gives it a page size of 16.
     */
    public int categoryNone = -1;
    /**
     * Gates both the collection in loadMaterialPage and saveMaterialPages; false by default and
     * not set in this class.
     */
    public boolean collectEnabled = false;

    private LanleZoManager() {

    }

    /**
     * The instance is created lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static LanleZoManager getInstance() {
        if (instance == null) {
            synchronized (LanleZoManager.class) {
                if (instance == null) {
                    instance = new LanleZoManager();
                }
            }
        }
        return instance;
    }

    /**
     * The integers are added before any concatenation: with version code 10 and i = 4 they sum to
     * 17, giving "17.", then the value from Logger2.randomInt(1, 9), then "k".
     */
    public String formatSubNum(int i) {
        return String.valueOf(SdkHelper.getVersionCode() + 3 + i + "." + Logger2.randomInt(1, 9)) + "k";
    }

    /**
     * Passes the recommend-off flag and the negated cache flag to the repository and relays the
     * raw group list, possibly null, to the callback on the main thread; no StoryItems are built
     * and no cache here is touched.
     */
    public void loadGroupsFromServer(final ResultCallback<List<LanleZoMainGroup>> resultCallback) {
        RecommendGroupInjector recommendGroupInjector = new RecommendGroupInjector();
        LanleZoRepository.getInstance().loadMainGroups(recommendGroupInjector, AppConfig.isRecommendOff(), !AppConfig.isCacheEnabled(), localCategoryId, new ResultCallback<ArrayList<LanleZoMainGroup>>() {
            @Override
            public void onResult(final ArrayList<LanleZoMainGroup> list) {
                PaintActions.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onResult(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the basic fields onto a new StoryItem. When extendJson is present, it parses it as
     * GroupExtend to add the introduction, sort, background color, frame, author, Juqing and
     * Chuanguang values.
     */
    public StoryItem buildGroup(LanleZoMainGroup colorGroup) {
        StoryItem item = new StoryItem();
        item.setId(colorGroup.id);
        item.setSurfacePlot(colorGroup.groupMaterialImg);
        item.setSmallImg(colorGroup.groupMaterialImg);
        item.setStoryName(colorGroup.groupName);
        item.setCount(colorGroup.materialNumber);
        item.setLabel(colorGroup.groupLabel);
        item.setSources(colorGroup.materialInfoDOList);
        String extendJson = colorGroup.extendJson;
        // Any parse or lookup failure is caught and printed, leaving the item with whatever fields
        // were set before the failure.
        if (!TextUtils.isEmpty(extendJson)) {
            try {
                GroupExtend groupExtend = new Gson().fromJson(extendJson, GroupExtend.class);
                String des = groupExtend.getIntroduction();
                // An introduction holding a resource key is resolved. For "color_in_12",
                // "projet_str_12" is tried first, then "projet_str_A12"; if both miss, the
                // introduction becomes "projet_str_A12". A plain "projet_str_" key that misses is
                // kept as written.
                if (!TextUtils.isEmpty(des) && (des.contains("projet_str_") || des.contains("color_in_"))) {
                    String rawDes = des;
                    if (des.contains("color_in_")) {
                        des = des.replace("color_in_", "projet_str_");
                    }
                    int desResId = Logger2.getStringResId(BaseApplication.cur(), des);
                    if (desResId != 0) {
                        des = BaseApplication.cur().getString(desResId);
                    } else {
                        if (rawDes.contains("color_in_")) {
                            des = rawDes.replace("color_in_", "projet_str_A");
                        }
                        desResId = Logger2.getStringResId(BaseApplication.cur(), des);
                        if (desResId != 0) {
                            des = BaseApplication.cur().getString(desResId);
                        }
                    }
                }
                // May be replaced below by the Juqing description when juqing is present and its
                // text resolves.
                item.setIntroduction(des);
                item.setSort(groupExtend.getSort());
                item.setBgColor(groupExtend.getBgColor());
                if (groupExtend.getFrame() != null) {
                    item.setFlameName(groupExtend.getFrame().name);
                }
                GroupExtend.Author author = groupExtend.getAuthor();
                if (author != null) {
                    item.setAuthorName(author.authorName);
                    // A non-empty authorDesRId takes precedence over authorDes; if that resource
                    // is not found, no author description is set.
                    if (TextUtils.isEmpty(author.authorDesRId)) {
                        item.setAuthorDes(author.authorDes);
                    } else {
                        int resId = Logger2.getStringResId(BaseApplication.cur(), author.authorDesRId);
                        if (resId != 0) {
                            item.setAuthorDes(BaseApplication.cur().getString(resId));
                        }
                    }
                    item.setAuthorSlogan(author.authorSlogan);
                    // headIcon1 alone decides the source for both icons: bundled asset files when
                    // it is set, otherwise URLs resolved by DownloadHelper.
                    if (TextUtils.isEmpty(author.headIcon1)) {
                        item.setHeadIcon1(DownloadHelper.resolveUrl(author.headUrl1));
                        item.setHeadIcon2(DownloadHelper.resolveUrl(author.headUrl2));
                    } else {
                        item.setHeadIcon1("file:///android_asset/yishujia/" + author.headIcon1);
                        item.setHeadIcon2("file:///android_asset/yishujia/" + author.headIcon2);
                    }
                }
                GroupExtend.Juqing juqing = groupExtend.getJuqing();
                if (juqing != null) {
                    if (TextUtils.isEmpty(juqing.desRId)) {
                        item.setIntroduction(juqing.des);
                    } else {
                        int resId = Logger2.getStringResId(BaseApplication.cur(), juqing.desRId);
                        if (resId != 0) {
                            item.setIntroduction(BaseApplication.cur().getString(resId));
                        }
                    }
                    item.setJuqingLabel(juqing.label);
                    item.setStoryPages(juqing.pages);
                }
                if (groupExtend.getChuanguang() != null) {
                    item.setNandu(groupExtend.getChuanguang().nandu);
                    item.setRewardDiam(groupExtend.getChuanguang().rewardDiam);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Takes the id's last decimal character: for id 1234 this is "4", so formatSubNum(4)
        // supplies the sub-number text.
        String lastDigit = String.valueOf(colorGroup.id).substring(String.valueOf(colorGroup.id).length() - 1);
        item.setSubNumInfo(getInstance().formatSubNum(Integer.valueOf(lastDigit)));
        return item;
    }

    public void loadDailyMaterials(final ResultCallback<List<MaterialInfo>> resultCallback) {
        // Page 1 with the query "Daily"; loadMaterials raises this category's page size to 1000,
        // so the whole category is requested as one page.
        loadMaterials(dailyCategoryId, "Daily", 1, resultCallback);
    }

    public void loadMaterials(int categoryId, String searchQuery, int pageIndex, final ResultCallback<List<MaterialInfo>> resultCallback) {
        // Later checks override the default of 40 or 8. Daily and VIP ids get 1000, and
        // categoryNone gets 16. For example, VIP id 476 asks for 1000 items whatever useLargePages
        // returns.
        int size = AppConfig.useLargePages() ? 40 : 8;
        if (categoryId == dailyCategoryId) {
            size = 1000;
        }
        if (categoryId == categoryNone) {
            size = 16;
        }
        if (categoryId == vipCategoryId) {
            size = 1000;
        }
        loadMaterialPage(categoryId, searchQuery, pageIndex, size, resultCallback);
    }

    public void loadMaterialsByPage(int categoryId, String searchQuery, int pageIndex, final ResultCallback<List<MaterialInfo>> resultCallback) {
        // categoryNone reads cached local pages with low page numbers remapped; any other category
        // goes through loadMaterials unchanged.
        if (categoryId == categoryNone) {
            int p = pageIndex;
            // Pages below 49 rotate within 1..48, shifted by the version code
            if (p < 49) {
                // Java's % keeps the dividend's sign, so negatives are corrected. With version
                // code 3, page 1 gives 0 - 2 = -2, then 46, then 47; page 2 gives 48; page 3 wraps
                // to 1. Pages 49 and up pass through as given.
                p = (p - 1) - Math.max(0, SdkHelper.getVersionCode() - 1);
                p = p % 48;
                if (p < 0) {
                    p = p + 48;
                }
                p = p + 1;
            }
            // localCategoryId, -1 and the page number mirror the parts of the cache key that
            // saveMaterialPages writes.
            LanleZoRepository.getInstance().loadLocalMaterials(localCategoryId, -1, p, new ResultCallback<ArrayList<MaterialInfo>>() {
                @Override
                public void onResult(final ArrayList<MaterialInfo> list) {
                    PaintActions.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCallback != null) {
                                resultCallback.onResult(list);
                            }
                        }
                    });
                }
            });
        } else {
            loadMaterials(categoryId, searchQuery, pageIndex, resultCallback);
        }
    }

    public void loadMaterialPage(final int categoryId, String searchQuery, int pageIndex, int pageSize, final ResultCallback<List<MaterialInfo>> resultCallback) {
        LanleZoRepository.getInstance().loadMaterialList(new MaterialQuery(searchQuery, categoryId), localCategoryId, categoryId, pageIndex, pageSize, false, false, new ResultCallback<ArrayList<MaterialInfo>>() {
            @Override
            public void onResult(final ArrayList<MaterialInfo> list) {
                // Daily, none and VIP pages are excluded from collection. A material counts as
                // matched when its name plus ".jpg" appears between commas in
                // ConfigCache.lastValue; for example, "cat" matches ",cat.jpg,". This runs before
                // the hand-off to the main thread.
                if (collectEnabled && categoryId != dailyCategoryId && categoryId != categoryNone && categoryId != vipCategoryId) {
                    for (MaterialInfo info : list) {
                        String str = info.materialName;
                        String unlockName = str + ".jpg";
                        if (ConfigCache.lastValue.contains("," + unlockName + ",")) {
                            matchedMaterials.add(info);
                        } else {
                            otherMaterials.add(info);
                        }
                    }
                }
                PaintActions.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onResult(list);
                        }
                    }
                });
            }
        });
    }

    // Writes the collected materials, matched ones first, as cached local pages of 8
    public void saveMaterialPages() {
        if (!collectEnabled) return;
        ArrayList<MaterialInfo> allMaterials = new ArrayList<>();
        // Each list is shuffled on its own, so matched items stay ahead of the others while the
        // order within each list changes on every call.
        Collections.shuffle(matchedMaterials);
        Collections.shuffle(otherMaterials);
        allMaterials.addAll(matchedMaterials);
        allMaterials.addAll(otherMaterials);
        // Index i lands on page i / 8 + 1. With 20 items, reaching index 8 writes page 1 and
        // reaching index 16 writes page 2. The final-item check then writes page 3, which holds
        // indices 16 to 19.
        int targetPage = 1;
        ArrayList<MaterialInfo> currentList = new ArrayList<>();
        for (int i = 0; i < allMaterials.size(); i++) {
            MaterialInfo info = allMaterials.get(i);
            int currentPage = i / 8;
            if (currentPage < targetPage) {
                currentList.add(info);
            } else if (currentPage == targetPage) {
                MaterialListResponse.MaterialListData listData = new MaterialListResponse.MaterialListData();
                listData.materialInfoDTOList = currentList;
                MaterialListResponse response = new MaterialListResponse();
                // Wrapped as a MaterialListResponse with code "200", so the cache file has the
                // same shape as a list response.
                response.code = "200";
                response.data = listData;
                String jsonStr = GsonHolder.getGson().toJson(response);
                String cacheKey = "all_Local_" + localCategoryId + "_-1_" + targetPage;
                LanleZoRepository.getInstance().writeCacheFile(localCategoryId, jsonStr, cacheKey);
                currentList.clear();
                targetPage++;
                currentList.add(info);
            }
            // Writes the last page, full or partial; with no collected materials the loop never
            // runs and nothing is written.
            if (i == allMaterials.size() - 1 && !currentList.isEmpty()) {
                MaterialListResponse.MaterialListData listData = new MaterialListResponse.MaterialListData();
                listData.materialInfoDTOList = currentList;
                MaterialListResponse response = new MaterialListResponse();
                response.code = "200";
                response.data = listData;
                String jsonStr = GsonHolder.getGson().toJson(response);
                String cacheKey = "all_Local_" + localCategoryId + "_-1_" + targetPage;
                LanleZoRepository.getInstance().writeCacheFile(localCategoryId, jsonStr, cacheKey);
            }
        }
    }

    public void loadRecommendGroups(ResultCallback<ArrayList<StoryItem>> resultCallback) {
        loadGroupsForCategory(recommendCategoryId, resultCallback);
    }

    public void loadTopGroups(ResultCallback<ArrayList<StoryItem>> resultCallback) {
        loadGroupsForCategory(bannerCategoryId, resultCallback);
    }

    /**
     * Requests every category from the repository even when some are cached; the loader rebuilds
     * the caches and answers with the whole category map.
     */
    public void loadAllGroups(final ResultCallback<Map<Integer, ArrayList<StoryItem>>> resultCallback) {
        LanleZoLoader loader = new LanleZoLoader(this, resultCallback);
        LanleZoRepository.getInstance().loadExploreAll(localCategoryId, true,loader);
    }

    public void loadNewGroups(ResultCallback<ArrayList<StoryItem>> resultCallback) {
        loadGroupsForCategory(topCategoryId, resultCallback);
    }

    public StoryItem getGroupOfMaterial(int materialId) {
        // Null for a material not indexed by an earlier loadAllGroups.
        return materialToGroup.get(materialId);
    }

    public void loadGroupsForCategory(final int categoryId, final ResultCallback<ArrayList<StoryItem>> resultCallback) {
        // A present category is answered synchronously, even if its list is empty. Otherwise
        // everything is loaded, and the callback receives that category's list, which is null if
        // the server sent no such category.
        if (groupsByCategory.containsKey(categoryId)) {
            if (resultCallback != null) {
                ArrayList<StoryItem> list = groupsByCategory.get(categoryId);
                resultCallback.onResult(list);
            }
        } else {
            loadAllGroups(new ResultCallback<Map<Integer, ArrayList<StoryItem>>>() {
                @Override
                public void onResult(Map<Integer, ArrayList<StoryItem>> map) {
                    if (resultCallback != null) {
                        ArrayList<StoryItem> result = map.get(categoryId);
                        resultCallback.onResult(result);
                    }
                }
            });
        }
    }

    public StoryItem findGroupById(int groupId) {
        // Linear search; returns null when groups are not loaded or no group has that id.
        for (StoryItem group : allGroups) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }
}
