package browser.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import browser.service.DownloadService;
import browser.ui.activities.DownloadedActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.okdownload.OkDownload;
import com.norvanex.modulebase.events.PicInputEvent;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.model.WhiteXiuTanBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
    private LocalFileServer server;
    private ActivityController<DownloadedActivity> controller;
    private DownloadedActivity activity;

    /** Lets the main looper run until done holds. */
    static void waitFor(Callable<Boolean> done, long ms) throws Exception {
        // The deadline is fixed once, and the condition is checked before any idling, so a
        // condition that already holds returns at once; with ms 5000 the loop allows roughly 100
        // passes of 50 ms before the assertion fails.
        long end = System.currentTimeMillis() + ms;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs everything posted to the main looper so far; without this, main-thread
            // callbacks would never run while the test thread sits in this loop.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives background threads, such as the download and the server pool, time to make
            // progress between checks.
            Thread.sleep(50);
        }
    }

    /** BrowserApp.init() sets OkDownload up in the background, as the main screen starts it. */
    static void initDownloader() throws Exception {
        BrowserApp.getInstance().init();
        waitFor(() -> {
            try {
                // The catch below treats IllegalStateException from OkDownload.with() as "not set
                // up yet", so the loop keeps polling until it returns normally or 15 seconds pass.
                OkDownload.with();
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        }, 15000);
    }

    /** The next service Intent the app started, to DownloadService. */
    static Intent nextServiceStart() throws Exception {
        // A one-element array, because the lambda cannot assign to a local variable.
        final Intent[] started = new Intent[1];
        // getNextStartedService takes the next recorded start off Robolectric's list, so each pass
        // either finds a new Intent or returns null and the loop goes on.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 8000);
        assertEquals(DownloadService.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Plain settings: the built-in downloader, no folder picked (the default download folder). */
    static void defaultDownloadSettings() throws Exception {
        // The app's handler belongs to the thread that first asks for it: the main one, as at start.
        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler();
        UserPreference.save(Constants.DOWNLOADDEFAULT, 0);
        // With the stored folder removed, the dialog falls back to the default folder, which the
        // first test compares against FileUtil.getDefaultDownload().
        UserPreference.delete(UserPreference.UP_DOWNLOAD_URL);
        // The singleton keeps its first screen; each test starts with its own.
        Field f = DownloadUtil.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        // mInstance is static, so null is passed as the target object; if the field is renamed,
        // getDeclaredField throws and every test fails in setUp.
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the new activity and the first getInstance call
        // see the reset settings.
        defaultDownloadSettings();
        server = new LocalFileServer();
        // setup() takes the activity through create, start and resume, so it can show dialogs.
        controller = Robolectric.buildActivity(DownloadedActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
        controller.pause().stop().destroy();
        // Clears sticky events, because the first test reads the last sticky PicInputEvent and
        // must not see one left by an earlier test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void confirmedDownloadIsSavedInTheDownloadFolderAndRecorded() throws Exception {
        initDownloader();
        // A 400,000-byte body, sent by the server in 49 chunks of 8 KB (48 full chunks and one of
        // 6,784 bytes); seed 1 makes the bytes the same on every run.
        byte[] body = new byte[400_000];
        new Random(1).nextBytes(body);
        String url = server.put("/files/get", body);

        final boolean[] hidden = {false};
        // The file name comes from the Content-Disposition value, so the dialog's name field must
        // read report.bin; the callback only sets a flag, and the test asserts that it ran by the
        // time the dialog is up.
        DownloadUtil.getInstance(activity).doDownloadStart(url, "TestAgent/1.0",
                "attachment; filename=\"report.bin\"", "application/octet-stream", body.length, "", () -> hidden[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hidden[0]);
        assertEquals("report.bin", ((EditText) dialog.findViewById(R.id.dl_name)).getText().toString());
        String folder = FileUtil.getDefaultDownload();
        assertEquals(folder, ((TextView) dialog.findViewById(R.id.dl_path)).getText().toString());

        // Robolectric records but does not run started services, so the test builds
        // DownloadService from the recorded Intent and delivers the command itself (flags 0, start
        // id 1).
        dialog.findViewById(R.id.dl_ok).performClick();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, nextServiceStart());
        service.create().startCommand(0, 1);

        DownloadV3ProviderWrapper records = new DownloadV3ProviderWrapper(activity);
        // Polls for up to 20 seconds until the record for this URL and name reaches status
        // taskComplete.
        waitFor(() -> {
            DownloadV2Bean b = records.getByUrlandName(url, "report.bin");
            return b != null && "taskComplete".equals(b.getStatus());
        }, 20000);
        DownloadV2Bean record = records.getByUrlandName(url, "report.bin");
        assertEquals("TestAgent/1.0", record.getUa());
        assertEquals(folder, record.getPath());
        // The file stays where the download put it, also after the delayed clean-ups.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "report.bin").toPath()));
        PicInputEvent last = EventBus.getDefault().getStickyEvent(PicInputEvent.class);
        // The last sticky progress event must belong to this record and report 100.
        assertEquals(record.getId(), last.getId());
        assertEquals(100, last.getProgress());
        service.destroy();
    }

    @Test
    public void videoOnTheCopyrightListIsRefused() throws Exception {
        ArrayList<WhiteXiuTanBean> list = new Gson().fromJson("[{\"skey\":\"127.0.0.1\"}]",
                new TypeToken<ArrayList<WhiteXiuTanBean>>() {
                }.getType());
        DownloadUtil util = DownloadUtil.getInstance(activity).addWhiteList(list);
        util.doDownloadStart(server.put("/v/clip.mp4", new byte[10]), "ua", "", "video/mp4", 10, "", () -> {
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.copyright_alert), ShadowToast.getTextOfLatestToast());

        // Other files of a listed host still get the download dialog.
        util.doDownloadStart(server.put("/v/notes.txt", new byte[10]), "ua", "", "text/plain", 10, "", () -> {
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imageFromDataUriIsSavedAsFile() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        // NO_WRAP keeps the Base64 text on one line, so the data URI contains no line breaks.
        String data = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        File folder = Files.createTempDirectory("saved").toFile();
        // downloadNoAlert skips the dialog and writes into the given temporary folder under the
        // given name.
        DownloadUtil.getInstance(activity).downloadNoAlert(data, "ua", png.length, folder.getPath(), "dot.png");
        File saved = new File(folder, "dot.png");
        // File.length() is 0 while the file is missing, so this waits until all 11 bytes are
        // written.
        waitFor(() -> saved.length() == png.length, 5000);
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        // getByName returns false here, which shows that saving from a data URI adds no download
        // record.
        assertFalse(new DownloadV3ProviderWrapper(activity).getByName("dot.png"));
    }
}
