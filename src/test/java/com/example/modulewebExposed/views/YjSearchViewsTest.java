package com.example.modulewebExposed.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The search views ask the server stand-in for "android" and show its results; picking one opens
 * it. Addresses outside 127.0.0.1 (the engines the views also ask) go to a closed local port, so
 * those requests fail here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class YjSearchViewsTest {

    /**
     * The selector that was the default before localOnly ran; tearDown puts it back so later tests
     * in this JVM route normally.
     */
    private ProxySelector mOldSelector;
    private AppCompatActivity mActivity;
    /**
     * One instance serves every view built in a test; only its callback method records anything.
     */
    private final Opened mCb = new Opened();

    /**
     * Records the results that the views open.
     */
    static class Opened implements YjSearchAdapter.Callback {
        /**
         * Synchronized so that appends and the test's reads can happen on different threads; the
         * tests compare the whole list, so one click must give exactly one entry.
         */
        final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void callback(String text) {
            // The other callback methods ignore their calls, so this list holds only the URLs
            // passed here.
            urls.add(text);
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onpageStart() {
        }

        @Override
        public void onpageFinish() {
        }

        @Override
        public void onNew(String url) {
        }

        @Override
        public void getDuanLian(String url) {
        }

        @Override
        public void share() {
        }
    }

    /**
     * Sends every address but 127.0.0.1 to a closed local port; returns the selector it replaced.
     */
    static ProxySelector localOnly() {
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The host must match exactly: "localhost" or any other loopback name still goes
                // to the proxy.
                if ("127.0.0.1".equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                // Port 9 on the loopback address is used as an HTTP proxy with nothing behind it,
                // so requests to other hosts fail at once instead of reaching the network.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            // Failed connections are ignored here; the request's error reaches whoever made it.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // Returned so the caller can restore it; setUp keeps it in mOldSelector.
        return old;
    }

    @Before
    public void setUp() throws Exception {
        // Installed before the server starts and before any view exists, so no request made later
        // in the test bypasses it.
        mOldSelector = localOnly();
        StubServer.startAndUse();
        // setup() takes the activity through create, start and resume, so a view set as its
        // content is attached to a window.
        mActivity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(mOldSelector);
    }

    /**
     * Polls for at most 200 rounds, about 10 s of real time. The sleep lets background threads
     * progress, and idleFor runs whatever they posted. The last idle() drains work that is due now
     * before the final check, which fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The main looper's clock moves with the waiting, so the views' delayed posts run too.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private void show(View view) {
        // -1 is MATCH_PARENT, for both width and height.
        mActivity.setContentView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Linear scan by URL. It returns -1 when no result has that URL, which the wait condition
     * reads as "not loaded yet".
     */
    static int indexOf(List<YjSearchResultBean> list, String url) {
        for (int i = 0; i < list.size(); i++) {
            if (url.equals(list.get(i).getUrl())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void webSearchListsTheServersResultsAndOpensOne() throws Exception {
        YjSearchView view = new YjSearchView(mActivity, mCb);
        show(view);
        view.search("android", "android");
        // The adapter and the expected result can appear at different moments, so the wait
        // requires both.
        waitFor(() -> view.mList.getAdapter() != null && indexOf(view.mResultLists, "https://developer.android.com/studio") >= 0);

        int row = indexOf(view.mResultLists, "https://developer.android.com/studio");
        // ListView positions count header views first: for example, data row 0 with one header is
        // at position 1.
        int position = row + view.mList.getHeaderViewsCount();
        View shown = view.mList.getAdapter().getView(position, null, view.mList);
        TextView title = shown.findViewById(com.norvanex.modulesearch.R.id.tv_title);
        assertEquals("Android Studio", title.getText().toString());
        // performItemClick takes the position including headers, and the data row as the id.
        view.mList.performItemClick(shown, position, row);
        assertEquals(Collections.singletonList("https://developer.android.com/studio"), mCb.urls);
    }

    @Test
    public void pictureSearchShowsThePicturesAndOpensTheViewerAtTheTappedOne() throws Exception {
        YjSearchPicView view = new YjSearchPicView(mActivity, mCb);
        show(view);
        view.search("android", "android");
        // The wait also requires !isRunning(), so no late result can change the list after the
        // assertions start.
        waitFor(() -> view.mGrid != null && view.mGrid.getAdapter() != null && view.mResultLists.size() == 2 && !view.isRunning());

        // Only the pages with a picture: "Android developers" and "Android Studio".
        String[] pictures = {view.mResultLists.get(0).getImgurl(), view.mResultLists.get(1).getImgurl()};
        // The picture URLs point at the local server.
        assertTrue(pictures[0].startsWith("http://127.0.0.1:"));
        // Taps the second picture, at position 1; the viewer's "position" extra must report that
        // same index.
        view.mGrid.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(mActivity).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals("com.norvanex.modulefunc.views.photosort.PhotoSortrActivity", viewer.getComponent().getClassName());
        // The viewer gets every picture in list order, not just the tapped one.
        assertArrayEquals(pictures, viewer.getStringArrayExtra("imgurl"));
        assertEquals(1, viewer.getIntExtra("position", -1));
    }

    @Test
    public void aResultWithoutAPictureDoesNotShowThePictureOfTheRowBefore() {
        // Builds two rows that differ only in the picture: the first has one, the second has null.
        List<YjSearchResultBean> results = new ArrayList<>();
        for (String picture : new String[]{"http://127.0.0.1:9/a.png", null}) {
            YjSearchResultBean result = new YjSearchResultBean();
            result.setTitle("Android");
            result.setIntroduction("About Android");
            result.setUrl("https://developer.android.com/");
            result.setBottom("developer.android.com");
            result.setImgurl(picture);
            results.add(result);
        }
        YjSearchAdapter adapter = new YjSearchAdapter(mActivity, results, mCb, null);
        // A null convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(com.norvanex.modulesearch.R.id.iv_img).getVisibility());
        // Passing the first row back as convertView makes the adapter recycle it, as ListView does
        // while scrolling. The image must then be hidden, not left showing the first row's
        // picture.
        adapter.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(com.norvanex.modulesearch.R.id.iv_img).getVisibility());
    }
}
