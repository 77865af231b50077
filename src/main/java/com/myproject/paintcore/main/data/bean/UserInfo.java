package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UserInfo implements Serializable {
    public String token ;//Token
    public String id;//用户ID
    public String username;//用户名
    public String nickname; //昵称
    public String avatar; //头像
    /**
     * user_id holds the uid as a long because the response gives id as text; this class does no
     * conversion itself.
     */
    public long user_id;//用户uid 接口返回id是字符串 需要转一下
    public int has_new_data;//发现页是否有新的数据0:没有 1:有
    public int is_follow;//当前用户是否被关注 0-未关注  1-已关注
    public int requestNetFollow;

    public int zan_count;//获赞数量
    public int follow_count;//关注
    public int fans_count;//粉丝数量
    public int coins_num;//当前用户可用积分
    public int reward_coins_limit;//限制给别人打字的积分数
}
