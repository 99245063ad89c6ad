/*
 * Encrypts and decrypts packet data with AES in CTR mode through javax.crypto, building a new
 * Cipher for every call.
 */
package com.calsalio.bluetoothoperate.codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 包数据的加解密：AES/CTR，密文与明文等长（PacketCrypt 就地解密依赖这一点），计数器从全 0 开始。
 * key 为 16、24 或 32 字节。
 */
public class PacketCipher {

    /**
     * A key of the wrong length makes init throw, and the exception is passed on.
     */
    public static byte[] encrypt(byte[] key, byte[] src) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(src);
    }

    /**
     * In CTR mode decrypting applies the same keystream as encrypting.
     */
    public static byte[] decrypt(byte[] key, byte[] src) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(src);
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        // CTR needs no padding, so input of any length works.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
