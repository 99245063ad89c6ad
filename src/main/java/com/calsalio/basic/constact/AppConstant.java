/*
 * Holds the app id and secret as mutable statics read during request building, plus a main that
 * parses a sample JSON reply into a string map with Gson and logs it.
 */
package com.calsalio.basic.constact;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.log.Logc;

import java.util.Map;

/**
 * <pre>
 *    desc   : 全局常量
 *  </pre>
 */
public class AppConstant {


    public static String APPID = "YOUR_APP_ID";
    public static String APP_SECRET = "YOUR_APP_SECRET";


    public static void main(String[] args) {
        String data = "{\n" +
                "    \"data\": 1468993603787,\n" +
                "    \"code\": 100010104,\n" +
                "    \"msg\": \"timestamp timeout\"\n" +
                "}";
        Map<String, String> result = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
        }.getType());

        Logc.d(result.toString());
    }
    
}
