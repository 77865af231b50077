package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import com.miribex.tada.material.MaterialInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of WorkItem and WorkPage, so both carry the sources list.
 */
@Keep
public class WorkBase implements Serializable {

    /**
     * "sources": [ 	素材列表
     * 				"type": "image", 		类型 image-图片 video 视频
     * 			"url": "" 		地址
     * 			]
     */

    public ArrayList<MaterialInfo> sources;
}
