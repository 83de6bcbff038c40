/*
 * Checks the user-agent list kept in MMKV, which is initialised before the first call. read
 * returns four entries before anything is added, and add returns index 3 for the new one. The test
 * selects it, saves it as the last mobile choice, switches to desktop mode and back, and edits its
 * text so the selected string follows. It then deletes the entry, after which selection falls back
 * to 0 and the list is four again.
 */
package com.example.moduledatabase.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvanex.modulebase.beans.TwoStringBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UaCustomProviderWrapperTest {

    @Test
    public void ownEntriesFollowTheFixedOnesAndDesktopModeReturnsToThem() {
        Context app = BaseApplication.getAppContext();
        MMKV.initialize(app);
        assertEquals(4, UaCustomProviderWrapper.read(app).size());

        int mine = UaCustomProviderWrapper.add(new TwoStringBean("Mine", "MyAgent/1.0"));
        assertEquals(3, mine);
        // setSelectOne returns the agent string of the chosen index.
        assertEquals("MyAgent/1.0", UaCustomProviderWrapper.setSelectOne(mine));
        assertFalse(UaCustomProviderWrapper.isPc());

        UaCustomProviderWrapper.setLastMobileUa();
        UaCustomProviderWrapper.setSelectPc();
        assertTrue(UaCustomProviderWrapper.isPc());
        assertEquals(mine, UaCustomProviderWrapper.getLastMobileUa());
        UaCustomProviderWrapper.setSelectOne(UaCustomProviderWrapper.getLastMobileUa());

        UaCustomProviderWrapper.edit(mine, new TwoStringBean("Mine", "MyAgent/2.0"));
        assertEquals("MyAgent/2.0", UaCustomProviderWrapper.getSelectString());
        UaCustomProviderWrapper.delete(mine);
        assertEquals(0, UaCustomProviderWrapper.getSelectOne());
        assertEquals(4, UaCustomProviderWrapper.read(app).size());
    }
}
