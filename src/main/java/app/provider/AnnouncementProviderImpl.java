package app.provider;

import com.common.route.announcement.AnnouncementProvider;

/**
 * Announcement service bound in the route table; the contract asks nothing of it here.
 */
public final class AnnouncementProviderImpl implements AnnouncementProvider {
}
