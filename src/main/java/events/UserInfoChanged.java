package events;

import com.myproject.paintcore.main.data.bean.UserInfo;

/**
 * Posted by DataRepository each time a fresh user profile has been fetched and cached.
 */
public class UserInfoChanged {
    public final UserInfo userInfo;

    public UserInfoChanged(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
