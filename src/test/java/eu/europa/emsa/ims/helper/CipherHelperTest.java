package eu.europa.emsa.ims.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import eu.europa.emsa.ims.AppTestBase;

/** The stored password that the silent login decrypts. */
public class CipherHelperTest extends AppTestBase {

    @Test
    public void passwordCipheredAtLoginIsReadBackByALaterHelper() {
        String stored = new CipherHelper().cipher("operator123");
        assertFalse(stored.contains("operator123"));
        assertEquals("operator123", new CipherHelper().decrypt(stored));
        // A second log-in stores a new value under the same key; it reads back as well.
        assertEquals("fisher123", new CipherHelper().decrypt(new CipherHelper().cipher("fisher123")));
        // The key's password, made on first use, always has its full 32 characters.
        assertEquals(32, PreferencesHelper.getInstance().getPreferences("cipher_password", "").length());
    }
}
