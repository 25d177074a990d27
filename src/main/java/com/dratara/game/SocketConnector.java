/*
 * Runs on the thread started by NetClient.open and connects the client's TcpSocket. If no address
 * exists yet, or the stored one has no IP, it builds one from the client's host and port. It then
 * connects to resolvedAddress with a 5000 ms timeout and turns on TCP_NODELAY. It clears
 * connecting on success or on IOException, so open stops waiting in both cases.
 */
package com.dratara.game;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;

final class SocketConnector implements Runnable {

    private NetClient client;

    SocketConnector(NetClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        try {
            if (client.address == null) {
                if (client.address == null) {
                    Log.e("net", "conn false/" + client.host + "/" + client.port);
                    client.address = new InetSocketAddress(client.host, client.port);
                    client.setResolvedAddress(client.address);
                }
            } else if (client.address.getAddress() == null) {
                client.address = null;
                client.address = new InetSocketAddress(client.host, client.port);
                client.setResolvedAddress(client.address);
            }

            client.socket.connect(client.resolvedAddress, 5000);

            client.socket.setTcpNoDelay(true);

            client.connecting = false;

        } catch (final IOException ex) {
            ex.printStackTrace();
            client.connecting = false;
        }
    }
}
