// Stands in for the maker's platform SDK callback com.common.route.age.ShowAgeCallBack: the age value
// ("1" above 13, "2" below) when the age gate ends.
package com.common.route.age;

public interface ShowAgeCallBack {

    void ageFinish(String age, Boolean closeFlag);
}
