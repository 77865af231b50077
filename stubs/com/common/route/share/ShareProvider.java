// Stands in for the maker's platform SDK route contract com.common.route.share.ShareProvider (sharing). No
// member of it is called.
package com.common.route.share;

import provider.PaintListener;

public interface ShareProvider extends PaintListener {
}
