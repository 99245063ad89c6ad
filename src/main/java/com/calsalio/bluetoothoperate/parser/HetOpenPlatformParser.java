/*
 * Frames outgoing commands and reassembles incoming ones for a packet layout of header byte 58,
 * then a two-byte length counting every byte after the first three, then two command bytes at
 * offsets 4 and 5, then an optional payload and a trailing checksum. parse collects chunks in
 * buffer until the declared length has arrived, checks the result with isRightPacket, then has
 * parseCmd split it into a HetOpenPlatformCmdInfo. isCiphering is shared state: parseCmd sets it
 * from the reply to HET_COMMAND_AUTH_DEV, and only then do encode and parse pass payloads through
 * crypt, skipping commands that filterCmd accepts.
 */
package com.calsalio.bluetoothoperate.parser;

import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.callback.parser.Parser;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.codec.PacketChecksum;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.log.Logc;

import java.util.Arrays;

/**
 * 协议的封包或解包
 */
public class HetOpenPlatformParser implements Parser<CmdInfo> {
    /**
     * Count of bytes of the packet in progress received so far; 0 means no packet has been
     * started.
     */
    protected int bufferIndex = 0;
    /**
     * Once a header chunk arrives this holds that packet's total length, and parse compares
     * bufferIndex to it to drop a full packet that fails its check.
     */
    protected int bufferLength = 1024;// 缓存最大1024个
    protected byte[] buffer = new byte[bufferLength];
    private boolean isCiphering = false;
    private  Crypt crypt;
    public HetOpenPlatformParser(){}
    public HetOpenPlatformParser(Crypt crypt){
        this.crypt = crypt;
    }

    /**
     * 校验数据
     *
     * @param bytes 包括校验和的所有包
     * @return
     */
    private boolean isRightPacket(byte[] bytes) {
        // Seven bytes is the smallest whole packet: header, two length bytes, the byte at offset
        // 3, two command bytes and the checksum.
        if (bytes == null || bytes.length < 7) {
            return false;
        } else {
            // For a 7-byte packet the checksum covers the 5 bytes at offsets 1 to 5.
            byte[] checkBytes = new byte[bytes.length - 2];// 去除包头和校验和之后的数据（用于校验）
            System.arraycopy(bytes, 1, checkBytes, 0, bytes.length - 2);

            byte[] lengthBytes = new byte[]{bytes[1], bytes[2]};
            // The length field must equal the total length minus 3, e.g. 4 for a 7-byte packet.
            if (bytes[0] != 58
                    || bytes.length - 3 != ConvertUtil.bytesToIntHigh(lengthBytes)
                    || bytes[bytes.length - 1] != PacketChecksum.calculate(checkBytes)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 编码
     *
     * @param cmd 要发送的数据
     * @return
     */
    @Override
    public byte[] encode(CmdInfo cmd) {
        byte[] data;
        try {
            // Plain data goes out until an auth reply turns isCiphering on, and filtered commands
            // stay plain even then. Encrypted bytes replace the command's send parameter. Any
            // exception, such as a null crypt or encrypt's IllegalStateException, makes encode
            // return null.
            if (!isCiphering || filterCmd((byte[]) cmd.getSendParameter())) {
                data = (byte[]) cmd.getSendParameter();
            }else{
                data = crypt.encrypt((byte[]) cmd.getSendParameter());
                cmd.setSendParameter(data);
            }
        }catch (Exception e){
            e.printStackTrace();
            data = null;
        }

        return data;
    }
    /*过滤不需要加密的指令*/
    public boolean filterCmd(byte[] data){
        if(data != null && data.length >= 6){
            // A packet shorter than 6 bytes has no command bytes and is never filtered.
            byte[] cmdData = new byte[]{data[4],data[5]};
            if(Arrays.equals(cmdData, CmdConstant.HetCmdConstant.HET_COMMAND_BIND_APP)
                    || Arrays.equals(cmdData, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP)
                    || Arrays.equals(cmdData, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP)
                    || Arrays.equals(cmdData, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP)){
                return true;
            }
        }
        return false;
    }

    public Crypt getCrypt(){
        return crypt;
    }

    /**
     * 解码
     *
     * @param bytes 要解码的数据
     * @return
     */
    @Override
    public CmdInfo parse(byte[] bytes) {
        if (bytes != null) {
            // A later chunk that would overflow buffer matches no branch and is not copied.
            // bufferIndex then passes bufferLength, so the packet is dropped below.
            if (bufferIndex != 0 && buffer.length >= bufferIndex + bytes.length) {
                // 数据缓存
                System.arraycopy(bytes, 0, buffer, bufferIndex, bytes.length);
            } else if (bytes.length >= 3 && bytes[0] == 58 && bufferIndex == 0) {
                // 数据分包处理
                byte[] lengthBytes = new byte[]{bytes[1], bytes[2]};
                // A length field of 5 gives an 8-byte packet, and buffer is resized to exactly
                // that.
                int packetLength = ConvertUtil.bytesToIntHigh(lengthBytes) + 3;
                // A chunk longer than its declared packet is dropped whole.
                if (packetLength < bytes.length) {
                    return null;
                }
                bufferLength = packetLength;
                buffer = new byte[bufferLength];
                System.arraycopy(bytes, 0, buffer, 0, bytes.length);
            } else if (bufferIndex == 0) {
                // A chunk without the header, and no packet begun: dropped.
                return null;
            }
            bufferIndex += bytes.length;
            // Copies what has arrived so far so it can be checked as a whole packet.
            bytes = new byte[bufferIndex];
            if (buffer != null && buffer.length >= bytes.length) {
                System.arraycopy(buffer, 0, bytes, 0, bytes.length);
            }
            // A complete packet, valid or dropped, resets bufferIndex; otherwise null is returned while
            // more chunks are awaited.
            if (isRightPacket(bytes)) {
                bufferIndex = 0;
                //解密
                if(crypt != null && isCiphering && !filterCmd(bytes)){
                    crypt.decode(bytes);
                }
                Logc.i("receive data:" + HexUtil.encodeHexStr(bytes));
                return parseCmd(bytes, new byte[]{bytes[4],
                        bytes[5]});
            } else if (bufferIndex >= bufferLength) {
                // 收满一包仍校验不过（如校验和错）：丢弃，下一段从新包开始
                bufferIndex = 0;
            }
        }
        return null;
    }

    protected HetOpenPlatformCmdInfo parseCmd(byte[] bytes, byte[] cmd) {
        if (bytes == null || cmd == null) {
            return null;
        }

        HetOpenPlatformCmdInfo cmdInfo = new HetOpenPlatformCmdInfo();
        cmdInfo.setReceivePacket(bytes);
        //处理授权返回的状态
        if(Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV)){
            // A nonzero byte at offset 6 of the auth reply turns ciphering on for later encode and
            // parse calls, and zero turns it off.
            isCiphering = bytes.length > 0 && bytes[6] != 0 ? true:false;
        }
        byte[] headerData = new byte[6];
        System.arraycopy(bytes,0,headerData,0,6);
        cmdInfo.setHeader(headerData);
        if (bytes.length > 7) {
            // Raw data runs from offset 6 to just before the checksum; a 7-byte packet has none,
            // and rawData stays unset.
            byte[] rawData = new byte[bytes.length - 7];
            System.arraycopy(bytes, 6, rawData, 0, rawData.length);
            cmdInfo.setRawData(rawData);
        }
        // The command is read with ConvertUtil.bytesToIntHigh, the same call that reads the length
        // field.
        cmdInfo.setCmd(ConvertUtil.bytesToIntHigh(cmd));
        return cmdInfo;
    }

    public void setCrypt(Crypt crypt){
        this.crypt = crypt;
    }
}
