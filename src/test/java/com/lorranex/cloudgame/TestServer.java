package com.lorranex.cloudgame;

import stubserver.StubServer;

/** The stand-in server for tests: started once, and cloudgame.server points the app at it. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            server = new StubServer();
            try {
                server.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("cloudgame.server", server.address());
        }
        return server;
    }
}
