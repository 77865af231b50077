// Stands in for the maker's platform SDK route contract com.common.route.privacy.PrivacyBaseProvider (the
// privacy policy). No member of it is called.
package com.common.route.privacy;

import provider.PaintListener;

public interface PrivacyBaseProvider extends PaintListener {
}
