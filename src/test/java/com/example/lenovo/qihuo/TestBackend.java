/*
 * Test helpers for code that talks over HTTP. TestBackend is a JUnit rule: before() starts a local
 * HttpServer whose single handler records each request and replies from per-path queues set with
 * answer(), and after() stops it. The handler runs on the server's own thread while tests read
 * received and set answers from the test thread. waitFor keeps running the Robolectric main
 * looper, so that results the app's background threads post there are delivered, until a condition
 * holds, and click finds a clickable view by its exact text.
 */
package com.example.lenovo.qihuo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The backend for tests, on the port that the app's strings name: each path answers what the test
 * queued for it (the last answer repeats; none is a 404), and every request is kept as
 * "path?query decoded-body".
 */
public class TestBackend extends ExternalResource {
    /**
     * Thread-safe, because the server thread adds entries while the test reads them. For example,
     * a POST to /login?x=1 with body phone=1&pw=a%20b is kept as "/login?x=1 phone=1&pw=a b"; only
     * the body is decoded, and an empty body leaves a trailing space.
     */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Keyed by path only, so the query string never selects an answer.
     */
    private final Map<String, ArrayDeque<String>> answers = new ConcurrentHashMap<>();
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        // The port is fixed, so start fails with an IOException if something else, such as
        // stubs/server/Backend, already listens on 18080; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestURI() + " " + URLDecoder.decode(body, StandardCharsets.UTF_8));
            ArrayDeque<String> queue = answers.get(exchange.getRequestURI().getPath());
            // With "a" and "b" queued, the first request takes "a" (size 2 > 1) and every later
            // one peeks "b" without removing it. A path with no queue, or one set with no answers,
            // gives null and so a 404.
            String answer = queue == null ? null : queue.size() > 1 ? queue.poll() : queue.peek();
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so both a 404 and a queued empty
            // answer go out as headers only.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    /**
     * Replaces any earlier queue for the path rather than appending to it.
     */
    public void answer(String path, String... json) {
        answers.put(path, new ArrayDeque<>(Arrays.asList(json)));
    }

    @Override
    public void after() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, while the app's HTTP threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with 10 ms sleeps, so the wait is at least about 5 seconds before it
        // times out; a condition that already holds returns after one idle, without sleeping.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives the app's HTTP threads time to finish; what they post to the main
            // looper only runs on the next idle.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks the clickable view that shows this text, as a person would. */
    public static void click(View root, String text) {
        // The match is exact, including case and spaces, and a non-clickable view with the same
        // text is passed over.
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    /**
     * Depth-first, in child order, so when two clickable views show the same text, the first one
     * found in the tree wins; Buttons count because they are TextViews.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
