// Stands in for the maker's platform SDK route contract com.common.route.age.AgeProvider: the age gate
// (implemented by the app's AgeDialogProvider).
package com.common.route.age;

import android.app.Activity;

import provider.PaintListener;

public interface AgeProvider extends PaintListener {

    String getAgeValue();

    void setAgeOptionListener(AgeOptionListener listener);

    void showAge(Activity activity, String ageControlConfig, ShowAgeCallBack callBack);
}
