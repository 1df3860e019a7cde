/*
 * Opens a Socket.IO connection to the chat server, sending the stored token in the handshake auth
 * payload. The token must be set with setToken before init reads it. init builds WebSocket-only
 * options, creates the socket, attaches logging listeners for lifecycle and error events, and
 * routes NEW_CHAT_MESSAGE events to the caller's listener before connecting.
 */
package com.teltetia.service;

import android.util.Log;

import com.teltetia.global.Global;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URI;
import java.util.Collections;

public class WebSocketEcho {

    /**
     * These names are registered as plain Socket.IO event names, separate from
     * Socket.EVENT_CONNECT.
     */
    public static final String EVENT_OPEN = "open";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_CLOSE = "close";
    public static final String EVENT_ERROR = "error";
    /**
     * Replaced on each init call; the previous socket is not disconnected here.
     */
    private Socket mSocket;
    public String token;

    public String getToken() {
        return this.token;
    }

    public void setToken(String str) {
        this.token = str;
    }


    /**
     * Callbacks run on the socket library's event thread, so the listener must post any UI work
     * elsewhere.
     */
    public void init(Emitter.Listener listener) {
       // Falls back to the given default URL when the config lacks socket.chat.
       String  baseUrl = Global.getInstance().getConfig().getProperty("socket.chat", "https://chat-socket.example");
        try {

            // Restricting transports to WebSocket skips the HTTP long-polling step; a null token
            // is placed in the auth map unchanged.
            IO.Options opts = IO.Options.builder()
                    .setTransports(new String[]{io.socket.engineio.client.transports.WebSocket.NAME})
                    .setAuth(Collections.singletonMap("token", this.token))
                            .build();
            // URI.create throws on a malformed URL, which is caught below.
            this.mSocket = IO.socket(URI.create(baseUrl), opts);

            mSocket.on(EVENT_OPEN, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Connected", "connected");
                    // send wraps its arguments in a "message" event.
                    mSocket.send("hi");
                }
            });

            mSocket.on(EVENT_CLOSE, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Close", "close");
                }
            });

            mSocket.on(EVENT_MESSAGE, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("MEssage", "MEssage");
                }
            });

            mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("OPEN", "OPEN");
                    // send emits "message" with two arguments, while the emit below uses
                    // NEW_CHAT_MESSAGE itself as the event name.
                    mSocket.send("NEW_CHAT_MESSAGE", "hi");
                    mSocket.emit("NEW_CHAT_MESSAGE", "hi");
                }
            });

            mSocket.on("UPDATE_CHAT_MESSAGE_REACTION", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("NEW_CHAT_MESSAGE", "Message");
                }
            });
            // Registered before connect so that no event arriving right after the handshake is
            // missed.
            mSocket.on("NEW_CHAT_MESSAGE", listener);

            mSocket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("ERROR", "ERROR");
                }
            });


            // connect returns at once; failures then arrive through EVENT_CONNECT_ERROR, not as
            // exceptions.
            mSocket.connect();

        } catch (Throwable th) {
            // Reached only by synchronous failures, such as a bad URL; mSocket may then remain
            // unset.
            Log.e("trowable", th.getMessage());
            Log.e("Hum c'est chelou", "hum c'est chelou");
            Log.e("Catch error", "catch error");


        }
    }
}
