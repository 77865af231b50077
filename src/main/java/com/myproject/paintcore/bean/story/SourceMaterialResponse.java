/*
 * Bean for a response carrying a code string, a message and a list of MaterialInfo entries, the
 * same element type that StoryItem keeps in its sources.
 */
package com.myproject.paintcore.bean.story;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class SourceMaterialResponse implements Serializable {

    private String code;
    private String msg;
    private ArrayList<com.miribex.tada.material.MaterialInfo> sourceMaterials;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself, or null if none was set; changes made through it alter this
     * response.
     */
    public ArrayList<com.miribex.tada.material.MaterialInfo> getSourceMaterials() {
        return sourceMaterials;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSourceMaterials(ArrayList<com.miribex.tada.material.MaterialInfo> sourceMaterials) {
        this.sourceMaterials = sourceMaterials;
    }


}
