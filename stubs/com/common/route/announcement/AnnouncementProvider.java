// Stands in for the maker's platform SDK route contract com.common.route.announcement.AnnouncementProvider
// (in-app announcements). No member of it is called.
package com.common.route.announcement;

import provider.PaintListener;

public interface AnnouncementProvider extends PaintListener {
}
