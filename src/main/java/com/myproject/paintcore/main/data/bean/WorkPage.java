package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class WorkPage extends WorkBase {

    /**
     *   "total": 30, 总数量
     * 		"page_size": 10, 每页条数
     * 		"page": 1, 当前第几页
     */

    public int total;//总数量
    public int page_size; //	每页条数
    /**
     * Counts from 1; with total 30 and page_size 10 there are 3 pages.
     */
    public int page ;//	当前第几页

    public ArrayList<WorkItem> data;
}
