/*
 * Holds the material records synced after a share and the pending flag that ShareRecordPage's back
 * button sets.
 */
package share;

import com.miribex.tada.material.MaterialInfo;

import java.util.ArrayList;

public class ShareRecordState {
  public final ArrayList<MaterialInfo> records;
  public String shareText = "";
  public boolean pending = false;

  public ShareRecordState(ArrayList<MaterialInfo> records) {
    this.records = records;
  }
}
