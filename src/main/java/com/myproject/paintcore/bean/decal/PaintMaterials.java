/*
 * Serializable bundle for one paint id holding a list of BeautifyItem decals and a list of
 * MatrixData. The two lists are stored independently and nothing here ties their sizes or order
 * together.
 */
package com.myproject.paintcore.bean.decal;

import androidx.annotation.Keep;

import com.myproject.paintcore.bean.beautify.BeautifyItem;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class PaintMaterials implements Serializable {

    /**
     * Kept as an int here, while PaintProgressRecord keeps its paintId as a String.
     */
    private int paintId;
    private ArrayList<BeautifyItem> decals;
    private ArrayList<MatrixData> matrixs;

    public ArrayList<BeautifyItem> getDecals() {
        return decals;
    }

    public void setDecals(ArrayList<BeautifyItem> decals) {
        this.decals = decals;
    }

    public int getPaintId() {
        return paintId;
    }

    public void setPaintId(int paintId) {
        this.paintId = paintId;
    }

    public ArrayList<MatrixData> getMatrixs() {
        return matrixs;
    }

    public void setMatrixs(ArrayList<MatrixData> matrixs) {
        this.matrixs = matrixs;
    }


}
