package profile;

/**
 * The user whose page FollowFragment shows, as its arguments give it: id, avatar, nickname and
 * whether the signed-in user follows them (1) or not (0).
 */
public class PaintListener {
    public final String userId;
    public String avatar;
    public String nickname;
    public int isFollow;

    public PaintListener(String userId, String avatar, String nickname, int isFollow) {
        this.userId = userId;
        this.avatar = avatar;
        this.nickname = nickname;
        this.isFollow = isFollow;
    }
}
