// Stands in for the maker's platform SDK route contract com.common.route.banhao.BanhaoProvider: the licence
// ("banhao") and app-filing numbers shown in some markets.
package com.common.route.banhao;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import provider.PaintListener;

public interface BanhaoProvider extends PaintListener {

    void showBanhao(Context context);

    String getBanhaoString();

    String getBanhaoCode();

    String getAppFilingsString();

    List<String> getBanhaoByPrivacy(Activity activity);

    String getBanhaoInGame(Activity activity);
}
