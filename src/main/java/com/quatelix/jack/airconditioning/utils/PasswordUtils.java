package com.quatelix.jack.airconditioning.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Passwords go to the cloud Base64-encoded (UTF-8). The encoded text may end in a line break,
 * which the callers strip.
 */
public class PasswordUtils {

    public static String toBase64(String password) {
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
