/*
 * Tests the downloaded-files screen under Robolectric: listing records with their files, filtering
 * by type, deleting one row and then all rows in edit mode, opening the add-task dialog from an
 * extra, and using the menu before the first load. Each test writes files into FileUtil's default
 * download folder and records into DownloadV3ProviderWrapper. It then starts the activity and uses
 * waitFor to poll until the adapter's count matches. setUp registers the test object on EventBus
 * so onAdd can catch the new-task event. tearDown unregisters it, destroys the activity if it is
 * still alive, and drops sticky events.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulebase.events.AddNewDownloadTaskEvent;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadedActivityTest {
    private Application app;
    private File folder;
    /**
     * Set by start, or directly in the edit-before-load test. tearDown reads it, so every test
     * must set it.
     */
    private ActivityController<DownloadedActivity> controller;
    private RecyclerView list;
    /**
     * The last AddNewDownloadTaskEvent seen by onAdd. It stays null until the dialog posts one.
     */
    private AddNewDownloadTaskEvent added;

    /**
     * EventBus calls this for each posted AddNewDownloadTaskEvent while the test is registered.
     * Only the dialog test reads the captured event.
     */
    @Subscribe
    public void onAdd(AddNewDownloadTaskEvent event) {
        added = event;
    }

    /**
     * Polls for up to 8000 ms. Each round advances the main looper's clock 50 ms and sleeps 50 ms
     * of real time so work on other threads can finish. It fails with "timed out" once the
     * deadline has passed and the condition is still false.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** A finished (or stopped) download: its file in the download folder and its record. */
    private void record(String name, int size, String status) throws Exception {
        // Writes size zero bytes under the name, so the file exists with that exact length.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(new byte[size]);
        }
        // The record names the same file, folder and size. Its status string decides the state
        // shown; taskComplete and taskStop are used here. The creation time is seconds since the
        // epoch, cast to int.
        new DownloadV3ProviderWrapper(app).set(new DownloadV2Bean(-1, "-1", "100", (int) (System.currentTimeMillis() / 1000),
                "http://127.0.0.1:9/" + name, "ua", "" + size, folder.getPath(), status, name, "", "", "0"));
    }

    private DownloadedActivity start(Intent intent) {
        controller = Robolectric.buildActivity(DownloadedActivity.class, intent).setup();
        list = controller.get().findViewById(R.id.download_recycler_view);
        return controller.get();
    }

    /**
     * Idles the main looper first so posted adapter updates are counted. It returns -1 when there
     * is no adapter yet, which never equals an expected count.
     */
    private int rows() {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The shown row of that name, laid out. */
    private View row(String name) {
        // The RecyclerView is laid out at 1080 by 1920 by hand so it binds child rows. Only rows
        // that fit in that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.dl_item_name)).getText().toString())) {
                return v;
            }
        }
        // Reached when no laid-out child shows that name.
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A stored download address is removed before each test, so none carries over into the
        // screens built here.
        UserPreference.delete(UserPreference.UP_DOWNLOAD_URL);
        folder = new File(FileUtil.getDefaultDownload());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The dialog test destroys the activity itself, so a second destroy is skipped.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void listsFiltersAndDeletesOneAndSeveral() throws Exception {
        // Two finished records and one stopped record, of 2048, 1024 and 10 bytes.
        record("movie.mp4", 2048, "taskComplete");
        record("song.mp3", 1024, "taskComplete");
        record("notes.txt", 10, "taskStop");
        DownloadedActivity activity = start(new Intent(app, DownloadedActivity.class));
        waitFor(() -> rows() == 3);
        View movie = row("movie.mp4");
        // The size text must equal FileUtil.getFileSizeDesc for the record's byte count, here
        // 2048.
        assertEquals(FileUtil.getFileSizeDesc(2048), text(movie, R.id.dl_item_size));
        assertEquals(activity.getString(R.string.download_success), text(movie, R.id.dl_item_state));
        assertEquals(activity.getString(R.string.download_state_paused), text(row("notes.txt"), R.id.dl_item_state));

        // The music filter leaves only song.mp3 and puts the filetype_1 label in the sort text.
        // sort_result then brings back all three rows.
        activity.findViewById(R.id.format_music).performClick();
        waitFor(() -> rows() == 1);
        row("song.mp3");
        assertEquals(activity.getString(R.string.filetype_1), ((TextView) activity.findViewById(R.id.sort_txt)).getText().toString());
        activity.findViewById(R.id.sort_result).performClick();
        waitFor(() -> rows() == 3);

        // A single-row delete asks for no confirmation and is checked without waiting. It removes
        // the row, the file and the record.
        row("notes.txt").findViewById(R.id.dl_item_delete).performClick();
        assertEquals(2, rows());
        assertFalse(new File(folder, "notes.txt").exists());
        assertFalse(new DownloadV3ProviderWrapper(app).getByName("notes.txt"));

        // Edit mode from the menu, select all, delete with their files.
        activity.findViewById(R.id.iv_more).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // The third item of the pop-up menu is the one that opens edit mode.
        menu.getChildAt(2).performClick();
        // Select all, then delete. The confirmation that follows is answered with its neutral
        // button.
        activity.findViewById(R.id.download_select).performClick();
        activity.findViewById(R.id.download_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Deletion finishes after the click, so the test waits for both an empty list and an empty
        // record table before checking the files.
        waitFor(() -> rows() == 0 && new DownloadV3ProviderWrapper(app).get().isEmpty());
        assertFalse(new File(folder, "movie.mp4").exists());
        assertFalse(new File(folder, "song.mp3").exists());
    }

    @Test
    public void fromExtraOpensTheAddTaskDialog() throws Exception {
        // External storage is reported as mounted before the screen that opens the add-task dialog
        // is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The from extra set to home makes the activity open the add-task dialog during setup. The
        // dialog has an empty address and the default download folder as its path.
        start(new Intent(app, DownloadedActivity.class).putExtra("from", "home"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.dl_url)).getText().toString());
        assertEquals(folder.getPath(), ((TextView) dialog.findViewById(R.id.dl_path)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dl_url)).setText("http://127.0.0.1:9/a.zip");
        ((EditText) dialog.findViewById(R.id.dl_name)).setText("a.zip");
        // Exceptions on other threads go into crash[0] instead of the default handler, so the test
        // can check that none happened. The old handler is put back in finally.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            dialog.findViewById(R.id.dl_ok).performClick();
            // When the OK click returns, onAdd has already stored the posted task with the typed
            // address, the name and the folder.
            assertEquals("http://127.0.0.1:9/a.zip", added.getUrl());
            assertEquals("a.zip", added.getFileName());
            assertEquals(folder.getPath(), added.getFilePath());

            // leaving at once: the list's reload a second later finds the screen gone
            controller.pause().stop().destroy();
            // The sleep outlasts the delayed reload, and any exception it raises on another thread
            // lands in crash[0].
            Thread.sleep(1500);
            assertEquals(null, crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void editFromTheMenuBeforeTheFirstLoadDoesNothing() throws Exception {
        // A local m3u8 folder: the first load's disk scan waits for the screen, which the test
        // holds, so the list is not there yet when the menu is used.
        File show = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "YjBrowser/Downloads/show");
        // An empty show.m3u8 in a folder under the public Downloads directory is what the disk
        // scan later lists as the only row.
        show.mkdirs();
        new FileOutputStream(new File(show, "show.m3u8")).close();
        controller = Robolectric.buildActivity(DownloadedActivity.class, new Intent(app, DownloadedActivity.class));
        DownloadedActivity activity = controller.get();
        // Holding the activity's monitor through setup keeps the scan from filling the list. The
        // edit item from the menu then leaves download_footer hidden. Once the monitor is
        // released, the scan lists the single file.
        synchronized (activity) {
            controller.setup();
            list = activity.findViewById(R.id.download_recycler_view);
            activity.findViewById(R.id.iv_more).performClick();
            ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
            assertEquals(View.GONE, activity.findViewById(R.id.download_footer).getVisibility());
        }
        waitFor(() -> rows() == 1);
        assertEquals("show.m3u8", text(row("show.m3u8"), R.id.dl_item_name));
    }
}
