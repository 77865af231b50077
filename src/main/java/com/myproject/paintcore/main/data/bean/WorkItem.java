package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

@Keep
public class WorkItem extends WorkBase {
    public long task_id;//任务id
    public int check_status;//	审核状态 1-未审核 2-审核通过 3-未通过
    public String cover_image;// 封面图片
    /**
     * Only videos fill this, so image items leave it empty.
     */
    public String origin_cover_img;// 原始封面图片(视频才有)
    public String video_url;//视频地址
    public int is_reward;//	是否打赏，0否，1是
    public int view_num;//	查看数量
    public String params_json;//草稿数据
    public long user_id ;//用户uid
    /**
     * Default to empty strings, so they are non-null unless assigned null.
     */
    public String user_avatar = "";
    public String user_nickname= "";

    public int coins_num;//积分数量
    public int zan_num;//点赞数量

    public int is_like;//是否点赞 0-未点赞 1-已点赞
    public int is_collect;//是否收藏 0-未收藏 1-已收藏
    public int is_follow;//是否关注 0-未关注 1-已关注
    public int follow_count;//关注数量
    public int fans_count;//粉丝数量

    /**
     * Only meaningful when check_status is 3.
     */
    public String check_text;//	审核失败的原因 check_status=3有效

}
