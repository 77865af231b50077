/*
 * Serializable response with code, msg and a data object whose list holds MaterialInfo items for
 * one group.
 */
package com.miribex.tada.material;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class MaterialListResponse implements Serializable {

    public String code;
    public String msg;

    public MaterialListData data;

    @Keep
    public static class MaterialListData implements Serializable {
        // 組內素材
        public ArrayList<MaterialInfo> materialInfoDTOList;
    }
}
