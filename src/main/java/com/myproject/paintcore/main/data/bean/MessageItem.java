package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 消息中心
 */
@Keep
public class MessageItem implements Serializable {
    public int msg_type;//数据类型 0:系统消息 1:任务审核通知 2:心愿单奖励
    public String content ;//消息内容
    public long user_id; //消息推送人uid
    /**
     * task_id and coins change meaning with msg_type: for type 2 they hold a wish-list id and
     * points.
     */
    public long task_id; //任务id（msg_type=2时表示心愿单id）
    public String user_nickname; //用户昵称
    public String user_avtar; //用户头像
    public String cover_image; //封面图片
    public long id;//通知id
    public int coins;//当msg_type=2时表示获得的积分，不为零显示积分
    public boolean isWallpaper;//是否是壁纸
}
