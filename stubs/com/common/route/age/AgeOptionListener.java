// Stands in for the maker's platform SDK listener com.common.route.age.AgeOptionListener: told when the age
// dialog was answered (closeFlag: closed without an answer).
package com.common.route.age;

public interface AgeOptionListener {

    void onResult(Boolean closeFlag);
}
