package com.calsalio.bluetoothoperate.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.quatelix.jack.airconditioning.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The open-platform BLE packet codec, plain and ciphered once the device authorises. */
@RunWith(RobolectricTestRunner.class)
public class BleCodecTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    @BeforeClass
    public static void cloud() {
        TestSupport.cloud();
    }

    /** 0x3A, length (bytes after the first three, high byte first), a frame byte, the command, the data, the checksum. */
    private static byte[] packet(int cmd, byte... data) {
        byte[] p = new byte[data.length + 7];
        p[0] = 0x3A;
        p[1] = (byte) ((data.length + 4) >> 8);
        p[2] = (byte) (data.length + 4);
        p[3] = 0x01;
        p[4] = (byte) (cmd >> 8);
        p[5] = (byte) cmd;
        System.arraycopy(data, 0, p, 6, data.length);
        int sum = 0;
        for (int i = 1; i < p.length - 1; i++) {
            sum += p[i] & 0xff;
        }
        p[p.length - 1] = (byte) sum;
        return p;
    }

    private static CmdInfo cmd(byte[] packet) {
        CmdInfo c = new CmdInfo();
        c.setSendParameter(packet);
        return c;
    }

    private static HetOpenPlatformParser parser() {
        PacketCrypt crypt = new PacketCrypt();
        crypt.setKey(KEY);
        return new HetOpenPlatformParser(crypt);
    }

    @Test
    public void packetsRoundTripPlainAndCiphered() {
        HetOpenPlatformParser app = parser();
        HetOpenPlatformParser device = parser();
        byte[] data = "temperature=24;mode=cool".getBytes();

        // before authorisation packets go out as they are; a reply in two BLE chunks is joined
        byte[] bind = packet(0x0001, (byte) 7);
        assertArrayEquals(bind, app.encode(cmd(bind)));
        byte[] reply = packet(0x0004, data);
        assertNull(app.parse(Arrays.copyOfRange(reply, 0, 10)));
        HetOpenPlatformCmdInfo got = (HetOpenPlatformCmdInfo) app.parse(Arrays.copyOfRange(reply, 10, reply.length));
        assertEquals(4, got.getCmd());
        assertArrayEquals(data, got.getRawData());
        assertArrayEquals(Arrays.copyOf(reply, 6), got.getHeader());

        // the authorisation reply (byte 6 not 0) turns ciphering on for both ends
        app.parse(packet(0x0002, (byte) 1));
        device.parse(packet(0x0002, (byte) 1));
        CmdInfo control = cmd(packet(0x0004, data));
        byte[] sent = app.encode(control);
        assertArrayEquals(sent, (byte[]) control.getSendParameter());
        assertEquals(packet(0x0004, data).length, sent.length);
        assertFalse(Arrays.equals(data, Arrays.copyOfRange(sent, 6, sent.length - 1)));
        HetOpenPlatformCmdInfo received = (HetOpenPlatformCmdInfo) device.parse(sent);
        assertArrayEquals(data, received.getRawData());
        // the firmware upgrade data stays plain
        byte[] firmware = packet(0x0023, data);
        assertArrayEquals(firmware, app.encode(cmd(firmware)));
        assertArrayEquals(data, ((HetOpenPlatformCmdInfo) device.parse(firmware)).getRawData());
    }

    @Test
    public void aCorruptPacketIsDroppedAndTheNextOneParsed() {
        HetOpenPlatformParser app = parser();
        byte[] bad = packet(0x0004, (byte) 1, (byte) 2);
        bad[bad.length - 1]++;
        assertNull(app.parse(bad));
        HetOpenPlatformCmdInfo got = (HetOpenPlatformCmdInfo) app.parse(packet(0x0005, (byte) 9));
        assertEquals(5, got.getCmd());
        assertArrayEquals(new byte[]{9}, got.getRawData());
        // a packet's tail heard without its start is dropped too
        assertNull(app.parse(Arrays.copyOfRange(packet(0x0004, (byte) 1, (byte) 2), 4, 9)));
        assertEquals(6, ((HetOpenPlatformCmdInfo) app.parse(packet(0x0006, (byte) 3))).getCmd());
    }

    @Test
    public void aPacketThatCannotBeCipheredIsNotSent() {
        // no key was set: once the device authorises, the control packet can't be ciphered
        HetOpenPlatformParser app = new HetOpenPlatformParser(new PacketCrypt());
        app.parse(packet(0x0002, (byte) 1));
        assertNull(app.encode(cmd(packet(0x0004, (byte) 5))));
    }
}
