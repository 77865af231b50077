package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LoginUser implements Serializable {

    public String token ;//Token
    public String user_id ;//用户uid
    public String id;//用户ID
    public String username;//用户名
    public String nickname; //昵称
    public String avatar; //头像
    public String mobile;//手机号
    public String device_id;//全局统一的唯一标识
    /**
     * Every field is text, including score and the timestamps, so numeric use needs parsing that
     * can fail.
     */
    public String expires_in;//有效时长依据最终返回内容为准
    public String openid;//微信openid
    public String createtime;//创建时间戳
    public String expiretime;//过期时间戳
    public String score;//当前用户可用积分


}
