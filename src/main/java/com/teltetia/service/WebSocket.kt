/*
 * Keeps one shared Socket.IO client in the companion object and connects it, with a
 * handler-registration helper for each chat event. The caller sets token first. Then init() builds
 * the client with that token as the handshake auth, allows only the websocket transport, stores
 * the client in mSocket and connects. The add*Listener functions act on that stored client, so
 * they only take effect after init() has assigned it; before that they do nothing.
 */
package com.teltetia.service

import android.util.Log
import com.teltetia.global.Global
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URI
import java.util.Collections

class WebSocket {
    companion object {
        /**
         * Read by init() when it builds the auth map, so it must be assigned before init() is
         * called or the handshake carries a null token.
         */
        var token: String? = null

        const val EVENT_OPEN = "open"
        const val EVENT_CLOSE = "close"
        /**
         * Stays null until init() succeeds, and each successful init() replaces it; every listener
         * helper checks it first.
         */
        var mSocket: Socket? = null

        //region MESSAGING

        /**
         * Registers the listener for new chat messages, replacing any previous one.
         */
        fun addNewMessageListener(listener: Emitter.Listener) {
            if (mSocket != null) {
                mSocket!!.off("NEW_CHAT_MESSAGE")
                mSocket!!.on("NEW_CHAT_MESSAGE", listener)
            }
        }

        /**
         * Same off-then-on pattern as the new-message helper: off drops every handler for the
         * event, so calling this twice leaves only the latest listener.
         */
        fun addMessageDeletedListener(listener: Emitter.Listener) {
            if (mSocket != null) {
                mSocket!!.off("DELETE_CHAT_MESSAGE")
                mSocket!!.on("DELETE_CHAT_MESSAGE", listener)
            }
        }

        fun addMessageEditedListener(listener: Emitter.Listener) {
            if (mSocket != null) {
                mSocket!!.off("EDIT_CHAT_MESSAGE")
                mSocket!!.on("EDIT_CHAT_MESSAGE", listener)
            }
        }

        fun addMessageReactionListener(listener: Emitter.Listener) {
            if (mSocket != null) {
                mSocket!!.off("UPDATE_CHAT_MESSAGE_REACTION")
                mSocket!!.on("UPDATE_CHAT_MESSAGE_REACTION", listener)
            }
        }

        fun addMessageViewedListener(listener: Emitter.Listener) {
            if (mSocket != null) {
                mSocket!!.off("CHAT_MESSAGE_NEW_VIEW")
                mSocket!!.on("CHAT_MESSAGE_NEW_VIEW", listener)
            }
        }
        const val EVENT_MESSAGE = "message"
        const val EVENT_ERROR = "error"
    }

    fun init() {
        try {
            // Sent as the Socket.IO auth payload during the handshake.
            val credentials = Collections.singletonMap("token", token)
            val options = IO.Options
                .builder()
                .setTransports(arrayOf("websocket"))
                .setAuth(credentials)
                .build()

            val onOpenListener = Emitter.Listener { }
            val onCloseListener = Emitter.Listener { }
            val onConnectListener = Emitter.Listener { }
            val onConnectErrorListener = Emitter.Listener { }

            // The server URL comes from the socket.realtime config property, with a built-in
            // default when the property is absent.
            mSocket = IO.socket(URI.create(Global.getInstance().config.getProperty("socket.realtime", "https://realtime.example")), options)
            if (mSocket != null) {
                mSocket!!.on(EVENT_OPEN, onOpenListener)
                mSocket!!.on(EVENT_CLOSE, onCloseListener)

                mSocket!!.on(Socket.EVENT_CONNECT, onConnectListener)
                mSocket!!.on(Socket.EVENT_CONNECT_ERROR, onConnectErrorListener)

                mSocket!!.connect()
            }
        } catch (ex: Throwable) {
            // Any failure, such as a malformed URI from config, is only logged; mSocket then keeps
            // whatever value it had before.
            Log.e("trowable", ex.message.toString())
        }
    }
}
