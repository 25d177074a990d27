/*
 * Builds an InetSocketAddress from a host and port on its own thread, since that constructor may
 * block on a name lookup, and stores it on the NetClient as both address and resolvedAddress.
 */
package com.dratara.game;

import java.net.InetSocketAddress;

final class AddressResolver implements Runnable {

    private final String host;
    private final int port;
    private NetClient client;

    AddressResolver(NetClient aClient, String aHost, int aPort) {
        this.client = aClient;
        this.host = aHost;
        this.port = aPort;
    }

    @Override
    public final void run() {
        client.address = new InetSocketAddress(host, port);
        client.setResolvedAddress(client.address);

    }
}
