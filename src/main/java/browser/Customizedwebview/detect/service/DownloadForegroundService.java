/*
 * Keeps a download service in the foreground and shows its progress in one notification. onCreate
 * builds the notification, creating a low-importance channel on Android O and later, and starts
 * the service in the foreground under id 1. onStart registers the service with the default
 * EventBus. After that, each ProgressEvent reaches onUpdate on the main thread, which changes the
 * text and bar on the shared builder and posts it again under the same id. onDestroy cancels the
 * app's notifications and unregisters the service.
 */
package browser.Customizedwebview.detect.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import browser.events.ProgressEvent;
import browser.ui.activities.DownloadedActivity;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadForegroundService extends Service {
    private NotificationManager mNotificationManager;
    /**
     * Built in onCreate, then edited and rebuilt by onUpdate for each progress event, so all
     * updates keep the title, icon and tap intent set once.
     */
    private NotificationCompat.Builder mBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = "";
        // Notification channels exist only from Android O; older versions get a low priority on
        // the builder below instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();
        }
        Intent notificationIntent = new Intent(this, DownloadedActivity.class);
        // Tapping the notification opens DownloadedActivity; the PendingIntent is created
        // immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder = new NotificationCompat.Builder(BaseApplication.getAppContext(), channelId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setPriority(Notification.PRIORITY_LOW);
        }
        mBuilder.setContentTitle(getResources().getString(R.string.app_name))
                .setProgress(100, 0, false)
                .setContentIntent(pendingIntent) //点击通知之后需要跳转的页面
                .setAutoCancel(true)
                .setContentText(getResources().getString(R.string.download_title_downloading))
                .setVibrate(new long[]{0})
                .setSound(null) //不播放声音
                .setOnlyAlertOnce(true)// 只在首次通知时提醒
                .setSmallIcon(R.mipmap.download_default)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.download_default));
        Notification notification = mBuilder.build();
        // onUpdate posts under this same id 1, so each progress update replaces this foreground
        // notification instead of adding a second one.
        startForeground(1, notification);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ProgressEvent progressEvent) {
        // Drops events that arrive while no builder exists.
        if (mBuilder == null) {
            return;
        }
        // Example: progress 42 gives the downloading string followed by ":42%" and a bar at 42 of
        // 100; exactly 100 switches the text to the success string.
        if (progressEvent.getProgress() == 100) {
            mBuilder.setContentText(this.getString(R.string.download_success));
        } else
            mBuilder.setContentText(getResources().getString(R.string.download_title_downloading) + ":" + progressEvent.getProgress() + "%");
        mBuilder.setProgress(100, progressEvent.getProgress(), false);
        Notification notification = mBuilder.build();
        getNotificationManager().notify(1, notification);
    }

    private NotificationManager getNotificationManager() {
        // Cached on first use so later updates and onDestroy reuse one manager.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        // Appending the current time gives every onCreate a new channel id, so a fresh channel is
        // registered each time the service is created.
        String channelId = "yjnotification" + System.currentTimeMillis();
        String channelName = getResources().getString(R.string.download_title_downloading);
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand calls onStart for every start request; the check stops
        // repeated starts from registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // cancelAll removes every notification this app has posted, not only the one with id 1.
        getNotificationManager().cancelAll();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
