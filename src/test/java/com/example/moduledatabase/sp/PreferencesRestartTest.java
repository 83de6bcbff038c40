/*
 * Checks that the MMKV-backed preference stores keep values across a simulated restart and keep
 * apart from one another. forgetInMemoryState clears, through reflection, the static store fields
 * of the three classes and MMKV's instance cache, which is what a new process would start without.
 * One test writes values, clears that state and reads them back without initialising again;
 * another imports old SharedPreferences once and checks deletes and the saving of Object values.
 * The last test goes through the user info stored as login JSON.
 */
package com.example.moduledatabase.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PreferencesRestartTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        // The state is cleared before MMKV.initialize so each test opens the stores anew.
        app = BaseApplication.getAppContext();
        forgetInMemoryState();
        MMKV.initialize(app);
    }

    /**
     * What a restart of the app loses: the opened stores held in static fields.
     */
    private static void forgetInMemoryState() throws Exception {
        // With these fields null, the next access has to open each store again.
        setStatic(BaseMmkv.class, "mUserPreferences", null);
        setStatic(UserPreference.class, "mUserPreferences", null);
        setStatic(UserPreferenceUa.class, "mUserPreferences", null);
        // MMKV caches opened instances in this static map; clearing it makes the next read reopen
        // the files.
        Field instances = MMKV.class.getDeclaredField("sInstances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        // Reflection gets past private access so the static can be set.
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void savedValuesSurviveARestart() throws Exception {
        UserPreferenceDefault.ensureIntializePreference(app);
        UserPreferenceDefault.setNight(2);
        UserPreferenceDefault.setDaohang("https://start.example/");
        // A value above the int range checks that longs are stored as longs.
        BaseMmkv.save("stamp", 1234567890123L);
        UserPreference.save(UserPreference.UP_TUKU, false);
        UserPreferenceUa.save("cl1", true);

        // After this, only what was written to disk is left.
        forgetInMemoryState();

        // No ensureIntializePreference after the restart: the first read opens the stores.
        assertEquals(2, UserPreferenceDefault.getNight());
        assertEquals("https://start.example/", UserPreferenceDefault.getDaohang());
        assertEquals(1234567890123L, BaseMmkv.read("stamp", 0L));
        assertFalse(UserPreference.read(UserPreference.UP_TUKU, true));
        assertTrue(UserPreferenceUa.read("cl1", false));
    }

    @Test
    public void oldSharedPreferencesAreImportedOnceAndStoresStayApart() {
        // commit writes synchronously, so the old values are in place before the import.
        app.getSharedPreferences("preference_default", 0).edit().putString("logo", "old.png").putInt("night", 1).commit();

        UserPreferenceDefault.ensureIntializePreference(app);

        assertEquals("old.png", UserPreferenceDefault.getLogo());
        assertEquals(1, UserPreferenceDefault.getNight());
        // The import empties the old preferences, so it can run only once.
        assertTrue(app.getSharedPreferences("preference_default", 0).getAll().isEmpty());
        // UserPreference is a store of its own: the same key there is unset.
        assertEquals(-1, UserPreference.read("night", -1));
        UserPreference.save("gone", "x");
        // After delete, read gives the default back.
        UserPreference.delete("gone");
        assertEquals("d", UserPreference.read("gone", "d"));
        // An Integer passed as Object is stored and reads back as 3.
        UserPreference.save("count", (Object) 3);
        UserPreference.save("ignored", (Object) 3.0);
        assertEquals(3, UserPreference.read("count", 0));
        // A Double passed as Object is not stored, so the default is returned.
        assertEquals(-1, UserPreference.read("ignored", -1));
    }

    @Test
    public void loginMessageGivesTheUserUntilCleared() {
        // No login has been saved yet, so there is no user.
        assertNull(UserUtil.getUserInfo());
        UserPreference.saveLoginMsg("{\"mkey\":\"k1\",\"nickname\":\"Ann\"}");
        assertEquals("Ann", UserUtil.getUserInfo().getNickname());
        assertEquals("k1", UserUtil.getUserInfo().getKey());
        // An empty message clears the user, and text that is not JSON gives no user either.
        UserPreference.saveLoginMsg("");
        assertNull(UserUtil.getUserInfo());
        UserPreference.saveLoginMsg("not json");
        assertNull(UserUtil.getUserInfo());
    }
}
