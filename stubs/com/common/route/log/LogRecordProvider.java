// Stands in for the maker's platform SDK route contract com.common.route.log.LogRecordProvider (log records).
// No member of it is called.
package com.common.route.log;

import provider.PaintListener;

public interface LogRecordProvider extends PaintListener {
}
