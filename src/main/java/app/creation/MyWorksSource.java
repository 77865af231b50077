/*
 * Returns, on each call, whatever record list the ColorRecordStore singleton currently holds, to
 * be shown as the user's works.
 */
package app.creation;

import com.myproject.paintcore.model.DrawRecord;

import java.util.List;

import app.colors.ColorRecordStore;

public class MyWorksSource {
    private final String category;
    public MyWorksSource(String category) {
        this.category = category;
    }

    public List<DrawRecord> getWorks(){
        return ColorRecordStore.getInstance().getRecords();
    }
}
