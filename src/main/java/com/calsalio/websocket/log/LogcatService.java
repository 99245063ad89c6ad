/*
 * Streams live log lines out over a websocket, LogManager and MQTT, hands socket connections on a
 * local port to a RequestHandler, and acts on commands received over MQTT. onCreate connects to
 * the MQTT broker, registers a websocket observer, and starts LogTool's live log thread, whose
 * lines come back through notify. onHandleIntent runs a blocking accept loop on the IntentService
 * worker thread until stop clears mIsRunning and closes the server socket. When the MQTT
 * connection succeeds, onSuccess publishes device info, subscribes to the command and update
 * topics, and registers for messages, which onNotify routes to processServerMessage. The logctrl
 * flag is shared between command handling and notify, and decides whether log lines also go out
 * over MQTT.
 */
package com.calsalio.websocket.log;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valdeno.mqtt.MQ;
import com.valdeno.mqtt.bean.MQBean;
import com.valdeno.mqtt.bean.MqttConnBean;
import com.valdeno.mqtt.observer.INotify;
import com.valdeno.mqtt.util.MQConst;
import com.calsalio.log.Logc;
import com.calsalio.websocket.bean.ApiResult;
import com.calsalio.websocket.bean.MqHostBean;
import com.calsalio.websocket.ob.EventManager;
import com.calsalio.websocket.ob.IWebSocketCallback;
import com.calsalio.websocket.ob.LogManager;
import com.calsalio.websocket.ob.MQEvent;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.websocket.util.SysUtil;
import com.calsalio.websocket.util.Utils;
import com.calsalio.websocket.util.WSConst;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import okhttp3.Response;
import okhttp3.WebSocket;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Simple web server.
 */
public class LogcatService extends IntentService implements IMqttActionListener, INotify<MQBean>, LogTool.ILogNotify {

    /**
     * Intent extra carrying the listening port; start writes it and onHandleIntent reads it.
     */
    private static final String KEY_PORT = "key_port";
    private static final String TAG = "LogcatService";
    /**
     * Static so isRunning() can answer without an instance. onCreate and onStartCommand set it,
     * and only stop clears it.
     */
    private static boolean mIsRunning;
    /**
     * Static and shared by all instances; each handled intent overwrites it, with 8080 as the
     * default.
     */
    private static int mPort = 8080;
    private ServerSocket mServerSocket;
    private RequestHandler mRequestHandler;

    private MQ mq;

    /**
     * Built once in mqconnect and passed to every later mq.start call; its topic is set to
     * "log/<clientId>".
     */
    private MqttConnBean mqttConnBean;

    private MqttConnBean tempConnBean;
    /**
     * Decides whether notify also publishes each log line over MQTT; publishDeviceInfo sets it and
     * CMD_LOGCTRL toggles it.
     */
    private boolean logctrl = false;
    /**
     * Device description that is filled on the first publishDeviceInfo call and reused by every
     * later call.
     */
    private String modelDetail;

    private final String TOPIC_CLIENT = "client";
    private final String TOPIC_LOG = "log";

    private final String UPDATE = "update";
    private String mqttClientId;


    private WebSocket webSocket;


    /**
     * Command codes matched against the "type" field of messages on the command topic; CMD_DETAIL
     * also tags the outgoing device-info message.
     */
    final int CMD_DETAIL = 0;
    final int CMD_REBOOT = 1;
    final int CMD_LOGCTRL = 2;
    final int CMD_SW_HOST = 3;
    final int CMD_WRITE_LOG = 4;
    final int CMD_UPLOAD_LOG = 5;


    /**
     * Android needs a public no-argument constructor to create the service; it names the worker
     * thread.
     */
    public LogcatService() {
        this("LogcatService");
    }

    public LogcatService(String name) {
        super(name);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Connecting is asynchronous; its outcome arrives later in onSuccess or onFailure.
        mqconnect(this);
        mIsRunning = true;
        mRequestHandler = new RequestHandler(getApplicationContext());
        // Keeps the most recently opened websocket for notify to send on, and each text message
        // received replaces LogTool.TAG. The other callbacks do nothing.
        EventManager.getInstance().registerObserver(new IWebSocketCallback() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LogcatService.this.webSocket = webSocket;

            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogTool.TAG = text;

            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {

            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {

            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {

            }
        });
        // This class is the LogTool's ILogNotify, so every captured line comes back through
        // notify.
        logTool = new LogTool(this);
        startLiveLog();

    }

    /**
     * The connection bean is built only on the first call, while mq is null; later calls reuse the
     * same MQ and bean and only call start again. The client id also names both topics: for
     * example, an id "abc" gives "log/abc" on the bean and "abc/client" for commands.
     */
    protected void mqconnect(Context context) {
        if (mq == null) {
            mq = new MQ();
            String clientId = Utils.getClientId(context);
            mqttConnBean = new MqttConnBean();
            mqttConnBean.setBrokerUrl(WSConst.MQTT.HOST);
            mqttConnBean.setClientId(clientId);
            mqttConnBean.setUserName(WSConst.MQTT.USERNAME);
            mqttConnBean.setPassword(WSConst.MQTT.PASSWORD);
            mqttConnBean.setQos(WSConst.MQTT.QOS);
            mqttConnBean.setRetain(WSConst.MQTT.RETAIN);
            mqttClientId = clientId;
            mqttConnBean.setTopic(TOPIC_LOG + "/" + mqttClientId);


        }
        Logc.i("####mqtt mqconnect " + mq.toString());
        // Passing this as the listener delivers the connect result to onSuccess or onFailure.
        mq.start(context, mqttConnBean, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Marks the service running again on every start request, so the accept loop condition
        // holds for the next handled intent.
        mIsRunning = true;

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Blocks the single worker thread for as long as the loop runs, so later intents wait behind
     * it. A null intent keeps the previous mPort. Connections are served one at a time, and each
     * socket is closed before the next accept.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            mPort = intent.getIntExtra(KEY_PORT, 8080);
        }

        try {
            mServerSocket = new ServerSocket(mPort);
            Logc.i("####mqtt ServerSocket.port:" + mPort);
            while (mIsRunning) {
                Socket socket = mServerSocket.accept();
                mRequestHandler.handle(socket);
                socket.close();
            }
        } catch (SocketException e) {
        } catch (IOException e) {
            Log.e(TAG, "####mqtt Web server error.", e);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // stop closes the server socket and stops MQTT, and then the live log thread is stopped.
        super.onDestroy();
        stop();
        stopLiveLog();
    }

    /**
     * Start the server using the given port number.
     *
     * @param context The context used to start this service
     * @param port    The port number to listen for HTTP requests on
     */
    public static void start(Context context, int port) {

        // Each call queues one more intent; while an earlier onHandleIntent is still looping, a
        // new port takes effect only after that loop returns.
        Intent intent = new Intent(context, LogcatService.class);
        intent.putExtra(KEY_PORT, port);
        context.startService(intent);

    }

    public static void shutDown(Context context) {
        Intent intent = new Intent(context, LogcatService.class);

        // Stopping the service runs onDestroy, which calls stop.
        context.stopService(intent);
    }

    /**
     * Stops the server.
     */
    public void stop() {
        try {
            // Cleared before the socket is closed, so the loop condition fails once accept throws
            // or returns.
            mIsRunning = false;
            if (mServerSocket != null) {
                mServerSocket.close();
                mServerSocket = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "####mqttError closing the server socket.", e);
        }

        // mq is stopped but left non-null, so a later mqconnect on this instance reuses it.
        if (mq != null) {
            mq.stop();
        }
    }


    /**
     * Indicates whether or not this server is running.
     *
     * @return {@code true} if this is running; {@code false} otherwise.
     */
    public static boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Returns the port for which this server is listening.
     *
     * @return The port.
     */
    public static int getPort() {
        return mPort;
    }

    /**
     * Runs after each successful connect: it publishes device info, subscribes at QoS 1 to
     * "<clientId>/client" for commands and to "update", and then registers this object to receive
     * messages in onNotify.
     */
    private void mqttonSucess() {
        if (mq != null) {
            publishDeviceInfo();
            mq.subscribe(mqttClientId + "/" + TOPIC_CLIENT, 1);//监听手机发送的消息
            mq.subscribe(UPDATE, 1);
            Logc.i("####mqtt#########subscribe# " + mqttClientId + "/" + TOPIC_CLIENT);
            com.valdeno.mqtt.observer.EventManager.getInstance().registerObserver(this);
        }
    }

    //发送设备信息
    private void publishDeviceInfo() {
        // Turning logctrl on here means every connect and every CMD_DETAIL request re-enables MQTT
        // log forwarding.
        if (mq != null) {
            logctrl = true;
            if (modelDetail != null) {
                ApiResult<String> msg = new ApiResult<>();
                msg.setType(CMD_DETAIL);
                msg.setData(modelDetail);
                String json = GsonUtil.getInstance().toJson(msg);

                mq.publish(json.getBytes());
            } else {
                // The first request gathers the device info on a new thread and publishes from
                // that thread; calls made before it finishes each start their own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        modelDetail = SysUtil.getPhoneAllInfo(LogcatService.this);
                        Logc.i("####mqtt#########publishDeviceInfo# ");
                        ApiResult<String> msg = new ApiResult<>();
                        msg.setType(CMD_DETAIL);
                        msg.setData(modelDetail);
                        String json = GsonUtil.getInstance().toJson(msg);

                        mq.publish(json.getBytes());
                    }

                }).start();

            }


        }

    }

    //处理来自手机互联平台的指令
    private void processServerMessage(MQBean eventData) {
        String topic = eventData.getTopic();
        String message = eventData.getMessage().toString();
        if (topic != null) {

            // Only the command topic is parsed as an ApiResult; messages on "update" are passed on
            // unparsed.
            if (topic.equals(mqttClientId + "/" + TOPIC_CLIENT)) {
                try {

                    ApiResult apiResult = parseApiResult(message);
                    if (apiResult != null) {
                        if (apiResult.getType() == CMD_DETAIL) {//获取设备信息

                            publishDeviceInfo();
                        } else if (apiResult.getType() == CMD_REBOOT) {//重启手机
                            Logc.i("####mqtt#########reboot# ");
                            // The reboot runs 3000 ms later on the main looper instead of on the
                            // thread that delivered the message.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.reboot(LogcatService.this, 2000);
                                }
                            }, 3000);

                        } else if (apiResult.getType() == CMD_SW_HOST) {
                            processSwMqServer(apiResult.getData());
                        } else if (apiResult.getType() == CMD_LOGCTRL) {
                            //开关log
                            String data = apiResult.getData().toString();
                            // An empty value leaves logctrl unchanged, "off" turns forwarding off,
                            // and any other non-empty value such as "on" turns it on.
                            if (!TextUtils.isEmpty(data)) {
                                if (data.equals("off")) {
                                    logctrl = false;
                                } else {
                                    logctrl = true;
                                }
                            }

                        } else if (apiResult.getType() == CMD_WRITE_LOG) {
                            processWriteBufLog();
                        } else if (apiResult.getType() == CMD_UPLOAD_LOG) {
                            processUploadBufLog();

                        }
                    }
                } catch (JSONException e) {
                    // A message that is not valid JSON is printed and dropped, with no reply.
                    e.printStackTrace();
                }
            } else if (topic.equals(UPDATE)) {

                update(message);
            }
        }

    }

    private void processSwMqServer(Object data) {
        if (data != null) {
            MqHostBean mqHostBean = GsonUtil.getInstance().toObject(data.toString(), MqHostBean.class);
            System.out.println(data);
            if (mqHostBean != null) {
                tempConnBean = new MqttConnBean();
            }

        }
    }

    /**
     * 1.启动SmartLogService
     * 2.一秒后启动log
     */

    private void processWriteBufLog() {
        Logc.i("####mqtt######启动SmartLogService# ");
        // Starts SmartLogService, then restarts the live log thread one second later through a
        // Handler on the calling thread's looper.
        startService(new Intent(this,SmartLogService.class));
        //启动log
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startLiveLog();
            }
        },1000);

    }

    private void update(String message) {
        Logc.i("####mqtt######update# ");
        // Hands the raw update payload to MQEvent observers under command type 0.
        MQEvent.getInstance().notify(0, message);//接收到Update 指令
    }

    private void processUploadBufLog() {
        Logc.i("####mqtt######停止SmartLogService# ");
        stopService(new Intent(this,SmartLogService.class));
    }


    /**
     * Parses the JSON by hand: a null or empty message gives null, and a missing "type" or "data"
     * leaves that field unset. For example, {"type":2,"data":"off"} gives type 2 and data "off". A
     * non-JSON message throws JSONException to the caller.
     */
    private ApiResult parseApiResult(String message) throws JSONException {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(message);
        ApiResult apiResult = new ApiResult();
        if (jsonObject.has("type")) {
            apiResult.setType(jsonObject.getInt("type"));
        }
        if (jsonObject.has("data")) {
            apiResult.setData(jsonObject.getString("data"));
        }

        return apiResult;
    }

    //MQTT Start----------------------------------------------------------------------------------
    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Logc.i("####mqtt连接成功 " + asyncActionToken.toString());
        mqttonSucess();
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // A failed connect is only logged; nothing here retries it.
        Logc.i("####mqtt连接失败11 " + exception.getMessage());
    }


    @Override
    public void onNotify(MQBean eventData) {
        Logc.i(logctrl + "####mqtt onNotify " + eventData);
        // Only events whose code is CONNECTED carry a message to process; all others are just
        // logged.
        if (eventData != null && eventData.getCode() == MQConst.ConnStatus.CONNECTED) {
            processServerMessage(eventData);
        }
    }

    private LogTool logTool;

    private void startLiveLog() {
        if (logTool != null) {
            logTool.startLiveLogThread();
        }

    }

    private void stopLiveLog() {
        if (logTool != null) {
            logTool.stopLiveLogThread();
        }
    }


    /**
     * Sends each line three ways: over the websocket as an ApiResult JSON with only data set,
     * always to LogManager, and as raw bytes over MQTT while logctrl is on. getBytes uses the
     * platform charset, which is UTF-8 on Android.
     */
    @Override
    public void notify(String line) {
        if (webSocket != null) {
            ApiResult<String> result = new ApiResult<>();
            result.setData(line);
            String json = GsonUtil.getInstance().toJson(result);
            webSocket.send(json);
        }
        LogManager.getInstance().post(line);
        if (mq != null && logctrl) {
            mq.publish(line.getBytes());
        }

    }

    //MQTT End----------------------------------------------------------------------------------


}
