// Stands in for the maker's platform SDK route contract com.common.route.givengift.GivenGiftProvider (gifts
// handed out by the platform). No member of it is called.
package com.common.route.givengift;

import provider.PaintListener;

public interface GivenGiftProvider extends PaintListener {
}
