/*
 * JUnit rule that starts a Node server script as a child process before each test and destroys it
 * afterwards, plus static helpers the tests share. before blocks until the server prints its first
 * line and treats that line as the ready signal. signIn logs in through the app's own rest client
 * and user manager, so later app calls in the test run as that account. idleUntil drives
 * Robolectric's main looper while responses arrive on other threads.
 */
package com.teltetia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltetia.data.model.Account;
import com.teltetia.global.Global;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Runs the stand-in backend (stubs/backend) from its seed for each test. */
public class Backend extends ExternalResource {
    /**
     * Passed to the server as PORT, and used by state() to build its URL.
     */
    private final int port;
    private Process process;

    public Backend() {
        // Defaults to 8765, the address the local login screen prefills.
        this(8765);
    }

    public Backend(int port) {
        this.port = port;
    }

    @Override
    protected void before() throws Exception {
        // Merging stderr into stdout means a startup error becomes the first line, which then
        // lands in the exception message.
        ProcessBuilder builder = new ProcessBuilder("node", "stubs/backend/server.js").redirectErrorStream(true);
        builder.environment().put("PORT", String.valueOf(port));
        process = builder.start();
        // readLine blocks until the server prints something; null means the process ended without
        // output.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("stand-in backend")) throw new IllegalStateException("backend: " + line);
    }

    @Override
    protected void after() {
        stop();
    }

    /**
     * Public so a test can stop the server partway through; after() then calls it again, and
     * destroy and waitFor return at once on a process that has already exited.
     */
    public void stop() {
        process.destroy();
        try {
            // Waits for the exit, so the next test's server does not start while this one is still
            // running.
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }

    /** The backend's data, as GET /_state shows it. */
    public JsonObject state() throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:" + port + "/_state").build();
        // Uses a fresh OkHttpClient for each call and parses the whole reply as one JSON object.
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** Signs in through the rest client, as a login does. */
    public static Account signIn(String user) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("email", user + "@staging.mail.example");
        body.addProperty("password", "LOCAL_PASSWORD");
        Account account = Global.getInstance().getRestClient().login(body).execute().body();
        Global.getInstance().getUserManager().login(account);
        return account;
    }

    /** Runs the main looper, its clock too, until the condition holds, for up to ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds; each advances looper time by 50 ms and sleeps 50 ms of real
        // time. The sleep lets network threads deliver, and the looper advance runs the callbacks
        // they posted. The loop stops early once the condition holds and does not fail when time
        // runs out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A final idle runs anything the last callback posted, whether or not the condition was
        // met.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
