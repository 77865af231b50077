/*
 * Bundles a material, a name and the drawing record ColorRecordStore returns for that pair,
 * fetched or created at construction, for the finish page to share.
 */
package finish.page;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.model.DrawRecord;

import app.colors.ColorRecordStore;

public class ShareContext {
    public DrawRecord draft;
    public MaterialInfo project;
    public String name;

    public ShareContext(MaterialInfo project, String name) {
        this.name = name;
        this.project = project;

        draft = ColorRecordStore.getInstance().getOrCreateRecord(project, name);
    }
}
