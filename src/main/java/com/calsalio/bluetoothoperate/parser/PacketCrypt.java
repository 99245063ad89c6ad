/*
 * Ciphers only the payload of a packet laid out as in HetOpenPlatformParser, using PacketCipher
 * and the key given to setKey. Bytes 0 to 5 and the checksum stay outside the cipher.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.codec.PacketChecksum;
import com.calsalio.bluetoothoperate.codec.PacketCipher;

import java.nio.ByteBuffer;

public class PacketCrypt implements Crypt{
    private byte[] key;
    public PacketCrypt(){
    }

    public void setKey(byte[] key){
        // The copy means later changes to the caller's array don't alter the key.
        this.key = key.clone();
    }

    @Override
    public void decode(byte[] val) {
        // The decrypted payload is written back over the ciphertext, src.length bytes, so header,
        // length and checksum stay as received. An exception is printed and leaves val as it was.
        if(val.length >= 8){
            byte[] src = new byte[val.length - 7];
            System.arraycopy(val, 6, src, 0, src.length);
            try {
                byte[] desc = PacketCipher.decrypt(key, src);
                System.arraycopy(desc, 0, val, 6, src.length);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public byte[] encrypt(byte[] val) {
        // Packets of 7 bytes or fewer carry no payload and are returned unchanged.
        if(val != null && val.length > 7){
            byte[] src = new byte[val.length - 7];
            System.arraycopy(val, 6, src, 0, src.length);
            try {
                byte[] desc = PacketCipher.encrypt(key, src);
                // The ciphertext length can differ, so the packet is rebuilt with length
                // desc.length+4 and a fresh checksum over all but the header byte. For example, a
                // 16-byte ciphertext gives a 23-byte packet whose length field is 20.
                ByteBuffer byteBuffer = ByteBuffer.allocate(desc.length + 7);
                byteBuffer.put(val, 0, 1);
                byteBuffer.put(ConvertUtil.intToBytesHigh(desc.length + 4, 2));
                byteBuffer.put(val, 3, 3);
                byteBuffer.put(desc);
                byte[] checkDesc = new byte[desc.length + 5];
                System.arraycopy(byteBuffer.array(), 1, checkDesc, 0, checkDesc.length);
                byteBuffer.put(PacketChecksum.calculate(checkDesc));
                val = byteBuffer.array();
            }catch (Exception e){
                // Never the plain packet in place of a ciphered one: encode yields null instead.
                throw new IllegalStateException(e);
            }
        }
        return val;
    }
}
