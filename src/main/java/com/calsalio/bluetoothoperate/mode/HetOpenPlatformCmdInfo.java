/*
 * Holds the parts of one received open-platform packet, which a parser fills in through setters;
 * arrays are stored as given, not copied here.
 */
package com.calsalio.bluetoothoperate.mode;

/**
 * 解出的开放平台数据包：整包、6 字节包头、数据（包头与校验和之间）和指令字
 */
public class HetOpenPlatformCmdInfo extends CmdInfo {
    /**
     * The whole packet as received, which the header and data below are taken from.
     */
    private byte[] receivePacket;
    private byte[] header;
    private byte[] rawData;
    /**
     * Command word as an int, e.g. the bytes 0x00 0x02 read high byte first give 2.
     */
    private int cmd;

    public byte[] getReceivePacket() {
        return receivePacket;
    }

    public void setReceivePacket(byte[] receivePacket) {
        this.receivePacket = receivePacket;
    }

    public byte[] getHeader() {
        return header;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
}
