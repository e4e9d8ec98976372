package com.lorranex.cloudgame.core;

import okhttp3.WebSocket;

/**
 * WebSocketConnectionClient 的回调，均在 OkHttp 的读线程上调用。
 * Declared in Java so that Kotlin implementers may take the parameters as nullable or not.
 */
public interface SocketMessageListener {

    //收到服务端文本消息
    void onMessage(WebSocket webSocket, String text);

    //连接关闭
    void onClosed(WebSocket webSocket, int code, String reason);

    //异常情况断开连接
    void onFailure();
}
