/*
 * Serializable reward and scoring settings: release streak state, score costs for releasing and
 * renaming, free and paid avatar lists, and per-streak rewards held in ReleaseDaysReward.
 */
package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 打赏相关配置 Entity
 */

@Keep
public class RewardConfig implements Serializable {

    public int continuous_release_day;//	发布任务的天数

    public boolean tody_relase;//	当天是否发布了任务，用于没大于一天的时候检测是否提供已发布任务

    public int  release_des_score;// 发布任务心愿成功减少的积分

    public int change_nickname_use_score;//	修改昵称

    public List<String> default_avtar_list;//	默认头像地址列表

    public List<AvatarItem> charge_avtar_list;//收费头像对象列表

    public ReleaseDaysReward release_days_reward;//	连续发布任务奖励的积分

}
