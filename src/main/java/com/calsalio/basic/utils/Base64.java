/*
 * Shares its name with android.util.Base64, which is why that class is always written fully
 * qualified. NO_WRAP is used in both directions, so the text is a single line without newlines.
 */
package com.calsalio.basic.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Object to text and back: Java serialisation, then Base64.
 */
public class Base64 {

    public static String objBase64Str(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing flushes the object stream's buffer; reading the bytes before close could
            // leave them cut short.
            out.close();
            return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // A write error, such as an object that is not Serializable, gives null instead of
            // throwing.
            return null;
        }
    }

    /**
     * Null for null, empty or unreadable text.
     */
    public static Object strBase64Obj(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(android.util.Base64.decode(str, android.util.Base64.NO_WRAP)));
            Object obj = in.readObject();
            in.close();
            return obj;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
