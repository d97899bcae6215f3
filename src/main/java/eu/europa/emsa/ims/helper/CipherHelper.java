/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, giving and taking Base64
 * text. The key is derived on each call with PBKDF2WithHmacSHA1 from a password and salt kept in
 * shared preferences through PreferencesHelper; the first call that finds either empty generates
 * both and stores them, so later calls derive the same key. cipher also stores the IV the Cipher
 * picked in a single preference slot, and decrypt reads that slot, so decrypt matches only the
 * output of the most recent cipher call.
 */
package eu.europa.emsa.ims.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {

    private static final String TAG = "CipherHelper";

    /**
     * Length in characters of each generated password.
     */
    private static final int MAX_LENGTH = 32;

    private PreferencesHelper sharedPref = PreferencesHelper.getInstance();

    public CipherHelper() {
    }

    /**
     * The Cipher is initialised without an IV, so the provider picks a random one; it is read back
     * from getParameters and saved before encrypting, replacing any IV saved earlier. The
     * ciphertext is returned Base64-encoded with flag 0, Base64.DEFAULT.
     */
    public String cipher(String strToEncrypt) {
        SecretKey skey = getSecretKey();

        Cipher c = null;
        try {
            c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        try {
            c.init(Cipher.ENCRYPT_MODE, skey);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        AlgorithmParameters params = c.getParameters();
        try {
            byte[] encodedParams = params.getParameterSpec(IvParameterSpec.class).getIV();
            saveIV(encodedParams);
        } catch (InvalidParameterSpecException e) {
            e.printStackTrace();
        }

        byte[] encrypted = new byte[0];
        try {
            encrypted = c.doFinal(strToEncrypt.getBytes("UTF-8"));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(encrypted, 0);
    }

    /**
     * Reverses cipher: loads the saved IV, derives the key the same way, decodes the Base64 input
     * and decrypts it to UTF-8 text; if decryption throws, the exception is printed and null is
     * returned.
     */
    public String decrypt(String strEncrypted) {
        byte[] encodedParams = loadIV();

        SecretKey skey = getSecretKey();

        Cipher c = null;
        try {
            c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        try {
            c.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(encodedParams));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        try {
            byte[] in = Base64.decode(strEncrypted, 0);
            return new String(c.doFinal(in), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Password and salt are used only as a pair; if either is empty, new values replace both,
     * which changes the derived key, so text encrypted under the old pair no longer decrypts.
     */
    private SecretKey getSecretKey() {
        char[] password = loadSKeyPassword().toCharArray();
        byte[] salt = loadSKeySalt();

        if(password.length == 0 || salt.length == 0) {
            password = generatePassword().toCharArray();
            salt = generateSalt();
            saveSKeyPassword(new String(password));
            saveSKeySalt(salt);
        }

        SecretKeyFactory factory = null;
        try {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 1000 PBKDF2 iterations produce 256 bits, a 32-byte value that SecretKeySpec wraps as an
        // AES-256 key.
        PBEKeySpec spec = new PBEKeySpec(password, salt, 1000, 256);
        SecretKey tmp = null;
        try {
            tmp = factory.generateSecret(spec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(tmp.getEncoded(), "AES");
    }

    private String generatePassword() {
        SecureRandom rand = new SecureRandom();
        StringBuilder res = new StringBuilder();
        // Password length is always MAX_LENGTH characters.
        int length = MAX_LENGTH;

        for(int i = 0; i < length; i++) {
            int initialOffset = 32;
            // nextInt(96) gives 0 to 95, and the offset shifts it to character codes 32 to 127;
            // for example, a draw of 33 gives code 65, 'A'.
            int charNum = rand.nextInt(96) + initialOffset;
            res.append((char) charNum);
        }

        return res.toString();
    }

    private byte[] generateSalt() {
        SecureRandom random = null;
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Eight random bytes from the SHA1PRNG generator form the salt, which saveSKeySalt stores
        // as Base64 text.
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        return salt;
    }

    private String loadSKeyPassword() {
        // The keys "cipher_password", "cipher_salt" and "cipher_iv" hold the state shared by
        // cipher, decrypt and getSecretKey; salt and IV are kept as Base64 text and decoded when
        // loaded.
        return sharedPref.getPreferences("cipher_password", "");
    }

    private void saveSKeyPassword(String password) {
        sharedPref.setPreferences("cipher_password", password);
    }

    private byte[] loadSKeySalt() {
        String saltSrt = sharedPref.getPreferences("cipher_salt", "");
        return Base64.decode(saltSrt, 0);
    }

    private void saveSKeySalt(byte[] salt) {
        String saltStr = Base64.encodeToString(salt, 0);
        sharedPref.setPreferences("cipher_salt", saltStr);
    }

    private byte[] loadIV() {
        String ivStr = sharedPref.getPreferences("cipher_iv", "");
        return Base64.decode(ivStr, 0);
    }

    private void saveIV(byte[] encodedParams) {
        String ivStr = Base64.encodeToString(encodedParams, 0);
        sharedPref.setPreferences("cipher_iv", ivStr);
    }
}
