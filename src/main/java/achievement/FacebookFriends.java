/*
 * Checks whether a FacebookItem's name is in a comma-delimited accepted list kept in MmkvStore,
 * returning null when the name is empty.
 */
package achievement;

import android.text.TextUtils;

import app.bitmap.MmkvStore;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.bean.facebook.FacebookItem;

public class FacebookFriends {

    private static FacebookFriends instance;

    private FacebookFriends() {
    }

    public static FacebookFriends getInstance() {
        if (instance == null) {
            synchronized (FacebookFriends.class) {
                if (instance == null) {
                    instance = new FacebookFriends();
                }
            }
        }

        return instance;
    }

    public Boolean isFacebookAccepted(FacebookItem member) {
        if (TextUtils.isEmpty(member.getName())) {
            return  null;
        }
        // The name is wrapped in commas so that only whole entries match. For example, "a" does
        // not match ",ab,", but it does match ",ab,a,".
        return getAcceptedFacebookList().contains("," + member.getName() + ",");
    }

    public String getAcceptedFacebookList() {
        return (String) MmkvStore.getValue(BaseApplication.cur(), "FACEBOOK_LIST", "KEY_FACEBOOK_ACCEPTED", ",");
    }
}
