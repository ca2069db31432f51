/*
 * Provides the shared helpers for the Robolectric tests. startServer launches the stub server in a
 * child Java process and keeps echoing its output. A static block copies everything printed to
 * System.out into printed, so serverSays, serverSaid and serverCommand can read the server's lines
 * back. Most helpers poll with await, which keeps idling the main looper so that Volley answers
 * posted to it are delivered. startServer must run before serverCommand, because server is null
 * until then. server, printed and launched are static and shared by every test in the JVM, and
 * endActivities must run after each test that uses launch.
 */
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

    /**
     * There is one process per JVM. It is set only by startServer and used by serverCommand and
     * the shutdown hook.
     */
    private static Process server;

    private TestSupport() {
    }

    /**
     * The synchronized null check makes repeated calls from several test classes do nothing after
     * the first.
     */
    public static synchronized void startServer() throws Exception {
        if (server != null) {
            return;
        }
        // The Surefire class path is preferred when present, so the child JVM can load the
        // stubserver classes; otherwise the plain class path is used.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Uses the same Java installation and passes the hosts-file setting through, so the child
        // resolves host names the way the test JVM does.
        ProcessBuilder builder = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"), "-cp", cp, "stubserver.StubServer");
        // Merging stderr into stdout lets one reader see every line, and a full, unread stderr
        // pipe cannot stall the child.
        builder.redirectErrorStream(true);
        server = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Blocks until the server prints READY, echoing earlier lines. Reaching end of stream
        // first means the process ended.
        while ((line = out.readLine()) != null && !line.contains("READY")) {
            System.out.println("[server] " + line);
        }
        if (line == null) {
            throw new IllegalStateException("stub server did not start");
        }
        // Keeps draining the child's output on a daemon thread. This stops the pipe from filling
        // and stalling the server, and the echoed lines reach printed, which the server* helpers
        // search.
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
        // The process is destroyed and awaited when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.destroy();
            try {
                server.waitFor(); // the next test JVM starts its own on the same address
            } catch (InterruptedException ignored) {
            }
        }));
    }

    /** Idles the main looper until the condition holds (at most 20 s); returns whether it did. */
    public static boolean await(BooleanSupplier condition) {
        // The 20 s limit is measured by the wall clock, not the looper clock.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            // Idling runs any callbacks the Volley threads have posted, and the short sleep gives
            // those threads time to work between polls.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * A StringBuffer is used because the echo thread appends while test threads read it, and its
     * methods are synchronized.
     */
    private static final StringBuffer printed = new StringBuffer();

    static {
        // Keeps a copy of what is printed, the server's echoed lines included.
        java.io.PrintStream out = System.out;
        // Each byte is passed on unchanged and also stored as one char, so non-ASCII output is
        // split into separate chars; ASCII prefixes still match. The true argument turns on
        // auto-flush.
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.append((char) b);
            }
        }, true));
    }

    /**
     * The rest of the last line the server printed that starts with the prefix (e.g. "OTP for
     * a@b.c: "), waiting for one while idling the looper; null if none came.
     */
    public static String serverSays(String prefix) {
        String mark = "[server] " + prefix;
        // Waits until the last occurrence of the marker is followed by a newline, so only a
        // complete line is read. For example, "[server] OTP for x: 1234\n" with prefix "OTP for x:
        // " gives "1234".
        await(() -> printed.lastIndexOf(mark) >= 0 && printed.indexOf("\n", printed.lastIndexOf(mark)) > 0);
        int start = printed.lastIndexOf(mark);
        return start < 0 ? null : printed.substring(start + mark.length(), printed.indexOf("\n", start)).trim();
    }

    /**
     * The server's answer to a log-in (program 4, employee) through the app's own request on the
     * account: null when it accepts the password (the account then holds the session), else its
     * message.
     */
    public static String logIn(com.zalratra.imedicare.model.MyAccount account, String email, String password) throws Exception {
        // The program (4) and the employee flag are fixed here; login below takes them as
        // parameters.
        org.json.JSONObject body = new org.json.JSONObject().put("email", email).put("programId", 4)
                .put("isDependant", false).put("password", com.zalratra.imedicare.utility.MHCEncrypter.encrypt(password));
        // answer[0] marks arrival. It is needed because answer[1] is null on success.
        String[] answer = new String[2];
        account.login(body, new com.zalratra.imedicare.model.ResultCallback() {
            @Override
            public void onResult(Object object, com.zalratra.imedicare.model.ApiResult error) {
                answer[0] = "done";
                answer[1] = error == null ? null : error.messages.get("Message");
            }

            @Override
            public void onCancel() {
            }
        });
        await(() -> answer[0] != null);
        // "no answer" on timeout is distinct from the null returned for an accepted password.
        return answer[0] == null ? "no answer" : answer[1];
    }

    /** Sends the server a line on its standard input ("expire", "maintenance S E") and waits for its "done". */
    public static void serverCommand(String line) throws Exception {
        String done = "[server] done: " + line;
        // Counts earlier "done" lines for this command. split with limit -1 keeps trailing empty
        // parts, so n occurrences give n+1 parts: "a X b X" split on X gives "a ", " b " and "",
        // which is 3.
        int before = printed.toString().split(java.util.regex.Pattern.quote(done), -1).length;
        server.getOutputStream().write((line + "\n").getBytes("UTF-8"));
        server.getOutputStream().flush();
        // Returns when one more "done" line for the same command has been printed, or after
        // await's time limit.
        await(() -> printed.toString().split(java.util.regex.Pattern.quote(done), -1).length > before);
    }

    /**
     * Logs a member in through the app's own request (MyAccount.login) on the given program and
     * makes the account the session as the setup assistant's last screen does.
     */
    public static com.zalratra.imedicare.model.MyAccount login(String email, String password, int programId, boolean dependant) throws Exception {
        com.zalratra.imedicare.model.MyAccount account = new com.zalratra.imedicare.model.MyAccount();
        // The last program with a matching id wins. With no match, the program is left unset.
        for (com.zalratra.imedicare.model.Program p : com.zalratra.imedicare.model.ProgramCollection.programs) {
            if (p.programId == programId) {
                account.program = p;
            }
        }
        account.email = email;
        account.isDependent = dependant;
        // The same encrypted password goes into the request and stays on the account, where it is
        // stored for later log-ins.
        account.encryptedPassword = com.zalratra.imedicare.utility.MHCEncrypter.encrypt(password);
        org.json.JSONObject body = new org.json.JSONObject().put("email", email).put("programId", programId)
                .put("isDependant", dependant).put("password", account.encryptedPassword);
        com.zalratra.imedicare.model.ApiResult[] result = new com.zalratra.imedicare.model.ApiResult[1];
        boolean[] done = new boolean[1];
        account.login(body, new com.zalratra.imedicare.model.ResultCallback() {
            @Override
            public void onResult(Object object, com.zalratra.imedicare.model.ApiResult error) {
                result[0] = error;
                done[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        // Throws on a timeout or on any error answer, so a failed log-in never becomes the current
        // session.
        if (!await(() -> done[0]) || result[0] != null) {
            throw new IllegalStateException("login failed: " + (result[0] == null ? "timeout" : result[0].messages));
        }
        account.loggedIn = true;
        account.makeCurrent();
        return account;
    }

    /** The next activity started for the class, skipping other starts (e.g. permission requests); null if none. */
    public static android.content.Intent nextStarted(Class<?> activity) {
        android.content.Intent intent;
        // getNextStartedActivity removes each intent it returns, so intents skipped here are gone
        // for later calls.
        while ((intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Implicit intents have no component and are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The name and the text of the file the app handed to the PDF view (whose stand-in shows its path), once it has one. */
    public static String[] pdfShown(android.view.ViewGroup pdfView) throws Exception {
        // The PDF view's first child is a TextView that holds the file path once the app has
        // handed it a file.
        android.widget.TextView path = (android.widget.TextView) pdfView.getChildAt(0);
        await(() -> path.getText().length() > 0);
        java.io.File file = new java.io.File(path.getText().toString());
        // ISO-8859-1 maps each byte to exactly one char, so the PDF bytes can be searched as text
        // without loss.
        return new String[]{file.getName(), new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1")};
    }

    /** Whether a visible text in the view tree contains the text. */
    public static boolean shows(android.view.View view, String text) {
        // An invisible view hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return false;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The showing dialog that shows the text, or null. */
    public static android.app.Dialog dialogShowing(String text) {
        // getShownDialogs also lists dialogs that were dismissed, so isShowing filters them out.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    /** How many lines starting with the prefix the server has printed (to wait for a new one before serverSays). */
    public static int serverSaid(String prefix) {
        // The number of parts minus one is the number of occurrences, and 0 means none.
        return printed.toString().split(java.util.regex.Pattern.quote("[server] " + prefix), -1).length - 1;
    }

    /**
     * Runs start (e.g. an activity's setup) while the app's request queue is held, then lets the
     * held requests go: over a real network a screen draws its first frame (and its options menu)
     * before any answer comes, while the local server can answer within setup's own idling.
     */
    public static <T> T beforeAnswers(java.util.function.Supplier<T> start) throws Exception {
        // Reads the private static queue by reflection. Stopping the queue halts its dispatchers,
        // so requests stay queued while start runs.
        java.lang.reflect.Field field = com.zalratra.imedicare.utility.RequestManager.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        com.android.volley.RequestQueue queue = (com.android.volley.RequestQueue) field.get(null);
        queue.stop();
        try {
            T started = start.get();
            // 100 ms of looper time lets the screen draw and build its menu before any answer
            // arrives.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return started;
        } finally {
            // The queue is restarted even if start throws, so later tests still get answers.
            queue.start();
        }
    }

    /**
     * A picture as a gallery hands it back: a content Uri (of the app's file provider, which
     * gives its type). Its stream is served by the content resolver's shadow: closing a
     * ParcelFileDescriptor stream is refused by the JDK's module rules under Robolectric.
     */
    public static android.net.Uri galleryImage(android.content.Context context, String name) throws Exception {
        java.io.File file = java.io.File.createTempFile("gallery", ".png");
        // Writes a small 60×40 PNG to a temporary file that backs the content Uri.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        android.net.Uri uri = android.net.Uri.parse("content://com.zalratra.imedicare.provider/external/" + name);
        // Every opening of the Uri gets a new FileInputStream on the temporary file.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /**
     * What one of the app's model requests answers: its result, or the message of its error.
     */
    public static Object answer(java.util.function.Consumer<com.zalratra.imedicare.model.ResultCallback> request) {
        Object[] answer = new Object[1];
        request.accept(new com.zalratra.imedicare.model.ResultCallback() {
            @Override
            public void onResult(Object object, com.zalratra.imedicare.model.ApiResult error) {
                // A successful call stores the result object, and an error stores its "Message"
                // text.
                answer[0] = error == null ? object : error.messages.get("Message");
            }

            @Override
            public void onCancel() {
            }
        });
        // Returns null if no answer came within await's time limit.
        await(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Holds every controller made by launch until endActivities destroys them and clears the list.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> launched = new java.util.ArrayList<>();

    /** Builds and sets up the activity; endActivities() destroys it. */
    public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> launch(Class<T> activity, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(activity, intent).setup();
        launched.add(controller);
        return controller;
    }

    /**
     * Lets the queued requests answer, then destroys what launch() started: neither late answers nor
     * the activities' receivers (LocalBroadcastManager outlives a test) reach the next test.
     */
    public static void endActivities() {
        // RequestManager.pendingRequests must drop to zero or below before teardown, so that no
        // late answer reaches a destroyed activity or the next test.
        await(() -> com.zalratra.imedicare.utility.RequestManager.pendingRequests <= 0);
        for (org.robolectric.android.controller.ActivityController<?> controller : launched) {
            try {
                // The full sequence is tried first. If it throws, for example because the activity
                // is already paused or stopped, only destroy is called.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyStopped) {
                controller.destroy();
            }
        }
        launched.clear();
        // Runs the messages posted during destruction before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
