package com.Nornetec.testutil;

import com.Nornetec.netcenter.utils.NetTools;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubserver.StubServer;

/**
 * Starts the backend stand-in in-process on a free port and points the app at it through its own
 * server setting.
 */
public class StubBackend {

    public static void start() throws IOException {
        StubServer.start(0);
        NetTools.setNetPath(RuntimeEnvironment.getApplication(), StubServer.baseUrl());
    }

    public static void stop() {
        StubServer.stop();
    }
}
