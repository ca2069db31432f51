package com.zalratra.imedicare;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.Program;
import com.zalratra.imedicare.model.ProgramCollection;
import com.zalratra.imedicare.model.ResultCallback;
import com.zalratra.imedicare.utility.MHCEncrypter;

import org.json.JSONObject;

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

    /**
     * Logs a member in through the app's own request (MyAccount.login) on the given program and
     * makes the account the session as the setup assistant's last screen does.
     */
    public static MyAccount login(String email, String password, int programId, boolean dependant) throws Exception {
        MyAccount account = new MyAccount();
        for (Program p : ProgramCollection.programs) {
            if (p.programId == programId) {
                account.program = p;
            }
        }
        account.email = email;
        account.isDependent = dependant;
        account.encryptedPassword = MHCEncrypter.encrypt(password);
        JSONObject body = new JSONObject().put("email", email).put("programId", programId)
                .put("isDependant", dependant).put("password", account.encryptedPassword);
        ApiResult[] result = new ApiResult[1];
        boolean[] done = new boolean[1];
        account.login(body, new ResultCallback() {
            @Override
            public void onResult(Object object, ApiResult error) {
                result[0] = error;
                done[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        if (!await(() -> done[0]) || result[0] != null) {
            throw new IllegalStateException("login failed: " + (result[0] == null ? "timeout" : result[0].messages));
        }
        account.loggedIn = true;
        account.logout();
        return account;
    }
}
