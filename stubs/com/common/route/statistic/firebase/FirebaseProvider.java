// Stands in for the maker's platform SDK route contract com.common.route.statistic.firebase.FirebaseProvider
// (Firebase statistics). No member of it is called.
package com.common.route.statistic.firebase;

import provider.PaintListener;

public interface FirebaseProvider extends PaintListener {
}
