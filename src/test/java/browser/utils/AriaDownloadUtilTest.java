/*
 * Downloads files from a local test server through DownloadUtil and DownloadService, using
 * DownloadUtilTest's helpers to set defaults, initialise the downloader and take the service
 * intent each request queues. The service is built from that intent and started by hand; waitFor
 * then polls the records in DownloadV3ProviderWrapper and the file on disk. The first test stops a
 * throttled transfer midway through AriaDownloadUtil, resumes it, and checks the whole file
 * arrived with a later ranged request. The second test serves a three-segment HLS playlist and
 * checks the segments are joined into one mp4.
 */
package browser.utils;

import static browser.utils.DownloadUtilTest.defaultDownloadSettings;
import static browser.utils.DownloadUtilTest.initDownloader;
import static browser.utils.DownloadUtilTest.nextServiceStart;
import static browser.utils.DownloadUtilTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import browser.service.DownloadService;
import browser.ui.activities.DownloadedActivity;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.norvanex.modulebase.utils.FileUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AriaDownloadUtilTest {
    /**
     * Local server that serves the bytes registered by put, counts bytes sent and records Range
     * headers.
     */
    private LocalFileServer server;
    private ActivityController<DownloadedActivity> controller;
    private DownloadedActivity activity;
    private ServiceController<DownloadService> service;
    private DownloadV3ProviderWrapper records;
    private String folder;

    @Before
    public void setUp() throws Exception {
        // Defaults are set before the activity is built, so it starts from them.
        defaultDownloadSettings();
        server = new LocalFileServer();
        controller = Robolectric.buildActivity(DownloadedActivity.class).setup();
        activity = controller.get();
        records = new DownloadV3ProviderWrapper(activity);
        folder = FileUtil.getDefaultDownload();
    }

    @After
    public void tearDown() {
        server.stop();
        if (service != null) {
            service.destroy();
        }
        controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * False while no record exists yet, which is the case early in the download.
     */
    private boolean complete(String url, String name) {
        DownloadV2Bean b = records.getByUrlandName(url, name);
        return b != null && "taskComplete".equals(b.getStatus());
    }

    @Test
    public void stopAndResumeContinueToTheWholeFile() throws Exception {
        initDownloader();
        // 600,000 bytes from a fixed seed of 2 give the same content each run; 30 ms between
        // chunks slows the transfer enough to stop it partway.
        byte[] body = new byte[600_000];
        new Random(2).nextBytes(body);
        server.chunkDelayMs = 30;
        String url = server.put("/files/big.bin", body);
        File file = new File(folder, "big.bin");
        DownloadUtil.getInstance(activity).downloadNoAlert(url, "ua", body.length, folder, "big.bin");
        service = Robolectric.buildService(DownloadService.class, nextServiceStart());
        service.create().startCommand(0, 1);
        // Waits up to 10 s for more than 200,000 bytes sent and a stored record, so the stop lands
        // mid-file.
        waitFor(() -> server.sent.get() > 200_000 && records.getByUrlandName(url, "big.bin") != null, 10000);

        AriaDownloadUtil aria = new AriaDownloadUtil().getInstance(activity);
        DownloadV2Bean record = records.getByUrlandName(url, "big.bin");
        aria.stop(record);
        // The running task is looked up by file name in AriaDownloadUtil's static map.
        DownloadTask task = AriaDownloadUtil.downloadTask.get("big.bin");
        waitFor(() -> !StatusUtil.isSameTaskPendingOrRunning(task), 5000);
        // A shorter file on disk shows the stop cut the transfer before the end.
        assertTrue(file.length() < body.length);

        aria.resume(record);
        Intent again = nextServiceStart();
        // Resume queues a service start whose type extra is 5.
        assertEquals(5, again.getIntExtra("type", -1));
        // startId 2 follows the first start's 1.
        service.withIntent(again).startCommand(0, 2);
        // Allows up to 20 s for the record to complete and the file to reach 600,000 bytes.
        waitFor(() -> complete(url, "big.bin") && file.length() == body.length, 20000);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The second request asked for the rest only.
        assertTrue(server.ranges.toString(), server.ranges.stream().anyMatch(r -> !r.startsWith("bytes=0-")));
    }

    @Test
    public void m3u8UrlIsDownloadedIntoOneFile() throws Exception {
        // Holds the three segments in playlist order, which is the exact expected content of the
        // joined file.
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n");
        Random random = new Random(3);
        for (int i = 0; i < 3; i++) {
            // Segment sizes 5000, 5001 and 5002 give a joined length of 15003.
            byte[] segment = new byte[5000 + i];
            random.nextBytes(segment);
            joined.write(segment);
            server.put("/hls/seg" + i + ".ts", segment);
            playlist.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
        }
        // Segment names are relative, so they resolve next to the playlist under /hls/; the
        // ENDLIST tag marks the playlist as complete.
        String url = server.put("/hls/clip.m3u8", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes());

        DownloadUtil.getInstance(activity).downloadNoAlert(url, "ua", 0, folder, "clip.m3u8");
        Intent start = nextServiceStart();
        // A playlist URL queues a service start with type 2.
        assertEquals(2, start.getIntExtra("type", -1));
        service = Robolectric.buildService(DownloadService.class, start);
        service.create().startCommand(0, 1);
        // The record is renamed to the joined file.
        waitFor(() -> complete(url, "clip.mp4"), 20000);
        assertArrayEquals(joined.toByteArray(), Files.readAllBytes(new File(folder, "clip.mp4").toPath()));
    }
}
