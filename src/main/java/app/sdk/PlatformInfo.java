package app.sdk;

import provider.PaintListener;

/**
 * Contract for the message and version of the platform SDK in the build.
 */
public interface PlatformInfo extends PaintListener {

    String getPlatformMessage();

    String getPlatformVersion();
}
