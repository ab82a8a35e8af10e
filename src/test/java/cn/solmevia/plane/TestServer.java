package cn.solmevia.plane;

import java.io.IOException;

import planeserver.PlaneServer;

/**
 * 测试共用的服务器：每个JVM只启动一次，并在应用读取Config之前把设置指向它
 */
public class TestServer {

    /**
     * Robolectric loads this class once per sandbox, so the address kept in the system property, not a
     * static field, tells whether the server already runs.
     */
    public static synchronized String start() {
        if (System.getProperty("plane.host") == null) {
            try {
                String host = "http://127.0.0.1:" + PlaneServer.start(0).getPort() + "/";
                System.setProperty("plane.host", host);
                System.setProperty("plane.img", host);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return System.getProperty("plane.host");
    }
}
