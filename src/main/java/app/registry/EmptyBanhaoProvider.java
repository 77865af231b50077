/*
 * Gives the BanhaoProvider contract a do-nothing implementation: showBanhao has no effect and
 * every string getter returns an empty string.
 */
package app.registry;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import java.util.List;

/**
 * 备案号提供方的空实现。
 */
public final class EmptyBanhaoProvider implements BanhaoProvider {
    @Override
    public void showBanhao(Context context){
    }

    @Override
    public String getBanhaoString(){
        return "";
    }

    @Override
    public String getBanhaoCode(){
        return "";
    }

    @Override
    public String getAppFilingsString(){
        return "";
    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<String> getBanhaoByPrivacy(Activity activity){
        return null;
    }

    @Override
    public String getBanhaoInGame(Activity activity){
        return "";
    }
}
