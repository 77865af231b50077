package album;

import com.miribex.tada.material.LanleZoMainGroup;

import app.colors.LanleZoRepository;
import game.sdk.bridge.ResultCallback;

/**
 * The album (a group of the catalogue's album category) an album page shows, found by its id among
 * the albums the album list loads.
 */
public class AlbumDesData {
    public final int gID;

    public AlbumDesData(int gID) {
        this.gID = gID;
    }

    /** The album with its pictures, or null when the albums could not be loaded or hold no such id. */
    public void fetchAlbum(final ResultCallback<LanleZoMainGroup> callback) {
        LanleZoRepository.getInstance().loadDefaultGroup(albums -> callback.onResult(LanleZoRepository.getInstance().getItemById(gID)));
    }
}
