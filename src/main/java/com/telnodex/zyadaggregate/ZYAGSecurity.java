package com.telnodex.zyadaggregate;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config's wire and file format: AES-GCM under the first 16 bytes of SHA-256 of the ZYKey,
 * the 12-byte IV first, then the cipher text with its tag.
 */
public class ZYAGSecurity {
    private static final int IV_LENGTH = 12;

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        // The key is derived again on each call, so a changed ZyKey takes effect at once, and data
        // sealed under the old key then fails to decrypt. Only 16 of the 32 hash bytes are used,
        // which gives AES-128.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(ZYAGUtils.getZyKey()).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    public static byte[] encryptData(byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV for every message, since GCM must never reuse an IV under the same
            // key.
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
            // Layout example: 100 plaintext bytes become 12 IV bytes plus 100 cipher bytes plus a
            // 16-byte tag, 128 bytes in all.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
            return result;
        } catch (GeneralSecurityException e) {
            ZYAdAggregate.getLogger().error("encrypt error : " + e.getLocalizedMessage());
            // Callers must handle null here.
            return null;
        }
    }

    /**
     * Returns null for data that this key did not encrypt.
     */
    public static byte[] decryptData(byte[] data) {
        // Data of 12 bytes or less cannot hold an IV and cipher text. A wrong key or any altered
        // byte fails the tag check and also returns null.
        if (data == null || data.length <= IV_LENGTH) return null;
        try {
            return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH)).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
