// Stands in for the maker's platform SDK class com.common.common.permission.PermissionRequestProviderImp: the
// platform's runtime-permission helper, bound in the route table. The contract asks nothing of it here.
package com.common.common.permission;

import com.common.route.permission.PermissionRequestProvider;

public class PermissionRequestProviderImp implements PermissionRequestProvider {
}
