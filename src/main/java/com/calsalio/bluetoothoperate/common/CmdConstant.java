/*
 * Command words of the open-platform Bluetooth protocol as two-byte arrays: bind, auth, and three
 * MCU upgrade steps.
 */
package com.calsalio.bluetoothoperate.common;

/**
 * 蓝牙指令
 */
public class CmdConstant {

    /** 开放平台协议的指令字（包的第 4、5 字节） */
    public static class HetCmdConstant {
        /** 绑定 */
        public static final byte[] HET_COMMAND_BIND_APP = {0x00, 0x01};
        /** 授权，回复第 6 字节非 0 时之后的数据加密 */
        public static final byte[] HET_COMMAND_AUTH_DEV = {0x00, 0x02};
        /** MCU 升级：确认、包数、数据 */
        public static final byte[] HET_COMMAND_MCU_SURE_UPGRADE_APP = {0x00, 0x21};
        /**
         * Read as a big-endian int, as bytesToIntHigh does, {0x00, 0x22} is 34.
         */
        public static final byte[] HET_COMMAND_MCU_COUNT_UPGRADE_APP = {0x00, 0x22};
        public static final byte[] HET_COMMAND_MCU_DATA_UPGRADE_APP = {0x00, 0x23};
    }
}
