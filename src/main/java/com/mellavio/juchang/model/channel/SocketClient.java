package com.mellavio.juchang.model.channel;

import android.os.Handler;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live channel over a WebSocket: connects, subscribes to one channel and hands each message
 * published there to its listener. Every event is delivered on the handler's thread. When the
 * socket drops without closeSocket() or disconnect() having been called, a ReconnectTask is
 * scheduled on the handler.
 *
 * Frames are JSON objects keyed by "channel": the client sends
 * {"channel":"/meta/subscribe","subscription":CHANNEL,"ext":PARAMS}, the server answers
 * {"channel":"/meta/subscribe","successful":true|false,"subscription":CHANNEL,"error":".."},
 * and a message on the channel arrives (and is sent) as {"channel":CHANNEL,"data":{..}}.
 */
public class SocketClient {

    /**
     * The events of the channel, called on the handler's thread.
     */
    public interface SocketListener {
        void onConnected();

        void onDisconnected();

        void onSubscribed(String channelName);

        void onSubscribeFailed(String errorMsg);

        void onMessage(JSONObject messageJson);
    }

    private final Handler handler;
    private final URI uri;
    private final String channel;
    private SocketListener listener;
    private JSONObject subscribeParams;
    private WebSocketClient socket;
    /** Set by closeSocket() and disconnect(): a close that follows is no drop. */
    private boolean closing;

    boolean connected;
    boolean reconnecting;
    int reconnectAttempts;
    boolean reconnectScheduled;
    private ReconnectTask reconnectTask;

    public SocketClient(Handler handler, URI uri, String channel) {
        this.handler = handler;
        this.uri = uri;
        this.channel = channel;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    Handler getHandler() {
        return handler;
    }

    /**
     * Opens the socket; once it is open, the client subscribes to its channel with the params.
     */
    public void connect(JSONObject subscribeParams) {
        this.subscribeParams = subscribeParams;
        closing = false;
        openSocket();
    }

    void reconnect() {
        openSocket();
    }

    /**
     * Publishes the message on the channel; does nothing while the socket is not open.
     */
    public void send(JSONObject message) {
        if (socket != null && socket.isOpen()) {
            JSONObject frame = frame(channel);
            put(frame, "data", message);
            socket.send(frame.toString());
        }
    }

    public void closeSocket() {
        closing = true;
        cancelReconnect();
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Leaves the channel and stops any pending reconnect.
     */
    public void disconnect() {
        closing = true;
        cancelReconnect();
        if (socket != null && socket.isOpen()) {
            JSONObject frame = frame("/meta/unsubscribe");
            put(frame, "subscription", channel);
            socket.send(frame.toString());
        }
    }

    /**
     * Releases the socket.
     */
    public void close() {
        closing = true;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void cancelReconnect() {
        if (reconnectTask != null) {
            handler.removeCallbacks(reconnectTask);
            reconnectTask = null;
        }
        reconnecting = false;
        reconnectScheduled = false;
        reconnectAttempts = 0;
    }

    private void openSocket() {
        final WebSocketClient previous = socket;
        if (previous != null) {
            previous.close();
        }
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                post(this, new Runnable() {
                    @Override
                    public void run() {
                        connected = true;
                        if (listener != null) {
                            listener.onConnected();
                        }
                        JSONObject frame = frame("/meta/subscribe");
                        put(frame, "subscription", channel);
                        put(frame, "ext", subscribeParams);
                        socket.send(frame.toString());
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                post(this, new Runnable() {
                    @Override
                    public void run() {
                        dispatch(message);
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                post(this, new Runnable() {
                    @Override
                    public void run() {
                        connected = false;
                        if (listener != null) {
                            listener.onDisconnected();
                        }
                        if (!closing && !reconnectScheduled) {
                            reconnectScheduled = true;
                            reconnecting = true;
                            reconnectTask = new ReconnectTask(SocketClient.this);
                            handler.post(reconnectTask);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        };
        socket.connect();
    }

    /**
     * Runs the event on the handler, unless the socket that raised it has since been replaced.
     */
    private void post(final WebSocketClient source, final Runnable event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == socket) {
                    event.run();
                }
            }
        });
    }

    private void dispatch(String message) {
        if (listener == null) {
            return;
        }
        try {
            JSONObject frame = new JSONObject(message);
            String name = frame.getString("channel");
            if ("/meta/subscribe".equals(name)) {
                if (frame.optBoolean("successful")) {
                    listener.onSubscribed(frame.optString("subscription"));
                } else {
                    listener.onSubscribeFailed(frame.optString("error"));
                }
            } else if (name.equals(channel)) {
                listener.onMessage(frame.getJSONObject("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject frame(String channelName) {
        JSONObject frame = new JSONObject();
        put(frame, "channel", channelName);
        return frame;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
