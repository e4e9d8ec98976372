/*
 * Holds at most one OkHttp WebSocket and forwards its events to a SocketMessageListener. Every
 * read or write of the webSocket field is synchronized on the client, because the callbacks run on
 * OkHttp's threads while connectWebSocket and onDestroy are called from other threads. A callback
 * first compares its own socket with the field; release also clears the field, so getWebSocket
 * already returns null by the time the listener hears of the close or failure.
 */
package com.lorranex.cloudgame.core;

import com.lorranex.cloudgame.utils.MyLog;
import com.lorranex.cloudgame.utils.Params;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 长连接客户端：持有一条 WebSocket 连接。
 * getWebSocket() is null until a connection is asked for, and again once it fails, closes or
 * onDestroy() drops it, so callers can test it before reconnecting. Only the socket currently held
 * reports to its SocketMessageListener.
 */
public class WebSocketConnectionClient {

    private final OkHttpClient client = new OkHttpClient();
    private WebSocket webSocket;

    public synchronized WebSocket getWebSocket() {
        return webSocket;
    }

    /**
     * 连接 url?device_id=..&user_id=..&token=..（参数 URL 编码），已有连接时先关闭
     */
    public synchronized void connectWebSocket(String url, final SocketMessageListener listener,
                                              String deviceId, String userId, String token) {
        // Closing and nulling the old socket first means its late onClosed or onFailure no longer
        // matches the field, so the new listener never hears it.
        onDestroy();
        Params query = new Params();
        query.put("device_id", deviceId);
        query.put("user_id", userId);
        query.put("token", token);
        // The query is added after a bare "?", so url must not already contain a query string.
        Request request = new Request.Builder().url(url + "?" + query.toParamsString()).build();
        // The field is assigned only after newWebSocket returns. An early callback blocks in the
        // synchronized isCurrent or release until this method exits, so it compares against the
        // new socket.
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                if (isCurrent(ws)) {
                    listener.onMessage(ws, text);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                // 服务端要求关闭时回应关闭帧
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                // Only the first of onClosed and onFailure for the current socket gets true from
                // release, so the listener hears at most one ending per connection.
                if (release(ws)) {
                    listener.onClosed(ws, code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                MyLog.e("WebSocketConnectionClient", "onFailure: " + t);
                if (release(ws)) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * 关闭当前连接
     */
    public synchronized void onDestroy() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    private synchronized boolean isCurrent(WebSocket ws) {
        return webSocket == ws;
    }

    private synchronized boolean release(WebSocket ws) {
        if (webSocket != ws) {
            return false;
        }
        webSocket = null;
        return true;
    }
}
