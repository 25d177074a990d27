/*
 * Runs on the thread that NetClient.open starts and calls receive about every 33 ms while the
 * client stays connected. A true result notifies the listener with EVENT_TYPE_RECEIVE, and any
 * positive errorCode triggers disconnect. Exceptions are logged and the loop keeps running.
 */
package com.dratara.game;

import java.util.logging.Level;
import java.util.logging.Logger;

final class ReadLoop implements Runnable {

    private NetClient client;

    ReadLoop(NetClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        while (this.client.connected) {
            try {
                if (this.client.receive()) {
                    if (client.listener != null) client.listener.onEvent(NetClient.EVENT_TYPE_RECEIVE);
                }

                if (this.client.errorCode > 0) {
                    client.disconnect();
                }

                Thread.sleep(33);


            } catch (Exception ex) {
                Logger.getLogger(NetClient.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }
}
