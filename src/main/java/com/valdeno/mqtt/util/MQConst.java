/*
 * Constants for the MQTT service: connection status codes, message codes for client registration
 * and data sending, the "data" key, and the service's intent action.
 */
package com.valdeno.mqtt.util;

public class MQConst {

    public static final class ConnStatus 
    {
    	public static final int CONNECTED = 0;		//已经连接
    	public static final int DISCONNECT = 1;     //连接断开
    }
    
	public static final String MSG_DATA = "data";
	
    public static final int MSG_REGISTER_CLIENT = 1;	
	public static final int MSG_UNREGISTER_CLIENT = 2;	
	public static final int MSG_SET_VALUE = 3;
	public static final int MSG_SEND_DATA = 4;
	
	public static final String MQTTSERVICENAME = "android.intent.action.FsixMQTTService";
	public static final String MSG_SERVICE_INIT = "init"; //service初始化返回
}
