/*
 * Renders the raised-panel views into bitmaps with Robolectric's native graphics. It reads the
 * centre pixel of the default panel to check its fill colour. The later draws with a nearly
 * transparent inner colour have no assertion, so they pass as long as drawing does not throw.
 */
package com.norvanex.moduletheme.views.newmimcry;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulebase.views.MimicryLinnerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The raised panels: without a colour in the layout the panel is filled light grey, and an inner
 * colour that is nearly transparent still draws, here and in the other raised panels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MimicryLayoutNoFreshTest {

    /**
     * An unmeasured view has zero size and draws nothing. Measuring exactly 200 by 200 and laying
     * out from the origin fills the 200×200 bitmap.
     */
    private static Bitmap draw(View panel) {
        panel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void defaultFillIsLightGreyAndFaintColoursDraw() {
        MimicryLayoutNoFresh panel = new MimicryLayoutNoFresh(RuntimeEnvironment.getApplication());
        // The centre is far from the edge shading, so this pixel shows only the fill.
        int centre = draw(panel).getPixel(100, 100);
        assertEquals(0xff, Color.alpha(centre));
        // Fully opaque with red 0xeb is the light grey fill.
        assertEquals(0xeb, Color.red(centre));

        // Alpha 0x08 of 0xff is the faint colour; the same value is set on each of the three panel
        // types.
        panel.setInnerColor(0x08ffffff);
        draw(panel);
        MimicryLayout bar = new MimicryLayout(RuntimeEnvironment.getApplication(), null);
        bar.setInnerColor(0x08ffffff);
        draw(bar);
        MimicryLinnerLayout row = new MimicryLinnerLayout(RuntimeEnvironment.getApplication(), null);
        row.setInnerColor(0x08ffffff);
        draw(row);
    }
}
