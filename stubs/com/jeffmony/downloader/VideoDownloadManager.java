// Stand-in for the m3u8 video downloader library (package com.jeffmony.downloader), which no
// package registry serves. Downloads an HLS playlist's segments over HTTP (okhttp3) into a folder
// per task under the configured cache root and joins them into one file.
package com.jeffmony.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.listener.IDownloadInfosCallback;
import com.jeffmony.downloader.model.VideoTaskItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs m3u8 video tasks, keyed by playlist URL. Each task fetches its playlist (a master playlist
 * is followed to its first variant), downloads the segments (decrypting AES-128 ones) into
 * {@code <cacheRoot>/<md5 of url>/}, and joins them into one file there. Segments already on disk
 * are kept, so a paused task resumes where it stopped, also after a restart: each task folder
 * holds a small file that describes the task. Every state change goes to the global listener on
 * the main thread.
 */
public class VideoDownloadManager {

    private static final String TAG = "VideoDownloadManager";
    /** Describes the task in its folder, so fetchDownloadItems finds it again after a restart. */
    private static final String TASK_FILE = ".m3u8task";
    /** Shortest time between two progress reports. */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private static final int EVENT_DEFAULT = 0;
    private static final int EVENT_PENDING = 1;
    private static final int EVENT_PREPARE = 2;
    private static final int EVENT_START = 3;
    private static final int EVENT_PROGRESS = 4;
    private static final int EVENT_PAUSE = 5;
    private static final int EVENT_ERROR = 6;
    private static final int EVENT_SUCCESS = 7;

    private static VideoDownloadManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Disk work that must not wait behind the downloads. */
    private final ExecutorService mHousekeeper = Executors.newSingleThreadExecutor();
    private final Map<String, Task> mTasks = new LinkedHashMap<>();
    private VideoDownloadConfig mConfig;
    private OkHttpClient mClient;
    private ThreadPoolExecutor mExecutor;
    private volatile DownloadListener mListener;

    public static synchronized VideoDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoDownloadManager();
        }
        return sInstance;
    }

    /**
     * Applies the settings to the tasks started from now on. The number of tasks that run at once
     * follows the config's concurrent count.
     */
    public synchronized void initConfig(VideoDownloadConfig config) {
        mConfig = config;
        mClient = buildClient(config);
        int count = Math.max(1, config.concurrentCount);
        if (mExecutor == null) {
            mExecutor = new ThreadPoolExecutor(count, count, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            mExecutor.allowCoreThreadTimeOut(true);
        } else if (count > mExecutor.getMaximumPoolSize()) {
            mExecutor.setMaximumPoolSize(count);
            mExecutor.setCorePoolSize(count);
        } else if (count < mExecutor.getMaximumPoolSize()) {
            mExecutor.setCorePoolSize(count);
            mExecutor.setMaximumPoolSize(count);
        }
    }

    public void setGlobalDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    /**
     * Queues a task for the item's URL, sending the headers with every request. A task for the
     * same URL that is queued or running already is left as it is.
     */
    public synchronized void startDownload(VideoTaskItem item, Map<String, String> headers) {
        Task task = mTasks.get(item.getUrl());
        if (task != null && task.active) {
            return;
        }
        task = new Task(item, headers);
        mTasks.put(item.getUrl(), task);
        submit(task);
    }

    /**
     * Resumes the task of this URL with these headers; a task known only from its folder on disk
     * is loaded first. A task that is queued or running is left as it is (one that is just
     * stopping starts again once stopped); an unknown URL does nothing.
     */
    public synchronized void resumeDownload(String url, Map<String, String> headers) {
        Task task = mTasks.get(url);
        if (task == null) {
            VideoTaskItem item = mConfig == null ? null : readTask(saveDirFor(mConfig, url));
            if (item == null) {
                return;
            }
            task = new Task(item, headers);
            mTasks.put(url, task);
        }
        task.headers = headers;
        if (task.active) {
            if (task.paused && task.started) {
                task.resumeRequested = true;
            }
            return;
        }
        submit(task);
    }

    /**
     * Pauses the task of this URL: a queued task at once, a running one after its current request
     * is cancelled. Either way the listener gets onDownloadPause. The downloaded segments stay.
     */
    public synchronized void pauseDownloadTask(String url) {
        Task task = mTasks.get(url);
        if (task == null || !task.active) {
            return;
        }
        task.paused = true;
        task.resumeRequested = false;
        if (task.started) {
            Call call = task.call;
            if (call != null) {
                call.cancel();
            }
        } else {
            task.active = false;
            post(EVENT_PAUSE, task.item);
        }
    }

    /**
     * Forgets the task of this URL, stopping it if it runs, and removes its description from its
     * folder; with shouldDeleteSourceFile the whole task folder goes as well.
     */
    public synchronized void deleteVideoTask(String url, boolean shouldDeleteSourceFile) {
        Task task = mTasks.remove(url);
        if (task == null) {
            if (mConfig != null) {
                File dir = saveDirFor(mConfig, url);
                mHousekeeper.execute(() -> removeFiles(dir, shouldDeleteSourceFile));
            }
            return;
        }
        task.deleted = true;
        task.deleteFiles = shouldDeleteSourceFile;
        if (task.started) {
            // The worker removes the files once it has stopped writing.
            Call call = task.call;
            if (call != null) {
                call.cancel();
            }
        } else {
            task.active = false;
            File dir = new File(task.item.getSaveDir());
            mHousekeeper.execute(() -> removeFiles(dir, shouldDeleteSourceFile));
        }
        post(EVENT_DEFAULT, task.item);
    }

    /**
     * Gives the callback, on the main thread, every task known in memory and every task whose
     * folder lies under the cache root.
     */
    public void fetchDownloadItems(IDownloadInfosCallback callback) {
        mHousekeeper.execute(() -> {
            VideoDownloadConfig config;
            synchronized (VideoDownloadManager.this) {
                config = mConfig;
            }
            List<VideoTaskItem> onDisk = new ArrayList<>();
            File[] dirs = config == null ? null : new File(config.cacheRoot).listFiles();
            if (dirs != null) {
                for (File dir : dirs) {
                    VideoTaskItem item = dir.isDirectory() ? readTask(dir) : null;
                    if (item != null) {
                        onDisk.add(item);
                    }
                }
            }
            List<VideoTaskItem> result = new ArrayList<>();
            synchronized (VideoDownloadManager.this) {
                for (VideoTaskItem item : onDisk) {
                    if (!mTasks.containsKey(item.getUrl())) {
                        mTasks.put(item.getUrl(), new Task(item, null));
                    }
                }
                for (Task task : mTasks.values()) {
                    result.add(task.item);
                }
            }
            mMainHandler.post(() -> callback.onDownloadInfos(result));
        });
    }

    /** Must hold the lock. */
    private void submit(Task task) {
        task.config = mConfig;
        task.client = mClient;
        task.paused = false;
        task.active = true;
        task.item.setSaveDir(saveDirFor(mConfig, task.item.getUrl()).getPath());
        post(EVENT_PENDING, task.item);
        mExecutor.execute(task);
    }

    private static File saveDirFor(VideoDownloadConfig config, String url) {
        return new File(config.cacheRoot, md5(url));
    }

    private static OkHttpClient buildClient(VideoDownloadConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(config.readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(config.connTimeOut, TimeUnit.MILLISECONDS);
        if (config.ignoreCertErrors) {
            X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{trustAll}, new SecureRandom());
                builder.sslSocketFactory(context.getSocketFactory(), trustAll)
                        .hostnameVerifier((hostname, session) -> true);
            } catch (GeneralSecurityException e) {
                Log.e(TAG, "cannot turn off certificate checks", e);
            }
        }
        return builder.build();
    }

    private void post(int event, VideoTaskItem item) {
        mMainHandler.post(() -> {
            DownloadListener listener = mListener;
            if (listener == null) {
                return;
            }
            switch (event) {
                case EVENT_DEFAULT:
                    listener.onDownloadDefault(item);
                    break;
                case EVENT_PENDING:
                    listener.onDownloadPending(item);
                    break;
                case EVENT_PREPARE:
                    listener.onDownloadPrepare(item);
                    break;
                case EVENT_START:
                    listener.onDownloadStart(item);
                    break;
                case EVENT_PROGRESS:
                    listener.onDownloadProgress(item);
                    break;
                case EVENT_PAUSE:
                    listener.onDownloadPause(item);
                    break;
                case EVENT_ERROR:
                    listener.onDownloadError(item);
                    break;
                default:
                    listener.onDownloadSuccess(item);
                    break;
            }
        });
    }

    // ---- the task folder ----

    private static void writeTask(File dir, VideoTaskItem item, String doneFile) throws IOException {
        Properties p = new Properties();
        p.setProperty("url", item.getUrl());
        p.setProperty("coverUrl", item.getCoverUrl() == null ? "" : item.getCoverUrl());
        p.setProperty("title", item.getTitle() == null ? "" : item.getTitle());
        p.setProperty("fileName", item.getFileName() == null ? "" : item.getFileName());
        if (doneFile != null) {
            p.setProperty("filePath", doneFile);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, TASK_FILE))) {
            p.store(out, null);
        }
    }

    /** The task described in this folder, or null. */
    private static VideoTaskItem readTask(File dir) {
        File file = new File(dir, TASK_FILE);
        if (!file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        String url = p.getProperty("url");
        if (url == null) {
            return null;
        }
        VideoTaskItem item = new VideoTaskItem(url, p.getProperty("coverUrl", ""),
                p.getProperty("title", ""), p.getProperty("fileName", ""));
        item.setSaveDir(dir.getPath());
        String filePath = p.getProperty("filePath");
        if (filePath != null && new File(filePath).exists()) {
            item.setFilePath(filePath);
            item.setPercent(100);
            item.setDownloadSize(new File(filePath).length());
        }
        return item;
    }

    private static void removeFiles(File dir, boolean wholeFolder) {
        if (wholeFolder) {
            deleteRecursively(dir);
        } else {
            new File(dir, TASK_FILE).delete();
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.US, "%032x", new BigInteger(1, digest));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One queued or running download. Flags are written under the manager's lock. */
    private final class Task implements Runnable {
        final VideoTaskItem item;
        volatile Map<String, String> headers;
        VideoDownloadConfig config;
        OkHttpClient client;
        volatile Call call;
        volatile boolean active;
        volatile boolean started;
        volatile boolean paused;
        volatile boolean deleted;
        volatile boolean deleteFiles;
        boolean resumeRequested;

        Task(VideoTaskItem item, Map<String, String> headers) {
            this.item = item;
            this.headers = headers;
        }

        @Override
        public void run() {
            synchronized (VideoDownloadManager.this) {
                if (paused || deleted) {
                    active = false;
                    return;
                }
                started = true;
            }
            try {
                download();
            } catch (Exception e) {
                if (!deleted) {
                    if (paused) {
                        post(EVENT_PAUSE, item);
                    } else {
                        Log.e(TAG, "download failed: " + item.getUrl(), e);
                        post(EVENT_ERROR, item);
                    }
                }
            } finally {
                boolean cleanUp;
                synchronized (VideoDownloadManager.this) {
                    call = null;
                    started = false;
                    active = false;
                    cleanUp = deleted;
                    if (!deleted && resumeRequested) {
                        resumeRequested = false;
                        submit(this);
                    }
                }
                if (cleanUp) {
                    removeFiles(new File(item.getSaveDir()), deleteFiles);
                }
            }
        }

        private void download() throws IOException, GeneralSecurityException {
            File dir = new File(item.getSaveDir());
            VideoTaskItem saved = readTask(dir);
            if (saved != null && saved.getFilePath() != null) {
                // Finished before: report the file that is there.
                item.setFilePath(saved.getFilePath());
                item.setPercent(100);
                item.setDownloadSize(saved.getDownloadSize());
                post(EVENT_SUCCESS, item);
                return;
            }
            post(EVENT_PREPARE, item);
            HttpUrl url = HttpUrl.parse(item.getUrl());
            if (url == null) {
                throw new IOException("bad URL " + item.getUrl());
            }
            M3U8Playlist playlist;
            for (int depth = 0; ; depth++) {
                String[] answer = fetchText(url);
                playlist = M3U8Playlist.parse(answer[0], HttpUrl.parse(answer[1]));
                if (playlist.firstVariantUrl == null) {
                    break;
                }
                if (depth == 4) {
                    throw new IOException("playlists nest too deep");
                }
                url = HttpUrl.parse(playlist.firstVariantUrl);
            }
            List<M3U8Playlist.Part> parts = playlist.parts;
            if (parts.isEmpty()) {
                throw new IOException("playlist has no segments");
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            writeTask(dir, item, null);

            int total = parts.size();
            int done = 0;
            long size = 0;
            for (int i = 0; i < total; i++) {
                File file = partFile(dir, parts.get(i), i);
                if (file.exists()) {
                    done++;
                    size += file.length();
                }
            }
            item.setPercent(done * 100f / total);
            item.setDownloadSize(size);
            item.setSpeed(0);
            post(EVENT_START, item);

            Map<String, byte[]> keys = new HashMap<>();
            long lastTime = System.currentTimeMillis();
            long lastSize = size;
            for (int i = 0; i < total; i++) {
                checkStop();
                M3U8Playlist.Part part = parts.get(i);
                File file = partFile(dir, part, i);
                if (file.exists()) {
                    continue;
                }
                size += fetchPart(part, file, keys);
                done++;
                long now = System.currentTimeMillis();
                if (now - lastTime >= PROGRESS_INTERVAL_MS || done == total) {
                    item.setSpeed((size - lastSize) * 1000f / Math.max(1, now - lastTime));
                    item.setPercent(done * 100f / total);
                    item.setDownloadSize(size);
                    post(EVENT_PROGRESS, item);
                    lastTime = now;
                    lastSize = size;
                }
            }
            checkStop();

            File result;
            if (config.shouldM3U8Merged) {
                result = new File(dir, outputName(item.getFileName()));
                join(dir, parts, result);
            } else {
                result = new File(dir, "local.m3u8");
                writeLocalPlaylist(dir, parts, result);
            }
            item.setFilePath(result.getPath());
            item.setPercent(100);
            item.setDownloadSize(size);
            writeTask(dir, item, result.getPath());
            post(EVENT_SUCCESS, item);
        }

        private void checkStop() throws IOException {
            if (paused || deleted) {
                throw new IOException("stopped");
            }
        }

        private Response execute(String url) throws IOException {
            Request.Builder request = new Request.Builder().url(url);
            Map<String, String> h = headers;
            if (h != null) {
                for (Map.Entry<String, String> e : h.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        request.header(e.getKey(), e.getValue());
                    }
                }
            }
            Call c = client.newCall(request.build());
            call = c;
            if (paused || deleted) {
                c.cancel();
            }
            Response response = c.execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response;
        }

        /** The playlist text and the URL it came from after redirects. */
        private String[] fetchText(HttpUrl url) throws IOException {
            try (Response response = execute(url.toString())) {
                return new String[]{response.body().string(), response.request().url().toString()};
            }
        }

        /** Downloads one part into file (through a temporary file), decrypted; returns its size. */
        private long fetchPart(M3U8Playlist.Part part, File file, Map<String, byte[]> keys)
                throws IOException, GeneralSecurityException {
            Cipher cipher = null;
            if (part.keyUrl != null) {
                byte[] key = keys.get(part.keyUrl);
                if (key == null) {
                    try (Response response = execute(part.keyUrl)) {
                        key = response.body().bytes();
                    }
                    if (key.length != 16) {
                        throw new IOException("AES-128 key is " + key.length + " bytes");
                    }
                    keys.put(part.keyUrl, key);
                }
                byte[] iv = part.iv != null ? part.iv : sequenceIv(part.sequence);
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            }
            File tmp = new File(file.getPath() + ".tmp");
            long written = 0;
            try (Response response = execute(part.url);
                 InputStream body = response.body().byteStream();
                 InputStream in = cipher == null ? body : new CipherInputStream(body, cipher);
                 OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return written;
        }
    }

    /** The IV that HLS uses when EXT-X-KEY gives none: the media sequence number, big-endian. */
    private static byte[] sequenceIv(long sequence) {
        byte[] iv = new byte[16];
        for (int i = 15; i >= 8; i--) {
            iv[i] = (byte) sequence;
            sequence >>>= 8;
        }
        return iv;
    }

    private static File partFile(File dir, M3U8Playlist.Part part, int index) {
        return new File(dir, String.format(Locale.US, "%05d", index) + (part.init ? ".init" : ".ts"));
    }

    /** The joined file's name: the task's file name with ".mp4" in place of ".m3u8". */
    private static String outputName(String fileName) {
        String base = fileName == null ? "" : fileName;
        if (base.toLowerCase(Locale.US).endsWith(".m3u8")) {
            base = base.substring(0, base.length() - 5);
        }
        return (base.isEmpty() ? "video" : base) + ".mp4";
    }

    /** Writes all parts, in playlist order, into result and then removes the parts. */
    private static void join(File dir, List<M3U8Playlist.Part> parts, File result) throws IOException {
        File tmp = new File(result.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < parts.size(); i++) {
                try (InputStream in = new FileInputStream(partFile(dir, parts.get(i), i))) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        if (result.exists()) {
            result.delete();
        }
        if (!tmp.renameTo(result)) {
            throw new IOException("cannot write " + result);
        }
        for (int i = 0; i < parts.size(); i++) {
            partFile(dir, parts.get(i), i).delete();
        }
    }

    /** Writes a playlist that plays the downloaded parts from the task folder. */
    private static void writeLocalPlaylist(File dir, List<M3U8Playlist.Part> parts, File result) throws IOException {
        double longest = 1;
        for (M3U8Playlist.Part part : parts) {
            if (part.duration != null) {
                try {
                    longest = Math.max(longest, Double.parseDouble(part.duration));
                } catch (NumberFormatException ignored) {
                    // a duration that is not a number does not change the target
                }
            }
        }
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:6\n")
                .append("#EXT-X-TARGETDURATION:").append((long) Math.ceil(longest)).append('\n')
                .append("#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < parts.size(); i++) {
            M3U8Playlist.Part part = parts.get(i);
            String name = partFile(dir, part, i).getName();
            if (part.init) {
                text.append("#EXT-X-MAP:URI=\"").append(name).append("\"\n");
            } else {
                text.append("#EXTINF:").append(part.duration == null ? "0" : part.duration).append(",\n")
                        .append(name).append('\n');
            }
        }
        text.append("#EXT-X-ENDLIST\n");
        try (OutputStream out = new FileOutputStream(result)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Collects the settings of {@link VideoDownloadConfig}. */
    public static class Build {
        private String mCacheRoot;
        private int mReadTimeOut = 60 * 1000;
        private int mConnTimeOut = 60 * 1000;
        private int mConcurrentCount = 3;
        private boolean mIgnoreCertErrors;
        private boolean mShouldM3U8Merged = true;

        /** The cache root defaults to a "video" folder in the app's files. */
        public Build(Context context) {
            mCacheRoot = new File(context.getFilesDir(), "video").getPath();
        }

        /** The folder under which every task gets its own folder. */
        public Build setCacheRoot(String cacheRoot) {
            mCacheRoot = cacheRoot;
            return this;
        }

        /** Read and connect timeouts in milliseconds. */
        public Build setTimeOut(int readTimeOut, int connTimeOut) {
            mReadTimeOut = readTimeOut;
            mConnTimeOut = connTimeOut;
            return this;
        }

        /** How many tasks download at the same time. */
        public Build setConcurrentCount(int count) {
            mConcurrentCount = count;
            return this;
        }

        /** Whether HTTPS certificates and host names go unchecked. */
        public Build setIgnoreCertErrors(boolean ignoreCertErrors) {
            mIgnoreCertErrors = ignoreCertErrors;
            return this;
        }

        /**
         * Whether the segments are joined into one file; otherwise the result is a local playlist
         * over the downloaded segments.
         */
        public Build setShouldM3U8Merged(boolean shouldM3U8Merged) {
            mShouldM3U8Merged = shouldM3U8Merged;
            return this;
        }

        public VideoDownloadConfig buildConfig() {
            return new VideoDownloadConfig(mCacheRoot, mReadTimeOut, mConnTimeOut, mConcurrentCount,
                    mIgnoreCertErrors, mShouldM3U8Merged);
        }
    }
}
