/*
 * Retries a dropped SocketClient connection through the client's handler. Starting from zero
 * attempts, it calls reconnect up to four times, ten seconds apart, and stops reposting once the
 * count reaches three. When it finds the client connected, it cancels itself and resets the
 * reconnect flags and the counter.
 */
package com.mellavio.juchang.model.channel;

class ReconnectTask implements Runnable {

    final SocketClient client;

    ReconnectTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (!client.connected) {
            client.reconnect();

            if (client.reconnectAttempts < 3) {
                client.reconnectAttempts++;
                client.getHandler().postDelayed(this, 10 * 1000);
            }
        } else {
            client.getHandler().removeCallbacks(this);

            client.reconnecting = false;
            client.reconnectAttempts = 0;
            client.reconnectScheduled = false;
        }
    }
}
