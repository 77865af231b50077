// Stands in for the maker's platform SDK route contract com.common.route.gaid.GaidProvider (the Google
// advertising id). No member of it is called.
package com.common.route.gaid;

import provider.PaintListener;

public interface GaidProvider extends PaintListener {
}
