/*
 * Decides whether the app may show notifications and records which notification opened it. On
 * Android 8.0 and later both a reflective notification-service query and the "notify_channel"
 * importance check must pass; on older versions a reflective AppOps check decides. The result is
 * logged each time. A lazily created singleton holds the checks, while notifyId is a static field
 * that handleIntent sets.
 */
package app.notify;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import app.paint.debug.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotifyHelper {
    /**
     * Shared process-wide. It is null until handleIntent sees an intent and is overwritten by each
     * later one.
     */
    public static String notifyId;

    private static NotifyHelper instance;
    /**
     * Double-checked locking creates one instance; the instance methods keep no state of their
     * own.
     */
    public static NotifyHelper getInstance() {
        if (instance == null) {
            synchronized (NotifyHelper.class) {
                if (instance == null) {
                    instance = new NotifyHelper();
                }
            }
        }
        return instance;
    }

    public boolean isNotificationEnabled(Context context) {
        boolean enbale;
        int version = Build.VERSION.SDK_INT;
        // Both checks must be true; a disabled channel alone reports notifications as off.
        if (version >= Build.VERSION_CODES.O) {
            enbale = isNotificationsEnabledByService(context)
                    && isChannelEnabled(context);
        } else {
            enbale = checkAppOpsNotification(context);
        }
        Logger2.log("NotifyHelper", "获取通知开启状态.>" + enbale);
        return enbale;
    }

    /**
     * 通过反射调用通知服务的areNotificationsEnabledForPackage判断通知是否开启，反射失败时视为开启
     */
    private boolean isNotificationsEnabledByService(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method getService = mNotificationManager.getClass().getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object iNotificationManager = getService.invoke(mNotificationManager);
            Method areNotificationsEnabledForPackage = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, int.class);
            areNotificationsEnabledForPackage.setAccessible(true);
            // Any exception, for example a missing or blocked hidden method, falls through to
            // true, so notifications count as enabled.
            return (boolean) areNotificationsEnabledForPackage.invoke(iNotificationManager, pkg, uid);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 检查notify_channel渠道是否被关闭，渠道不存在时视为开启
     */
    private boolean isChannelEnabled(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("notify_channel");
        if (notificationChannel == null) {
            return true;
        }
        // Only IMPORTANCE_NONE counts as off; any other importance, even low, counts as on.
        if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            return false;
        } else{
            return true;
        }
    }

    /**
     * 通过反射调用AppOpsManager.checkOpNoThrow检查OP_POST_NOTIFICATION是否允许
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean checkAppOpsNotification(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod =
                    appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure lands here as false, the opposite of the service check's
        // fallback.
        return false;
    }

    /**
     * A null intent keeps the previous notifyId, and an intent without the extra sets it to null.
     */
    public static void handleIntent(Intent i) {
        if (i == null) {
            return;
        }
        notifyId = i.getStringExtra("notifyId");
        Logger2.log("NotifyHelper", "通过通知打开.>"+notifyId);
    }


}
