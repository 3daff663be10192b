/*
 * Test helper shared by both activity test classes; start must run before any screen opens and
 * stop after the class. The server runs as a separate JVM, while session writes into the same
 * Almacen instance that the screens read.
 */
package beldedor.solutions.teva.activities.modules;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import beldedor.solutions.teva.model.Evento;
import beldedor.solutions.teva.utils.Almacen;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Runs the stand-in event server as the README starts it, and fills the session as login would. */
final class StandIn {

    private static Process server;

    static void start() throws Exception {
        // Uses the JVM running the tests to launch the single source file; the path is relative,
        // so tests must run from the project root.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/EventServer.java").redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Tries the port up to 300 times, 100 ms apart, about 30 seconds, and returns at the first
        // connection.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", 8080)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the stand-in server did not start");
    }

    static void stop() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /**
     * A new Evento every call, so one test's event id never leaks into the next; the fixed colour
     * lets toolbars be checked as 0xFFAA3300.
     */
    static Almacen session(String token, int eventId) {
        Almacen almacen = (Almacen) RuntimeEnvironment.getApplication();
        Evento evento = new Evento();
        evento.setId(eventId);
        almacen.setEvento(evento);
        almacen.setToken(token);
        almacen.setColor("#AA3300");
        return almacen;
    }

    /** Runs the main looper until the server's answers have reached the screen. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit; each pass runs 20 ms of looper time and sleeps 10 ms of real time so
        // OkHttp's threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for the screen", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Runs whatever the final step posted before the caller's asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
