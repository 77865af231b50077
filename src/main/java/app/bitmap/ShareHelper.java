/*
 * Sends images, videos or other files to other apps through an ACTION_SEND intent wrapped in a
 * system chooser. On API 24 and later the file is exposed through a FileProvider under the
 * authority packageName + ".ComFileProvider" with read permission; older versions use a plain file
 * Uri. shareFileToApp can aim the intent at one app's share activity, grants read access to a
 * fixed list of packages, and turns any exception into a "Share failed" toast. Every launch goes
 * through startActivitySafely.
 */
package app.bitmap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.safedk.android.utils.Logger;

import java.io.File;

public class ShareHelper {
    /**
     * Always returns true, because shareFileToApp catches its own exceptions and shows them as a
     * toast.
     */
    public static boolean shareToInstagram(Context context, String image) {
        shareFileToApp(context, image, "com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
        return true;
    }

    public static void shareImage(Context context, String image) {
        shareFileToApp(context, image, null, null);
    }

    /**
     * A null filePath makes this do nothing, with no toast. A target is set only when both
     * packageName and className are non-null; otherwise the chooser lists every matching app.
     */
    private static void shareFileToApp(Context context, String filePath, String packageName, String className) {
        disableFileUriExposure();
        if (filePath != null) {
            try {
                Uri fileUri;

                Intent shareIntent = new Intent();
                if (packageName != null && className != null) {
                    // Weibo is matched by package alone, so the system picks its share activity;
                    // other apps get an explicit component.
                    if (packageName.equals("com.sina.weibo")) {
                        shareIntent.setPackage(packageName);
                    } else {
                        shareIntent.setComponent(new ComponentName(packageName, className));
                    }
                }
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".ComFileProvider", new File(filePath));
                    // The receiving app is unknown until the user picks from the chooser, so each
                    // listed package is granted access to the Uri in advance.
                    context.grantUriPermission("com.tencent.mm", fileUri, 1);
                    context.grantUriPermission("com.instagram.android", fileUri, 1);
                    context.grantUriPermission("com.whatsapp", fileUri, 1);
                    context.grantUriPermission("com.sina.weibo", fileUri, 1);
                    context.grantUriPermission("com.tencent.mobileqq", fileUri, 1);
                    context.grantUriPermission("com.tencent.mobileqq", fileUri, 1);
                    context.grantUriPermission("com.facebook.orca", fileUri, 1);
                    context.grantUriPermission("com.facebook.katana", fileUri, 1);
                    context.grantUriPermission("com.twitter.android", fileUri, 1);
                    context.grantUriPermission("jp.naver.line.android", fileUri, 1);
                    context.grantUriPermission("com.skype.raider", fileUri, 1);
                    context.grantUriPermission("com.android.chrome", fileUri, 1);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    fileUri = Uri.fromFile(new File(filePath));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                }
                shareIntent.setType("image/*");
                startActivitySafely(context, Intent.createChooser(shareIntent, "Share"));
            } catch (Exception t) {
                AppUtils.showToast(context, "Share failed");
            }
        }
    }

    /**
     * Always returns true; the try here only catches what shareFileToApp itself lets escape.
     */
    public static boolean shareToFacebook(Context context, String image) {
        try {
            shareFileToApp(context, image, "com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * The policy is installed from build() before detectFileUriExposure is called, so the new VM
     * policy has no checks. It replaces any earlier policy, which lets the file Uri used below API
     * 24 be sent without a StrictMode violation.
     */
    private static void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * There is no try/catch here, so exceptions reach the caller. FileProvider.getUriForFile
     * throws IllegalArgumentException for a path outside its configured roots.
     */
    public static void shareFile(Context context, String filePath, String type, String title) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".ComFileProvider", new File(filePath));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(new File(filePath));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType(type);

        Intent chooserIntent = Intent.createChooser(shareIntent, title);
        // The check is made against the inner intent. When no app handles the type, nothing opens
        // and the call returns silently.
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivitySafely(context, chooserIntent);
        }
    }

    public static void shareVideo(Context context, String path) {
        // A null title leaves the chooser with its default heading.
        shareFile(context, path, "video/*", null);
    }

    // Logs the call and ignores a null intent before starting the activity
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
