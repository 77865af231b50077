package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 消息中心
 */
@Keep
public class NotificationItem implements Serializable {
    public int type;//消息通过类型 0续通知 1点赞 2打赏
    public String remark ;//备注信息
    public String create_time; //创建时间
    public long user_id; //用户ID
    public long task_id; //任务ID
    public String user_nickname; //用户昵称
    public String user_avatar; //用户头像
    public String task_media_url;//作品资源地址
    public long id;//通知id
    public int is_follow;
    public int requestNetFollow;
    /**
     * Read task_media_url according to media_type: 1 means an image, 2 a video.
     */
    public int media_type;//作品类型 1图片 2视频
}
