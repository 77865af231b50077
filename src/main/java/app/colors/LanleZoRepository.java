/*
 * Wraps the material loader of the same simple name in app.lanlezo and keeps in-memory lookups of
 * the main groups it returns. The load methods pass fixed numeric arguments to that loader and
 * hand the result to the caller. All of them except loadGroupedColorBooks post the result to the
 * main thread. loadGroupedColorBooks fills groupsById by child group id and indexes each group's
 * materials into itemByMaterialId and itemById. loadDefaultGroup then reads group 703 from that
 * cache, loading it first if absent.
 */
package app.colors;

import game.sdk.bridge.ResultCallback;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.LanleZoChildGroup;
import com.miribex.tada.material.LanleZoMainGroup;
import com.miribex.tada.material.MaterialInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bitmap.PaintActions;
import app.lanlezo.MaterialApi;

import app.feed.GroupedItemsProvider;

public class LanleZoRepository {
    private static LanleZoRepository instance;
    /**
     * Material id to the main group that lists it; a material listed by more than one group maps
     * to the last one indexed.
     */
    public Map<Integer, LanleZoMainGroup> itemByMaterialId = new HashMap<>();
    /**
     * Group id to group, filled only for groups that list at least one material, because the put
     * sits inside the material loop.
     */
    public Map<Integer, LanleZoMainGroup> itemById = new HashMap<>();
    /**
     * Child group id to its main groups, overwritten on each load of that id and never cleared.
     */
    public Map<Integer, ArrayList<LanleZoMainGroup>> groupsById = new HashMap<>();

    /**
     * Static bridge used by the anonymous callback in loadGroupedColorBooks to reach the private
     * indexer.
     */
    public static void indexGroupItems(LanleZoRepository lanleZoRepository, ArrayList arrayList) {
        lanleZoRepository.indexItems(arrayList);
    }

    private void indexItems(ArrayList<LanleZoMainGroup> arrayList) {
        if (arrayList == null) {
            return;
        }
        for (LanleZoMainGroup lanleZoMainGroup : arrayList) {
            // Null groups and groups without a material list are skipped rather than indexed.
            if (lanleZoMainGroup != null && lanleZoMainGroup.materialInfoDOList != null) {
                for (MaterialInfo materialInfo : lanleZoMainGroup.materialInfoDOList) {
                    this.itemByMaterialId.put(Integer.valueOf(materialInfo.id), lanleZoMainGroup);
                    this.itemById.put(Integer.valueOf(lanleZoMainGroup.id), lanleZoMainGroup);
                }
            }
        }
    }

    public static LanleZoRepository getInstance() {
        if (instance == null) {
            synchronized (LanleZoRepository.class) {
                if (instance == null) {
                    instance = new LanleZoRepository();
                }
            }
        }
        return instance;
    }

    public void loadAllMaterials(final ResultCallback<List<MaterialInfo>> resultCallback) {
        // Fetches the first page of 16 items for group 689, labelled "All", and delivers the list
        // unchanged on the main thread.
        app.lanlezo.LanleZoRepository.getInstance().loadMaterialList(new GroupedItemsProvider("All", 689), 608, 689, 1, 16, false, true, new ResultCallback<ArrayList<MaterialInfo>>() {
            @Override
            public void onResult(final ArrayList<MaterialInfo> arrayList) {
                PaintActions.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onResult(arrayList);
                        }
                    }
                });
            }
        });
    }

    public void loadLanleZoGroups(final ResultCallback<List<LanleZoMainGroup>> resultCallback) {
        // Fetches main groups with no parent object and both flags off, and delivers them on the
        // main thread.
        app.lanlezo.LanleZoRepository.getInstance().loadMainGroups(null, false, false, 608, new ResultCallback<ArrayList<LanleZoMainGroup>>() {
            @Override
            public void onResult(final ArrayList<LanleZoMainGroup> arrayList) {
                PaintActions.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onResult(arrayList);
                        }
                    }
                });
            }
        });
    }

    public LanleZoMainGroup getItemById(int i) {
        return this.itemById.get(Integer.valueOf(i));
    }

    public void loadMaterials(int i, String str, int i2, int i3, boolean z, final ResultCallback<List<MaterialInfo>> resultCallback) {
        // Forwards the caller's id, label, page, page size and flag, with the last loader flag
        // false, then posts the list to the main thread.
        app.lanlezo.LanleZoRepository.getInstance().loadMaterialList(new GroupedItemsProvider(str, i), 608, i, i2, i3, z, false, new ResultCallback<ArrayList<MaterialInfo>>() {
            @Override
            public void onResult(final ArrayList<MaterialInfo> arrayList) {
                PaintActions.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onResult(arrayList);
                        }
                    }
                });
            }
        });
    }

    public void loadGroupedColorBooks(final ResultCallback<Map<Integer, ArrayList<LanleZoMainGroup>>> resultCallback) {
        // Runs on whatever thread the loader calls back on, without posting to the main thread.
        app.lanlezo.LanleZoRepository.getInstance().loadAlbumAll(608, new ResultCallback<ArrayList<LanleZoChildGroup>>() {
            @Override
            public void onResult(ArrayList<LanleZoChildGroup> arrayList) {
                // An empty or null result leaves the cache as it was, and the caller still
                // receives the current map.
                if (arrayList != null && !arrayList.isEmpty()) {
                    for (LanleZoChildGroup lanleZoChildGroup : arrayList) {
                        ArrayList<LanleZoMainGroup> arrayList2 = lanleZoChildGroup.lanleZoChildrenGroupDTOList;
                        LanleZoRepository.this.groupsById.put(Integer.valueOf(lanleZoChildGroup.id), arrayList2);
                        LanleZoRepository.indexGroupItems(LanleZoRepository.this, arrayList2);
                    }
                }
                if (resultCallback != null) {
                    resultCallback.onResult(LanleZoRepository.this.groupsById);
                }
            }
        });
    }

    public void loadMaterialsPaged(int i, String str, int i2, boolean z, ResultCallback<List<MaterialInfo>> resultCallback) {
        int dayNo = MaterialApi.getInstance().computeDayNo(BaseApplication.cur());
        // Only the first page of a flagged load grows with the day count: dayNo 1 gives 16, dayNo
        // 3 gives 28, and dayNo 4 would give 34 but is capped at 32.
        int i3 = 16;
        if (z && i2 == 1) {
            i3 = Math.min(32, (dayNo - 1) * 6 + 16);
        }
        loadMaterials(i, str, i2, i3, z, resultCallback);
    }

    public void loadMaterialsForCategory(int i, String str, int i2, ResultCallback<List<MaterialInfo>> resultCallback) {
        // The extra flag is on only for category id -1, which enables the day-based first page
        // size.
        loadMaterialsPaged(i, str, i2, i == -1, resultCallback);
    }

    public void loadDefaultGroup(final ResultCallback<ArrayList<LanleZoMainGroup>> resultCallback) {
        // A cached group 703 is returned at once on the caller's thread; the load path below
        // replies later on the main thread.
        if (this.groupsById.containsKey(703)) {
            if (resultCallback != null) {
                resultCallback.onResult(this.groupsById.get(703));
                return;
            }
            return;
        }
        loadGroupedColorBooks(new ResultCallback<Map<Integer, ArrayList<LanleZoMainGroup>>>() {
            @Override
            public void onResult(Map<Integer, ArrayList<LanleZoMainGroup>> map) {
                // Can be null if the loaded data has no group 703, and that null is passed to the
                // caller.
                final ArrayList<LanleZoMainGroup> arrayList = map.get(703);
                PaintActions.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onResult(arrayList);
                        }
                    }
                });
            }
        });
    }
}
