/*
 * Serves one request on the given socket. It reads headers up to the blank line, takes the path
 * from the first GET line, and writes either a 200 with the asset bytes or an empty 404. Closing
 * the socket is left to the caller.
 */
package com.calsalio.websocket.log;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.websocket.util.NetUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 本地 Web 服务的一次 HTTP 请求：GET /路径 返回 assets 中同名的文件（"/" 为 index.html），没有时 404。
 */
public class RequestHandler {

    private final Context context;

    public RequestHandler(Context context) {
        this.context = context;
    }

    public void handle(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String route = null;
        String line;
        // readLine returns null at end of stream, which TextUtils.isEmpty also treats as the end
        // of the headers.
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            if (route == null && line.startsWith("GET /")) {
                int end = line.indexOf(' ', 4);
                // Example: "GET /app.js HTTP/1.1" gives end 11 and the route "app.js". "GET /
                // HTTP/1.1" gives "" and "GET /?a=1 HTTP/1.1" gives "?a=1", and both of those
                // become index.html.
                route = line.substring(5, end == -1 ? line.length() : end);
            }
        }
        if (route != null && (route.isEmpty() || route.startsWith("?"))) {
            route = "index.html";
        }
        OutputStream output = socket.getOutputStream();
        byte[] bytes = route == null ? null : NetUtil.loadContent(route, context.getAssets());
        if (bytes == null) {
            output.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
        } else {
            output.write(("HTTP/1.0 200 OK\r\nContent-Type: " + NetUtil.detectMimeType(route)
                    + "\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes());
            output.write(bytes);
        }
        output.flush();
    }
}
