/*
 * Wraps a SocketClient for one channel and relays its connection, subscription and message events
 * to optional listeners, logging each event. subscribe connects once with the stored parameters.
 * unsubscribe tears the socket down and detaches this client as its listener. The connected flag
 * follows the calls made here, not the socket's real state, because it is set before any
 * onConnected arrives.
 */
package com.mellavio.juchang.model.channel;

import android.os.Handler;
import android.util.Log;

import java.net.URI;

import org.json.JSONObject;

public class ChannelClient implements SocketClient.SocketListener {

    protected SocketClient socketClient;
    protected JSONObject subscribeParams;
    ConnectedListener connectedListener;
    DisconnectedListener disconnectedListener;
    SubscribedListener subscribedListener;
    SubscribeFailedListener subscribeFailedListener;
    MessageListener messageListener;
    /**
     * True from subscribe until unsubscribe. A server-side disconnect does not clear it, so
     * subscribe remains a no-op after onDisconnected.
     */
    protected boolean connected = false;

    public ChannelClient(Handler handler, String url, String channel, JSONObject subscribeParams) {
        this.subscribeParams = subscribeParams;
        this.socketClient = new SocketClient(handler, URI.create(url), channel);
        this.socketClient.setListener(this);
    }

    public void subscribe() {
        // Ensure only connect once
        if (!connected) {
            socketClient.connect(subscribeParams);
            // Set as soon as connect returns, whether or not the connection later succeeds.
            connected = true;
        }
    }

    public void unsubscribe() {
        if (connected) {
            // Teardown calls closeSocket, disconnect and close in that order before the flag is
            // cleared.
            socketClient.closeSocket();
            socketClient.disconnect();
            socketClient.close();
            // Detaching stops late socket callbacks from reaching this client's listeners.
            socketClient.setListener(null );
            connected = false;
        }
    }

    public void send(JSONObject message) {
        // Sends straight on the socket, without checking the connected flag.
        socketClient.send(message);
    }

    public void closeSocket() {
        // Closes only the socket and leaves connected unchanged, so a later subscribe will not
        // reconnect.
        socketClient.closeSocket();
    }

    @Override
    public void onConnected() {
        if (connectedListener != null) {
            connectedListener.onConnected();
        }

        Log.i("Channel", "connectedToServer");
    }

    @Override
    public void onDisconnected() {
        if (disconnectedListener != null) {
            disconnectedListener.onDisconnected();
        }

        Log.i("Channel", "disconnectedFromServer");
    }

    @Override
    public void onSubscribed(String channelName) {
        if (subscribedListener != null) {
            subscribedListener.onSubscribed(channelName);
        }

        Log.i("Channel", "subscribedToChannel");
    }

    @Override
    public void onSubscribeFailed(String errorMsg) {
        // A subscription failure reaches the listener through onError, and the connected flag
        // stays true.
        if (subscribeFailedListener != null) {
            subscribeFailedListener.onError(errorMsg);
        }

        Log.i("Channel", "subscriptionFailedWithError");
    }

    @Override
    public void onMessage(JSONObject messageJson) {
        if (messageListener != null) {
            messageListener.onMessage(messageJson);
        }

        Log.i("Channel", "messageReceived");
    }

    public static interface ConnectedListener {
        void onConnected();
    }

    public static interface DisconnectedListener {
        void onDisconnected();
    }

    public static interface SubscribedListener {
        void onSubscribed(String channelName);
    }

    public static interface SubscribeFailedListener {
        void onError(String errorMsg);
    }

    public static interface MessageListener {
        void onMessage(JSONObject messageJson);
    }

    public void setConnectedListener(ConnectedListener connectedListener) {
        this.connectedListener = connectedListener;
    }

    public void setDisconnectedListener(DisconnectedListener disconnectedListener) {
        this.disconnectedListener = disconnectedListener;
    }

    public void setSubscribedListener(SubscribedListener subscribedListener) {
        this.subscribedListener = subscribedListener;
    }

    public void setSubscribeFailedListener(SubscribeFailedListener subscribeFailedListener) {
        this.subscribeFailedListener = subscribeFailedListener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }
}
