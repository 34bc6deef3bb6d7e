package com.lanlatro.easycharge;

import server.StandInServer;

/**
 * One stand-in server per test JVM (surefire starts one for each test class): the app reads its
 * address once (ServerConfig), so every test of the class talks to the same server; reset() gives
 * each test the seed state again.
 */
public final class TestServer {

    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("easycharge.server", server.baseUrl());
        }
        return server;
    }
}
