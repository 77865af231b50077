// Stands in for the maker's platform SDK route contract com.common.route.pay.PayProvider (payment). No member
// of it is called.
package com.common.route.pay;

import provider.PaintListener;

public interface PayProvider extends PaintListener {
}
