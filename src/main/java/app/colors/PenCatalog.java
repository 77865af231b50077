/*
 * Supplies brush templates: a fixed list of eight pen templates built once and cached, plus new
 * ear and stamp templates made on every call. Unlock state is kept by ColorRecordStore, which save
 * queries and delete updates, so the catalog itself stores none.
 */
package app.colors;

import com.myproject.paintcore.R;
import com.myproject.paintcore.model.ToolItem;
import com.myproject.paintcore.model.ParticleTemplate;

import app.bitmap.AppConfig;

import java.util.ArrayList;

public class PenCatalog {
    private ArrayList<ParticleTemplate> items;

    private static PenCatalog instance = null;

    public static PenCatalog getInstance() {
        if (instance == null) {
            synchronized (PenCatalog.class) {
                if (instance == null)
                    instance = new PenCatalog();
            }
        }
        return instance;
    }

    public boolean save(ParticleTemplate particle) {
        // Returns ColorRecordStore's unlocked status for the given template and writes nothing.
        return ColorRecordStore.getInstance().isPenUnlocked(particle);
    }

    public ParticleTemplate createEar() {
        return new ParticleTemplate("ear", 0, 0, R.mipmap.kj02069901593, R.mipmap.kj1812061332, R.string.projet_str_80006,
                R.raw.ear, "pen/ear.png", 2f, 0,
                2, 0, 0);
    }


    /**
     * Uses the same resources and sound as createEar, but the image path comes from the tool item,
     * so a null toolItem throws NullPointerException.
     */
    public ParticleTemplate createStamp(ToolItem toolItem) {
        return new ParticleTemplate("stamp", 0, 0, R.mipmap.kj02069901593, R.mipmap.kj1812061332, R.string.projet_str_80006,
                R.raw.ear, toolItem.path, 8f, 0,
                0, 0, 30);
    }

    public ParticleTemplate getFirst() {
        // Yields the maker template, the first one added by loadItems; because the list is built
        // on demand, this never sees an empty list.
        return loadItems().get(0);
    }

    public ArrayList<ParticleTemplate> loadItems() {
        // The list is built once and the same instance is returned afterwards, so a caller that
        // modifies it changes the catalog for every later caller.
        if (items != null) {
            return items;
        }
        items = new ArrayList<ParticleTemplate>();

        items.add(new ParticleTemplate("maker", 0, 0, R.mipmap.kj1469576338, R.mipmap.kj1127951093, R.string.projet_str_80007,
                R.raw.maker, "pen/maker.png", 5f, 0,
                2, 0, 0));

        // The AppConfig switch is read only when the list is first built; a later change to it
        // does not reach the cached qianbi template.
        items.add(new ParticleTemplate("qianbi", AppConfig.isOpenUnlockMoreAd()?1:0, 0, R.mipmap.kj554518261, R.mipmap.kj057678565, R.string.projet_str_80004,
                R.raw.pencil, "pen/qianbi.png", 1f, 0,
                2, 0, 0));
        items.add(new ParticleTemplate("nabi", 1, 0, R.mipmap.kj01682178130, R.mipmap.kj1812061332, R.string.projet_str_80006,
                R.raw.maker, "pen/nabi.png", 3f, 0,
                5, 0, 10));

        items.add(new ParticleTemplate("watermarker", 1, 0, R.mipmap.kj675880925, R.mipmap.kj1302137879, R.string.projet_str_80007,
                R.raw.maker, "pen/waterMaker.png", 6f, 0,
                2, 0, 0));

        items.add(new ParticleTemplate("pengqi", 1, 0, R.mipmap.kj1357598590, R.mipmap.kj01717561500, R.string.projet_str_80008,
                R.raw.brush, "pen/pengqi.png", 7f, 0.5f,
                30, 0, 10));

        items.add(new ParticleTemplate("shuazi", 1, 0, R.mipmap.kj1204871742, R.mipmap.kj1147651010, R.string.projet_str_80005,
                R.raw.brush, "pen/shuazi.png", 4f, 0,
                2, 0, 0));
        
        items.add(new ParticleTemplate("shuicai", 1, 0, R.mipmap.kj02069901593, R.mipmap.kj486756158, R.string.projet_str_80036,
                R.raw.brush, "pen/shuicaibi.png", 5f, 0.2f,
                10, 0, 10));

        items.add(new ParticleTemplate("qianzi", 1, 0, R.mipmap.kj077285898, R.mipmap.kj1203825692, R.string.projet_str_80004,
                R.raw.pencil, "pen/qianzhibi.png", 0.5f, 0,
                2, 0, 0));

        return items;
    }

    public void delete(ParticleTemplate particle) {
        // Marks the pen as unlocked in ColorRecordStore by its name; the cached templates are not
        // changed.
        ColorRecordStore.getInstance().unlockPen(particle.name);
    }
}
