// Stands in for the maker's platform SDK route contract com.common.route.permission.PermissionRequestProvider
// (runtime permission requests). No member of it is called.
package com.common.route.permission;

import provider.PaintListener;

public interface PermissionRequestProvider extends PaintListener {
}
