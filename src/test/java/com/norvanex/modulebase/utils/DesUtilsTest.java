/*
 * Round-trips text through DesUtils. A key made of a page address plus a fixed suffix encrypts to
 * something different, and the same key decrypts it back, non-ASCII characters included. A
 * different key either throws IllegalArgumentException or returns other text.
 */
package com.norvanex.modulebase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesUtilsTest {

    @Test
    public void savedInputsComeBackWithTheSameKey() {
        // The mix of ASCII, accented and CJK characters checks that the text encoding survives
        // both directions.
        String inputs = "[\"user@example.com\",\"pässwörd 密码\"]";
        String saved = new DesUtils("example.com/login" + "moujiji").encrypt(inputs);
        assertNotEquals(inputs, saved);
        assertEquals(inputs, new DesUtils("example.com/login" + "moujiji").decrypt(saved));
    }

    @Test
    public void anotherKeyCannotReadThem() {
        String saved = new DesUtils("a.com/loginmoujiji").encrypt("[\"secret\"]");
        try {
            String read = new DesUtils("b.com/loginmoujiji").decrypt(saved);
            assertNotEquals("[\"secret\"]", read);
        } catch (IllegalArgumentException expected) {
            return;
        }
        fail("decrypting with another key must not give the text back");
    }
}
