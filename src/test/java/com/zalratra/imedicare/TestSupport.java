package com.zalratra.imedicare;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in of stubs/server once per JVM, in a process of its own (an in-JVM
 * HTTPS server breaks once Robolectric installs Conscrypt), and idles the main looper while Volley
 * answers.
 */
public final class TestSupport {

    private static Process server;

    private TestSupport() {
    }

    public static synchronized void startServer() throws Exception {
        if (server != null) {
            return;
        }
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder builder = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"), "-cp", cp, "stubserver.StubServer");
        builder.redirectErrorStream(true);
        server = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("READY")) {
            System.out.println("[server] " + line);
        }
        if (line == null) {
            throw new IllegalStateException("stub server did not start");
        }
        Thread echo = new Thread(() -> {
            try {
                String l;
                while ((l = out.readLine()) != null) {
                    System.out.println("[server] " + l);
                }
            } catch (Exception ignored) {
            }
        });
        echo.setDaemon(true);
        echo.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
    }

    /** Idles the main looper until the condition holds (at most 20 s); returns whether it did. */
    public static boolean await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
