package com.drasara.fatbird;

import appserver.AppServer;

/**
 * Starts the server replacement on a free loopback port, once per Robolectric sandbox, and points
 * the app's settings at it. Call it before anything reads Constants.
 */
public final class TestServer {
    private static AppServer server;

    public static synchronized AppServer get() {
        if (server == null) {
            try {
                server = AppServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("fatbird.server", server.baseUrl());
            System.setProperty("fatbird.wechat.api", server.baseUrl());
        }
        return server;
    }

    private TestServer() {
    }
}
