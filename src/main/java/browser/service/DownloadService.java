/*
 * Runs downloads in an Android foreground service, started by intents that carry a DownloadV2Bean
 * as JSON, and sends each one to one of three backends: an okdownload task for ordinary files, the
 * video download manager for names ending in m3u8, or the inner AsyncTask that writes a stream or
 * buffer held in the app's download cache. Events from all three backends go to the onCustom*
 * handlers. Those handlers look up the database record by URL and name, write its status, percent,
 * length and speed, and post a PicInputEvent through EventBus. Each task name maps to a
 * notification id in urlIdMaps, and each id has a progress builder in notificationBuilders. When
 * removeNotification empties that builder map, the service leaves the foreground and stops itself.
 * On completion the file may first be copied to the public or user-chosen download folder on a
 * thread pool before the record is marked complete.
 */
package browser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import browser.ui.activities.DownloadedActivity;
import browser.utils.AriaDownloadUtil;
import browser.utils.DownloadUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.google.gson.reflect.TypeToken;
import com.jeffmony.downloader.VideoDownloadConfig;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.norvanex.modulebase.events.PicInputEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.DonwloadSaveImg;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulemain.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadService extends Service {

    /**
     * Set in onCreate and used to create the progress channel, post progress updates and cancel
     * notifications.
     */
    private NotificationManager notificationManager;

    /**
     * Keyed by the task's file name, as startDownload stores it, not by URL; the value is the
     * progress notification id for that name.
     */
    private Map<String, Integer> urlIdMaps;

    private Map<Integer, Notification> notifications;

    /**
     * Holds one progress builder per notification id. Its size decides in removeNotification
     * whether the service leaves the foreground and stops.
     */
    private Map<Integer, NotificationCompat.Builder> notificationBuilders;

    /**
     * Ids start at 1000, so per-task notifications stay apart from id 1, which the service's own
     * foreground notification uses.
     */
    private int notificationIdCounter = 1000;
    private NotificationChannel notificationChannel;

    /**
     * The generic foreground notification built in onStartCommand, and only on API 26 and above.
     */
    private Notification notification;

    /**
     * Registered as the global listener in initDownloadManager. It sends m3u8 task events to the
     * same handlers that okdownload tasks use, keyed by the item's URL and title. The default,
     * pending and prepare callbacks are ignored.
     */
    private DownloadListener mListener = new DownloadListener() {
        @Override
        public void onDownloadDefault(VideoTaskItem item) {

        }

        @Override
        public void onDownloadPending(VideoTaskItem item) {

        }

        @Override
        public void onDownloadPrepare(VideoTaskItem item) {

        }

        @Override
        public void onDownloadStart(VideoTaskItem item) {
            // A start reports only the downloaded size, and the record status becomes taskStart.
            onCustomResume(item.getUrl(), item.getTitle(), item.getDownloadSizeString());
        }

        @Override
        public void onDownloadProgress(VideoTaskItem item) {
            // The float percent is cast to int, so 42.9 becomes 42.
            onCustomRuning(item.getUrl(), item.getTitle(), (int) item.getPercent(),
                    item.getSpeedString(), item.getDownloadSizeString());
        }

        @Override
        public void onDownloadPause(VideoTaskItem item) {
            onCustomPause(item.getUrl(), item.getTitle(), item.getDownloadSizeString());
        }

        @Override
        public void onDownloadError(VideoTaskItem item) {
            onCustomFail(item.getUrl(), item.getTitle());
        }

        @Override
        public void onDownloadSuccess(VideoTaskItem item) {
            String filePath = item.getFilePath();
            // needMove is true here, and the save directory is passed as the folder to delete
            // after the merged file has been copied out.
            onCustomComplete(item.getUrl(), item.getTitle(), filePath, item.getSaveDir(), item.getDownloadSizeString(), true);
        }
    };
    private DownloadV3ProviderWrapper mDownloadV3ProviderWrapper;

    /**
     * Created lazily with this service as context, and used for every write. Lookups elsewhere
     * build a fresh wrapper with a null context each time.
     */
    public DownloadV3ProviderWrapper getDownloadV3ProviderWrapper() {
        if (mDownloadV3ProviderWrapper == null)
            mDownloadV3ProviderWrapper = new DownloadV3ProviderWrapper(this);
        return mDownloadV3ProviderWrapper;
    }
    @Override
    public void onCreate() {
        // The maps must exist before the first onStartCommand, and the progress channel must exist
        // before any builder posts to it.
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilders = new HashMap<>();
        notifications = new HashMap<>();
        urlIdMaps = new HashMap<>();
        createNotificationChannel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes the task's progress notification, which stops the service if it was the last one. It
     * then marks the record taskFail and posts a PicInputEvent with progress -1. If no record
     * matches both URL and name, only the notification is handled.
     */
    private void onCustomFail(String url, String taskName) {
        Log.e("download", taskName + "::fail");
        if (urlIdMaps.containsKey(taskName)) {
            Integer nitifyid = urlIdMaps.get(taskName);
            removeNotification(nitifyid);
        }
        DownloadV2Bean record = new DownloadV3ProviderWrapper(null).getByUrlandName(url, taskName);
        if (record != null) {
            record.setStatus("taskFail");
            getDownloadV3ProviderWrapper().updataByTask(record);
            EventBus.getDefault().post(new PicInputEvent(record.getId(), record.getUrl(), -1));
        }
    }


    /**
     * Leaves notifications alone. Speed is reset to "-1", the same value that pause and completion
     * write when no transfer is running.
     */
    private void onCustomResume(String url, String taskName, String length) {
        DownloadV2Bean record = new DownloadV3ProviderWrapper(null).getByUrlandName(url, taskName);
        if (record != null) {
            record.setLength(length);
            record.setSpeed("-1");
            record.setStatus("taskStart");
            getDownloadV3ProviderWrapper().updataByTask(record);
        }
    }

    /**
     * Cancels the progress notification before writing taskStop, so pausing the last active task
     * also stops the foreground service.
     */
    private void onCustomPause(String url, String taskName, String length) {
        if (urlIdMaps.containsKey(taskName)) {
            Integer nitifyid = urlIdMaps.get(taskName);
            removeNotification(nitifyid);
        }
        DownloadV2Bean record = new DownloadV3ProviderWrapper(null).getByUrlandName(url, taskName);
        if (record != null) {
            record.setLength(length);
            record.setSpeed("-1");
            record.setStatus("taskStop");
            getDownloadV3ProviderWrapper().updataByTask(record);
        }
    }

    /**
     * Finishes a task in one of four ways, chosen by where the record's path lies and by needMove.
     * An m3u8 file in the app directory has its merged output copied to the download folder. Any
     * other file in the app directory is marked complete in place. With needMove, a file is copied
     * into the user-chosen directory and its source is deleted later. Without needMove, it is
     * marked complete where it is. Every exception is caught and only printed.
     */
    private void onCustomComplete(String url, String taskName, String m3u8FilePath, final String m3u8FileDoc, String fileSzie
            , boolean needMove) {
        try {
            Log.e("download", taskName + "::" + "finish");
            if (urlIdMaps.containsKey(taskName)) {
                Integer nitifyid = urlIdMaps.get(taskName);
                // Pushes 100 and then cancels, so the last visible state is removal. Removal may
                // stop the service.
                updateNotification(nitifyid, 100);
                removeNotification(nitifyid);
            } else {
                try {
                    // With no notification mapped for this name, the service leaves the foreground
                    // only if no other task still has a builder.
                    if (notificationBuilders.size() == 0)
                        stopForeground(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DownloadV2Bean record = new DownloadV3ProviderWrapper(null).getByUrlandName(url, taskName);
            if (record != null) {
                String path = record.getPath();
                // The app-specific external directory (Android/data/<package>). Files landing
                // there are copied to the public download folder; elsewhere the move depends on
                // needMove.
                if (path.startsWith(getExternalFilesDir(null).getParent())) {
                    // The target name replaces every occurrence of "m3u8" with "mp4". For example,
                    // "clip.m3u8" becomes "clip.mp4", and "m3u8show.m3u8" becomes "mp4show.mp4".
                    if (taskName.endsWith(".m3u8")) {
                        final String aimFileM3u8 = FileUtil.getDefaultDownload() + "/" + taskName.replace("m3u8", "mp4");
                        // A target name that would resolve outside the default download folder
                        // fails the task before anything is copied.
                        if (!FileUtil.isInsideFolder(FileUtil.getDefaultDownload(), aimFileM3u8)) {
                            onCustomFail(url, taskName);
                            return;
                        }
                        try {
                            // The copy runs on the pool thread, so onDownloadFinish also runs
                            // there, after the copy returns.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Copies the merged file out and only then schedules
                                        // deletion of the source directory. The 2 second delay is
                                        // on the app handler, and the database update runs right
                                        // after scheduling.
                                        // copyToFile2 closes both streams; the try also closes the
                                        // input when the output cannot be opened.
                                        try (FileInputStream in = new FileInputStream(m3u8FilePath);
                                             FileOutputStream out = new FileOutputStream(aimFileM3u8)) {
                                            FileUtil.copyToFile2(in, out);
                                        }
                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                MyUtils.deleteFile(new File(m3u8FileDoc));
                                            }
                                        }, 2000);
                                        onDownloadFinish(url, taskName, fileSzie, record);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // An I/O error during the copy marks the record failed
                                        // instead of complete.
                                        onCustomFail(url, taskName);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-m3u8 file already in the app directory stays where it is and is
                        // only marked complete.
                        onDownloadFinish(url, taskName, fileSzie, record);
                    }

                } else {
                    if (needMove) {
                        // The source for an ordinary file is its copy in the default download
                        // folder. For an m3u8 task, the source is the merged file itself and skips
                        // the folder check.
                        String aimPath = FileUtil.getDefaultDownload() + "/" + taskName;
                        if (taskName.endsWith(".m3u8")) {
                            aimPath = m3u8FilePath;
                        } else if (!FileUtil.isInsideFolder(FileUtil.getDefaultDownload(), aimPath)) {
                            onCustomFail(url, taskName);
                            return;
                        }
                        final String finalAimPath = aimPath;
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The preference holds the destination directory as a URI
                                    // string, which Uri.parse turns into the target for the copy.
                                    String read = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
                                    File file = new File(finalAimPath);
                                    FileUtil.copyFileToSelectedDirectory(Uri.parse(read), file, DownloadService.this, taskName.replace("m3u8", "mp4"));
                                    // After the copy, an m3u8 task deletes the whole parent
                                    // directory of the merged file after 3 seconds, and other
                                    // files delete only the source file after 1 second. Each
                                    // delete is posted through the app handler and then run on the
                                    // pool.
                                    if (taskName.endsWith(".m3u8")) {
                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            MyUtils.deleteFile(file.getParentFile());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }, 3000);
                                    } else {
                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            MyUtils.deleteFile(file);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }, 1000);
                                    }
                                    // Completion is written once the deletes are scheduled,
                                    // without waiting for them. If the copy throws, control goes
                                    // to the catch below and this line is skipped.
                                    onDownloadFinish(url, taskName, fileSzie, record);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Without needMove, as with the cached-stream writer, the file is already
                        // at the record's path.
                        onDownloadFinish(url, taskName, fileSzie, record);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the event with progress 100 before any rename. An m3u8 name is renamed to mp4 in both
     * the record and the event, so listeners see the final file name. The sticky post lets a
     * subscriber that registers later still receive the last completion.
     */
    private void onDownloadFinish(String url, String taskName, String fileSzie, DownloadV2Bean record) {
        // 下载完成后更新数据库
        PicInputEvent picInputEvent = new PicInputEvent(record.getId(), url, 100);
        if (taskName.endsWith(".m3u8")) {
            String replaceName = taskName.replace("m3u8", "mp4");
            picInputEvent.setName(replaceName);
            record.setName(replaceName);
        }
        record.setLength((fileSzie));
        record.setStatus("taskComplete");
        record.setSpeed("-1");
        record.setPercent("100");
        getDownloadV3ProviderWrapper().updataByTask(record);
        EventBus.getDefault().postSticky(picInputEvent);
    }

    public void onCustomRuning(String url, String name, final int progress, String speed, String fileSzie) {
        try {
            // Notification errors are swallowed so they cannot block the database update below.
            if (urlIdMaps.containsKey(name)) {
                Integer nitifyid = urlIdMaps.get(name);
                updateNotification(nitifyid, progress);
            }
        } catch (Exception e) {

        }

        // Writes status running and the percent as a string on every callback, for example "37".
        DownloadV2Bean record = new DownloadV3ProviderWrapper(null).getByUrlandName(url, name);
        if (record != null) {
            record.setPercent("" + progress);
            record.setLength(fileSzie);
            record.setStatus("running");
            getDownloadV3ProviderWrapper().updataByTask(record);
            // At 100 no event or snackbar update is posted, because the completion path posts its
            // own event.
            if (progress != 100) {
                PicInputEvent picInputEvent = new PicInputEvent(record.getId(), url, progress);
                picInputEvent.setSpeed(speed);
                picInputEvent.setFileSize(fileSzie);
                EventBus.getDefault().postSticky(picInputEvent);
                // Runs the snackbar update on the application handler's thread instead of the
                // caller's download thread.
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SnackUtil.getInstance().setDownloadProgress(DownloadService.this, "" + progress);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
    }

    /**
     * The "url" extra holds the bean as JSON. Type 3 only configures the video manager, and type 4
     * does nothing with the bean. Type 5 re-enqueues the okdownload task stored under the bean's
     * name, with a fresh listener. Every other type, including -1, 1 and 2, goes to startDownload.
     * The foreground setup below runs for every start command, including one with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String beanJson = intent.getStringExtra("url");
            // Parsed before the type is checked, so the JSON is read even for types 3 and 4, which
            // do not use it.
            DownloadV2Bean mBean = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(beanJson, DownloadV2Bean.class);
            int type = intent.getIntExtra("type", -1);
            if (type == 3) {
                initDownloadManager();
            } else if (type != 4) {
                if (type == 5) {
                    String name = mBean.getName();
                    // The task must have been stored under this name by an earlier startDownload
                    // call.
                    com.liulishuo.okdownload.DownloadTask task = AriaDownloadUtil.downloadTask.get(name);
                    task.enqueue(getDownloadListener(mBean));
                } else {
                    startDownload(beanJson, mBean, type);

                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling createNotificationChannel with an id that already exists does not create a
            // second channel, so repeating this on each start command is harmless.
            notificationChannel = new NotificationChannel(
                    "CHANNEL_ID", "CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent downloadedActivityIntent = new Intent(getApplicationContext(), DownloadedActivity.class);

        PendingIntent downloadedActivityPendingIntent = null;
        // FLAG_IMMUTABLE satisfies the mutability flag that recent Android versions require for
        // every PendingIntent.
        downloadedActivityPendingIntent = PendingIntent.getActivity(this, 0, downloadedActivityIntent,
                PendingIntent.FLAG_IMMUTABLE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, "CHANNEL_ID")
                    .setSmallIcon(R.mipmap.icon_app)
                    .setContentTitle(getString(R.string.download_service))
                    .setContentText(getString(R.string.download_service2))
                    .setContentIntent(downloadedActivityPendingIntent)
                    .build();

            // FLAG_NO_CLEAR keeps the user from swiping the notification away while the service
            // holds the foreground with id 1.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(1, notification);
        }
        // START_STICKY: the system may restart the service with a null intent, which the
        // check above allows for.
        return START_STICKY;
    }

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This low-importance channel carries the per-download progress notifications. Its id must
     * match the one in createNotificationBuilder.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("DownloadChannel", "Download Channel", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Both maps are keyed by task name and hold the offset and time from the previous progress
     * callback for the speed calculation. Both are guarded by locking mProgressCount.
     */
    HashMap<String, Long> mProgressCount = new HashMap<>();
    HashMap<String, Long> mProgressTimeCount = new HashMap<>();
    /**
     * Holds hosts whose downloads fall back to a single connection. startDownload reads this set
     * when it builds an okdownload task.
     */
    HashSet<String> singleTranHost = new HashSet<>();

    /**
     * Returns true only the first time a host is added, so each host gets at most one
     * single-connection retry from error().
     */
    private boolean addSingleTranHost(String host) {
        synchronized (singleTranHost) {
            return singleTranHost.add(host);
        }
    }

    /**
     * Creates one listener per bean, which captures the bean. The bean's name keys the speed maps,
     * and its URL and name key the record lookups.
     */
    public DownloadListener3 getDownloadListener(DownloadV2Bean item) {
        return new DownloadListener3() {

            @Override
            protected void started(@NonNull com.liulishuo.okdownload.DownloadTask task) {
                // Clears the old offset and stamps the start time, so the first progress callback
                // measures from offset 0 and this moment.
                synchronized (mProgressCount) {
                    mProgressCount.remove(item.getName());
                    mProgressTimeCount.put(item.getName(), System.currentTimeMillis());
                }
                Log.e("download", "started");
            }

            @Override
            protected void completed(@NonNull com.liulishuo.okdownload.DownloadTask task) {
                Log.e("download", "completed");
                // The task's file path goes in as the source path, with an empty folder and
                // needMove true. The saved headers are then deleted, so a later start without
                // cached options does not reuse them.
                onCustomComplete(item.getUrl(), item.getName(), task.getFile().getPath(), "", item.getLength(), true);
                UserPreference.delete(DOWNLOADREFER + item.getName());
            }

            @Override
            protected void canceled(@NonNull com.liulishuo.okdownload.DownloadTask task) {
                // A cancel only logs, and the record and notification are left as they are.
                Log.e("download", "canceled");
            }

            @Override
            protected void error(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull Exception e) {
                Log.e("download", "error:" + e.getMessage());
                try {
                    // 出错时改用兼容模式或单线程模式重新下载
                    if(OsUtil.isGecko()) {
                        // If the exception message is null, this line throws. The outer catch
                        // takes it and the task is marked failed.
                        if (!e.getMessage().contains("The current offset on block-info isn't")) {
                            LruCache<String, Object> downloadCache = AppAllUseUtil.getInstance().getDownloadCache();
                            String url = item.getUrl();
                            if (downloadCache != null && downloadCache.get(url) != null) {
                                ToastUtil.showEventBus("下载错误，进入兼容模式：" + e.getMessage());
                                Object o = downloadCache.get(url);
                                // Only a cached InputStream switches to the compatibility path.
                                // Any other cached object falls through to the failure.
                                if (o instanceof InputStream) {
                                    try {
                                        File file = task.getFile();
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    } catch (Exception ex) {
                                        e.printStackTrace();
                                    }
                                    DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
                                    // The file name matches the bean's name, because startDownload
                                    // sets the builder's filename from it.
                                    DownloadV2Bean record = downloadV3ProviderWrapper.getByUrlandName(url, task.getFilename());
                                    if (record != null) {
                                        // Type -1 restarts the download through the AsyncTask
                                        // path, which writes the cached stream.
                                        startDownload(AppAllUseUtil.getInstance().getGson().toJson(record), record, -1);
                                        record.setExtra("coredownload");
                                        downloadV3ProviderWrapper.updataByTask(record);
                                        return;
                                    }
                                }
                            } else {
                                ToastUtil.showEventBus("下载错误，进入单线程模式：" + e.getMessage());
                                String host = UrlUtils.getHost(url);
                                if (addSingleTranHost(host)) {
                                    DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
                                    DownloadV2Bean record = downloadV3ProviderWrapper.getByUrlandName(url, task.getFilename());
                                    if (record != null) {
                                        // Type 2 rebuilds the okdownload task. Because the host is
                                        // now in singleTranHost, the new task uses one connection.
                                        startDownload(AppAllUseUtil.getInstance().getGson().toJson(record), record, 2);
                                        return;
                                    }
                                }
                            }

                        }
                    } else {
                        String url = item.getUrl();
                        ToastUtil.showEventBus("下载错误，进入单线程模式：" + e.getMessage());
                        String host = UrlUtils.getHost(url);
                        if (addSingleTranHost(host)) {
                            DownloadV3ProviderWrapper downloadV3ProviderWrapper = new DownloadV3ProviderWrapper(null);
                            DownloadV2Bean record = downloadV3ProviderWrapper.getByUrlandName(url, task.getFilename());
                            if (record != null) {
                                startDownload(AppAllUseUtil.getInstance().getGson().toJson(record), record, 2);
                                return;
                            }
                        }
                    }
                } catch (Exception exception){
                    exception.printStackTrace();
                }
                // Reached when no retry applied, when no record was found, or when the retry logic
                // threw.
                onCustomFail(item.getUrl(), item.getName());
            }

            @Override
            protected void warn(@NonNull com.liulishuo.okdownload.DownloadTask task) {
                Log.e("download", "warn");
            }

            @Override
            public void retry(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull ResumeFailedCause cause) {
                Log.e("download", "retry");
            }

            @Override
            public void connected(@NonNull com.liulishuo.okdownload.DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                Log.e("download", "connected");
            }

            @Override
            public void progress(@NonNull com.liulishuo.okdownload.DownloadTask task, long currentOffset, long totalLength) {
                // If started() never stored a time, lastTime stays 0 and the elapsed time spans
                // the whole epoch, so the first speed comes out near zero.
                long lastLength = 0;
                long lastTime = 0;
                synchronized (mProgressCount) {
                    if (mProgressCount.containsKey(item.getName()))
                        lastLength = mProgressCount.get(item.getName());
                    if (mProgressTimeCount.containsKey(item.getName()))
                        lastTime = mProgressTimeCount.get(item.getName());
                }
                long absLength = currentOffset - lastLength;
                long absTime = System.currentTimeMillis() - lastTime;//ms
                // Bytes since the last callback times 1000 over elapsed milliseconds. For example,
                // 512000 bytes in 500 ms gives 1024000. The first call measures from the time
                // stored in started() and from offset 0.
                long speed = 1000 * absLength / absTime;//byte/s
                String speedText = FileUtil.getFormatedFileSize(speed) + "/s";
                // The percent is truncated: 3000000 of 12000000 bytes gives 25. An unknown total
                // length of 0 or less reports 0.
                onCustomRuning(item.getUrl(), item.getName(), totalLength > 0 ? (int) (currentOffset * 100 / totalLength) : 0, speedText, "" + totalLength);
                // The offset and time are stored after reporting, so the next callback measures
                // only the new interval.
                synchronized (mProgressCount) {
                    mProgressTimeCount.put(item.getName(), System.currentTimeMillis());
                    mProgressCount.put(item.getName(), currentOffset);
                }
            }
        };
    }

    /**
     * Returns true for empty or null text and for text made only of tab and printable ASCII. For
     * example, "en-US" passes, and a value containing "é" or a newline fails. Both the header name
     * and the value must pass, or that header is skipped.
     */
    private boolean checkValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == 9) {
                continue;
            }
            // header text may only hold tab or printable ASCII
            if (c < ' ' || c > '~') {
                return false;
            }
        }
        return true;
    }

    /**
     * Prefix for the preference keys that hold each task's request headers as JSON, keyed by task
     * name.
     */
    private final String DOWNLOADREFER = "DOWNLOADREFER_";

    /**
     * Reuses the notification id of a name already started, or else creates a new id and builder.
     * Type -1 runs the cached-stream AsyncTask. Types 1 and 2 build a video or okdownload task.
     * Any other type only registers the notification.
     */
    private void startDownload(String data, DownloadV2Bean item, int type) {
        try {
            int notificationId;
            String fileName = item.getName();
            if (!urlIdMaps.containsKey(item.getName())) {
                notificationId = generateNotificationId();
                urlIdMaps.put(fileName, notificationId);
                NotificationCompat.Builder notificationBuilder = createNotificationBuilder(fileName);
                notificationBuilders.put(notificationId, notificationBuilder);
            } else {
                notificationId = urlIdMaps.get(fileName);
            }
            if (type == -1)
                new DownloadTask(notificationId).execute(data);
            else if (type == 1 || type == 2) {

                // The header options cached for this URL, possibly null, in which case the headers
                // saved earlier are used below.
                Object httpOption = AppAllUseUtil.getInstance().getDownloadOptionCache(item.getUrl());
                if (item.getName().endsWith("m3u8")) {
                    initDownloadManager();
                    // The record's extra field is parsed into the header map that is passed to the
                    // video download manager.
                    HashMap<String, String> value = DownloadV3ProviderWrapper.getStringStringHashMap(item.getExtra());
                    final VideoTaskItem videoTaskItem = new VideoTaskItem(item.getUrl(), "", item.getName(), item.getName());
                    VideoDownloadManager.getInstance().startDownload(videoTaskItem, value);
                } else {
                    String filePath = "";
                    // The file is saved in the record's own folder if that lies in the app's
                    // external directory, and in the default download folder otherwise.
                    if (item.getPath().startsWith(getExternalFilesDir(null).getParent())) {
                        filePath = item.getPath();
                    } else {
                        filePath = FileUtil.getDefaultDownload();
                    }
                    // A name that would resolve outside the chosen folder fails the task before
                    // any request is made.
                    if (!FileUtil.isInsideFolder(filePath, filePath + File.separator + item.getName())) {
                        onCustomFail(item.getUrl(), item.getName());
                        return;
                    }
                    String host = UrlUtils.getHost(item.getUrl());
                    final com.liulishuo.okdownload.DownloadTask.Builder builder = new com.liulishuo.okdownload.DownloadTask.Builder(item.getUrl(), new File(filePath))
                            .setFilename(item.getName())
                            .setFilenameFromResponse(false)
                            // do re-download even if the task has already been completed in the past.
                            .setPassIfAlreadyCompleted(false);
                    // This is how a type 2 retry from error() takes effect: any task for a host in
                    // the set uses one connection.
                    if (singleTranHost.contains(host)) {
                        builder.setConnectionCount(1);
                    }
                    builder.setPreAllocateLength(false)
                            // the minimal interval millisecond for callback progress
                            .setMinIntervalMillisCallbackProcess(1000)
                            // wifi is not required to transmit.
                            .setWifiRequired(false)
                            // set auto callback to main thread. Set true if you need update information on the UI thread.
                            .setAutoCallbackToUIThread(false)
                            // set priority of the target task. Higher priority of task will more possibly get resource when the currently total download tasks has more than maxParallelRunningCount
                            .setPriority(0)
                            // the buffer size of input stream (from remote to local) per fetch data.
                            .setReadBufferSize(4096)
                            // the buffer size of output stream (write to file) per fetch data.
                            .setFlushBufferSize(16384)
                            // sync to file interval millisecond if need make sure the downloaded data must be write into the filesystem.
                            .setSyncBufferSize(65536)
                            .setSyncBufferIntervalMillis(2000);
                    try {
                        // The host is added to the app-wide mSslHost set, and any error here is
                        // ignored so the download still proceeds.
                        BrowserApp.getInstance().mSslHost.add(host);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    try {
                        // Headers from the cache are applied and saved under the task's preference
                        // key. If none are cached, the saved copy is read back, so a restart or
                        // retry of the same name sends the same headers.
                        if (httpOption != null && httpOption instanceof HashMap) {
                            HashMap<String, String> tdata = (HashMap<String, String>) httpOption;
                            Iterator<String> iterator = tdata.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String v = tdata.get(key);
                                if (checkValue(v) && checkValue(key))
                                    builder.addHeader(key, v);
                            }
                            UserPreference.save(DOWNLOADREFER + item.getName(), com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getGson().toJson(tdata));
                        } else {
                            try {
                                String read = UserPreference.read(DOWNLOADREFER + item.getName(), "");
                                if (!TextUtils.isEmpty(read)) {
                                    HashMap<String, String> tdata = (HashMap<String, String>) com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getGson().fromJson(read,
                                            new TypeToken<HashMap<String, String>>() {
                                            }.getType());
                                    Iterator<String> iterator = tdata.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String v = tdata.get(key);
                                        if (checkValue(v) && checkValue(key))
                                            builder.addHeader(key, v);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final com.liulishuo.okdownload.DownloadTask task = builder.build();
                    // Stored by name so that a type 5 start command can re-enqueue the same task
                    // later.
                    AriaDownloadUtil.downloadTask.put(item.getName(), task);
                    task.enqueue(getDownloadListener(item));
                    int id = task.getId();
                    // With a valid id, DownloadUtil is told which task id belongs to this bean and
                    // URL.
                    if (id != -1) {
                        DownloadUtil instance = DownloadUtil.getInstance(this);
                        if (instance != null) {
                            instance.afterGetDonwlodId(id, item, item.getUrl());
                        }
                    } else {
                        if(OsUtil.isGecko()) {
                            LruCache<String, Object> downloadCache = AppAllUseUtil.getInstance().getDownloadCache();
                            if (downloadCache != null && downloadCache.get(item.getUrl()) != null) {
                                Object o = downloadCache.get(item.getUrl());
                                if (o instanceof InputStream) {
                                    // The recursive call reuses this name's notification id,
                                    // because the name is already in urlIdMaps.
                                    startDownload(AppAllUseUtil.getInstance().getGson().toJson(item), item, -1);
                                    DownloadUtil instance = DownloadUtil.getInstance(this);
                                    if (instance != null) {
                                        instance.afterGetDonwlodId(id, item, item.getUrl());
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDownloadManager() {
        // Configures the video manager to save under the default download folder, with 5 second
        // connect and read timeouts, three concurrent tasks, certificate errors not ignored, and
        // m3u8 segments merged. This runs again on every type 3 command and on every m3u8 start,
        // each time setting the global listener again.
        VideoDownloadConfig config = new VideoDownloadManager.Build(this)
                .setCacheRoot(FileUtil.getDefaultDownload())
                .setTimeOut(5 * 1000, 5 * 1000)
                .setConcurrentCount(3)
                .setIgnoreCertErrors(false)
                .setShouldM3U8Merged(true)
                .buildConfig();
        VideoDownloadManager.getInstance().initConfig(config);
        VideoDownloadManager.getInstance().setGlobalDownloadListener(mListener);
    }

    private int generateNotificationId() {
        // Post-increment returns the current value, so the first id is 1000 and the next is 1001.
        return notificationIdCounter++;
    }

    private NotificationCompat.Builder createNotificationBuilder(String fileName) {
        Intent notificationIntent = new Intent(this, DownloadedActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        // The progress bar starts at 0 of 100. Only the first post alerts the user, so repeated
        // updates stay silent, and tapping the notification opens DownloadedActivity.
        return new NotificationCompat.Builder(this, "DownloadChannel")
                .setContentTitle(fileName)
                .setContentText(fileName)
                .setOnlyAlertOnce(true)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(100, 0, false)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    private void updateNotification(int notificationId, int progress) {
        try {
            // If the id has no builder, for example after removeNotification, nothing is posted.
            // The progress value is passed as is, including the -1 that the AsyncTask sends for
            // failure.
            NotificationCompat.Builder notificationBuilder = notificationBuilders.get(notificationId);
            if (notificationBuilder != null) {
                notificationBuilder.setProgress(100, progress, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } catch (Exception e) {

        }
    }

    private void removeNotification(int notificationId) {

        try {
            // Removing the last builder both leaves the foreground and stops the service, so a
            // task that never received a builder does not keep the service alive.
            notificationBuilders.remove(notificationId);
            notificationManager.cancel(notificationId);
            if (notificationBuilders.size() == 0) {
                stopForeground(true);
                stopSelf();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Writes one bean's cached InputStream or ByteBuffer to the record's path, and mirrors its
     * progress on the notification whose id it was given by startDownload.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        private final int notificationId;

        public DownloadTask(int notificationId) {
            this.notificationId = notificationId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Builds the notification from this id's builder and promotes the service to the
                // foreground with it before the background work begins.
                showNotification(notificationId);
            } catch (Exception e) {
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String beanJson = params[0];
            try {
                DownloadV2Bean bean = AppAllUseUtil.getInstance().getGson().fromJson(beanJson, DownloadV2Bean.class);
                // Returns false before writing if the name would resolve outside the record's
                // folder.
                if (!FileUtil.isInsideFolder(bean.getPath(), bean.getPath() + File.separator + bean.getName())) {
                    return false;
                }

                LruCache<String, Object> downloadCache = AppAllUseUtil.getInstance().getDownloadCache();
                // The cache is keyed by URL. An entry that is neither a stream nor a buffer writes
                // nothing and still returns true.
                Object cached = downloadCache.get(bean.getUrl());
                if (cached instanceof InputStream) {
                    // 如果Object实例是InputStream类型
                    InputStream stream = ((InputStream) cached);
                    // The record's length must parse as a long; otherwise the exception makes the
                    // task return false.
                    Long.parseLong(bean.getLength());
                    DonwloadSaveImg.saveFileInputStream(stream, bean.getPath() + File.separator + bean.getName(), bean.getUrl(), Long.parseLong(bean.getLength()), DownloadService.this, new DonwloadSaveImg.CallBack() {
                        @Override
                        public void res(int progress, String speed, long downloadSize) {
                            // Progress 100 completes the task with needMove false, so the file
                            // stays at its path. -1 fails the task, and any other value updates
                            // the record. Each value is also published to the notification.
                            if (progress == 100) {
                                onCustomComplete(bean.getUrl(), bean.getName(), "", "", FileUtil.getFileSizeDesc(downloadSize), false);
                            } else if (progress == -1) {
                                onCustomFail(bean.getUrl(), bean.getName());
                            } else {
                                onCustomRuning(bean.getUrl(), bean.getName(), progress, speed, FileUtil.getFileSizeDesc(downloadSize));
                            }
                            publishProgress(progress);
                        }
                    });
                } else if (cached instanceof ByteBuffer) {
                    // 如果Object实例是ByteBuffer类型
                    ByteBuffer buffer = (ByteBuffer) cached;
                    // The buffer path passes no callback, so the record's progress is not updated
                    // from this branch.
                    DonwloadSaveImg.saveFileByteBuffer(buffer, bean.getPath() + File.separator + bean.getName(), bean.getUrl(), Long.parseLong(bean.getLength()), DownloadService.this);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int progress = values[0];
            updateNotification(notificationId, progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The notification is updated to the final state and then removed either way, and the
            // removal may stop the service.
            if (result) {
                Log.d("DownloadService", "Download successful");
                updateNotification(notificationId, 100);

            } else {
                Log.e("DownloadService", "Download failed");
                updateNotification(notificationId, -1);
            }
            removeNotification(notificationId);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d("DownloadService", "Download canceled");
            // A cancelled task shows -1 and is removed, the same as a failed one.
            updateNotification(notificationId, -1);
            removeNotification(notificationId);
        }

        private void showNotification(int notificationId) {
            NotificationCompat.Builder notificationBuilder = notificationBuilders.get(notificationId);
            // If the id has no builder, the service is not moved to the foreground.
            if (notificationBuilder != null) {
                Notification notification = notificationBuilder.build();
                notifications.put(notificationId, notification);
                startForeground(notificationId, notification);
            }
        }
    }

}
