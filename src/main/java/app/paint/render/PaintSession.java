/*
 * Holds the queue of previously painted areas for one picture and hands them out one at a time.
 * The painted list is built once from PaintResourceCache and cached. items is a separate working
 * copy that takeNext drains and resetItems refills, so count reports the full cached size however
 * far the queue has advanced. progress compares the areas taken against the size at construction.
 */
package app.paint.render;

import achievement.PaintResourceCache;

import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.model.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次绘画会话数据与操作封装。
 * <p>
 * 持有已绘制项的列表，并提供待办队列的出队、重置与进度计算。
 * 由外部视图（AnimatedPaintView）持有与驱动。
 */
public class PaintSession {
    public String folder;
    public final String fileName;
    public PaintProgressRecord itemConfig;
    public String category;

    // 待处理的绘制项队列
    public List<AreaInfo> items;

    public boolean finished =false;

    // 初始项数，用于进度计算的总量基准
    private int initialCount = 1;
    // 剩余项数，用于进度计算
    private int remaining;
    private List<AreaInfo> pendingItems;
    public PaintSession(String folder, String fileName, String category,
                        PaintProgressRecord itemConfig) {
        this.folder = folder;
        this.fileName = fileName;
        this.itemConfig = itemConfig;
        this.category = category;
       items=new ArrayList<>();
        items.addAll(loadItems());
        initialCount = items.size();
        remaining = initialCount;
    }

    /**
     * Returns the cache when it has entries; otherwise it rebuilds it in paintedItemIds order,
     * adding the first area whose identify matches each id. An empty result is rebuilt on every
     * call.
     */
    private List<AreaInfo> loadItems() {
        // 如果 pendingItems 不为空，则返回它
        if (pendingItems != null&&!pendingItems.isEmpty()) {
            return pendingItems;
        } else {
            pendingItems=new ArrayList<>();
        }
        List<AreaInfo> allItems = PaintResourceCache.getInstance().getAreas(folder, category);
        if (itemConfig!= null && itemConfig.paintedItemIds != null)
      {
            for (int i = 0; i < itemConfig.paintedItemIds.size(); i++) {
                for (AreaInfo item : allItems) {
                    if (item.getIdentify() == itemConfig.paintedItemIds.get(i)) {
                        pendingItems.add(item);
                        break;
                    }
                }
            }
        }
       return pendingItems;
    }

    public boolean isEmpty() {
        return  items.isEmpty() ;
    }

    public int count() {
        return loadItems().size();
    }

    public float progress() {
        // Example: with 10 items at construction, after the fourth takeNext remaining is 6 and
        // progress is 0.4. remaining changes only in takeNext, so after resetItems it keeps its
        // old value until the next take.
        return (initialCount - remaining) / (initialCount * 1.0f);
    }

    public AreaInfo takeNext() {
       if(!items.isEmpty())
       {
           remaining = items.size()-1;
           // Removing from the front makes areas come out in paintedItemIds order.
           AreaInfo item = items.remove(0);
           return item;
       }
        return  null;

    }


    public boolean markFinished() {
        // One-way flag: nothing here clears it again.
        finished = true;
        return true;
    }

    public void resetItems() {
        items.clear();
        items.addAll(loadItems());
    }
}
