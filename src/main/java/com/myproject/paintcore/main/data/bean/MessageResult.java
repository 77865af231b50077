/*
 * Serializable message-center result holding the MessageItem entries and the user's coins_num.
 */
package com.myproject.paintcore.main.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class MessageResult implements Serializable {
    /**
     * 	"coins_num": 3711,
     * 		"list": []
     */
    public List<MessageItem> list;
    public int coins_num;
}
