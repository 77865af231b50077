// Stands in for the maker's platform SDK route contract com.common.route.privacy.GDPRProvider (GDPR consent).
// No member of it is called.
package com.common.route.privacy;

import provider.PaintListener;

public interface GDPRProvider extends PaintListener {
}
