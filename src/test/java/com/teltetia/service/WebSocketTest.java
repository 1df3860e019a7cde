/*
 * Checks the app's real-time socket against the Node server. Each test signs in, starts the main
 * activity so it opens the shared static socket, and waits until that socket reports connected.
 * Listeners record "event firstArg" strings into a queue. Tests poll that queue with timeouts
 * because events arrive on socket threads. The first test drives WebSocketEcho clients with an
 * unknown token and a real one. The second makes chat calls as another user and expects each call
 * to raise its own event.
 */
package com.teltetia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.teltetia.Backend;
import com.teltetia.global.Global;
import com.teltetia.service.Client.apiClient;
import com.teltetia.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.emitter.Emitter;

@RunWith(RobolectricTestRunner.class)
public class WebSocketTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * A thread-safe queue, because socket callbacks add to it from their own threads while the
     * test thread polls.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    private Emitter.Listener record(String event) {
        // Records the label and the first argument, e.g. NEW_CHAT_MESSAGE hi.
        return args -> received.add(event + " " + args[0]);
    }

    /** Signs in and lets the main screen connect the real-time socket. */
    @Before
    public void connectAfterLogin() throws Exception {
        // Clears the static socket left by an earlier test, so the wait below sees the socket this
        // activity creates.
        WebSocket.Companion.setMSocket(null);
        Backend.signIn("guardian.0002");
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.idleUntil(() -> WebSocket.Companion.getMSocket() != null && WebSocket.Companion.getMSocket().connected());
    }

    @After
    public void close() {
        // The socket is static, so it is closed here; otherwise it would stay open into the next
        // test.
        WebSocket.Companion.getMSocket().close();
    }

    @Test
    public void echoClientMessageReachesTheListenerButNotAnUnknownToken() throws Exception {
        WebSocket.Companion.addNewMessageListener(record("NEW_CHAT_MESSAGE"));
        WebSocketEcho stranger = new WebSocketEcho();
        // A token the server never issued; the second poll below expects nothing recorded because
        // of it.
        stranger.setToken("not-issued");
        stranger.init(record("stranger"));
        WebSocketEcho echo = new WebSocketEcho();
        // The token fetched from the api lets this client connect, and its message is expected on
        // the main socket's new-message listener.
        echo.setToken(Global.getInstance().getApiClient().getWebSocketAuthToken().execute().body().get("token").getAsString());
        echo.init(record("echo"));
        assertEquals("NEW_CHAT_MESSAGE hi", received.poll(10, TimeUnit.SECONDS));
        // Nothing else may arrive within one more second: neither listener bound to the echo
        // clients records anything.
        assertNull(received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void chatCallsOfAnotherUserReachTheirListeners() throws Exception {
        WebSocket.Companion.addMessageEditedListener(record("EDIT"));
        WebSocket.Companion.addMessageReactionListener(record("REACTION"));
        WebSocket.Companion.addMessageViewedListener(record("VIEW"));
        WebSocket.Companion.addMessageDeletedListener(record("DELETE"));
        // Signs in as the teacher for the api calls below; the socket connected in setup is left
        // as it was.
        Backend.signIn("teacher.0001");
        apiClient api = Global.getInstance().getApiClient();
        JsonObject body = new JsonObject();
        body.addProperty("text", "Bonjour");
        api.addMessage(body).execute();
        // Reads the new message's id from the server's state, taking the first entry of its
        // messages list.
        String id = backend.state().getAsJsonArray("messages").get(0).getAsJsonObject().get("id").getAsString();
        api.editMessage(id, body).execute();
        // Each event is awaited before the next call, so events come one per poll and in order;
        // only the label before the first space is compared.
        assertEquals("EDIT", received.poll(10, TimeUnit.SECONDS).split(" ")[0]);
        api.addReaction(id, body).execute();
        assertEquals("REACTION", received.poll(10, TimeUnit.SECONDS).split(" ")[0]);
        // Fetching a single message is the call that raises the view event.
        api.getAmessage(id).execute();
        assertEquals("VIEW", received.poll(10, TimeUnit.SECONDS).split(" ")[0]);
        api.removeMessage(id).execute();
        assertEquals("DELETE", received.poll(10, TimeUnit.SECONDS).split(" ")[0]);
    }
}
