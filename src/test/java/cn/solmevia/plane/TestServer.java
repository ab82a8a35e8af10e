package cn.solmevia.plane;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cn.solmevia.plane.engine.ICommonCallBack;
import planeserver.PlaneServer;

import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Runs the main looper, giving loopj's threads real time for the server's replies, until done holds
     * or about ten seconds have passed.
     */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle(25);
        }
    }

    /** Sends one request through the app's engine and returns its reply, once loopj has delivered it. */
    public static Object call(Consumer<ICommonCallBack> request) {
        final Object[] result = new Object[1];
        request.accept(object -> result[0] = object);
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    /** Runs the main looper for the given simulated time, with real pauses for the server's replies. */
    public static void idleFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            idle(100);
        }
    }

    private static void idle(long millis) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
