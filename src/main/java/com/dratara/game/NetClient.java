/*
 * Manages one TCP connection that exchanges newline-terminated text messages. connect records the
 * host and starts an AddressResolver thread; open then creates a TcpSocket, starts a
 * SocketConnector thread, polls until that thread clears connecting, and on success starts a
 * ReadLoop thread. ReadLoop calls receive about every 33 ms, and receive collects bytes in
 * readBuffer until a read ends in a newline, then parses them into QueryBuilder entries appended
 * to messages; send writes one query plus a newline. Failures set errorCode, queue an ERR query
 * with a TXT message and call disconnect, which notifies the listener with EVENT_TYPE_CLOSE.
 */
package com.dratara.game;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetClient {
    public static final int ERROR_TYPE_CONNECTION = 1;
    public static final int ERROR_TYPE_SEND_FAILED = 2;

    public static final int EVENT_TYPE_SEND = 0;
    public static final int EVENT_TYPE_CLOSE = -1;
    public static final int EVENT_TYPE_RECEIVE = 1;
    /**
     * Set by AddressResolver or SocketConnector; SocketConnector connects to resolvedAddress,
     * which both of them keep equal to this.
     */
    public InetSocketAddress address;
    public InetSocketAddress resolvedAddress;
    String host;
    int port;
    TcpSocket socket;

    private Thread readThread;
    public IntListener listener;
    private OutputStream output;
    private InputStream input;
    public int errorCode = 0;
    /**
     * Holds parsed replies and locally made ERR entries; receive adds to it on the read thread,
     * and send adds to it on the caller's thread when a write fails.
     */
    public ArrayList<QueryBuilder> messages = new ArrayList<>();
    /**
     * Raw chunk of up to 512 bytes per read; longer messages span several reads and are joined in
     * readBuffer.
     */
    private byte[] buffer = new byte[512];

    public boolean connected = false;
    boolean closing = false;
    /**
     * Volatile because SocketConnector clears it on its own thread while open polls it on the
     * caller's thread.
     */
    volatile boolean connecting = true;
    int timeout = 1000 * 6;

    long lastActivity = 0;

    private MainGame game;

    private PacketBuffer readBuffer;
    private PacketBuffer writeBuffer;

    public NetClient(MainGame game) {
        super();
        this.game = game;

        readBuffer = new PacketBuffer();
        writeBuffer = new PacketBuffer();
    }

    public final void connect(String host, int port) {

        this.host = host;
        this.port = 5060;


        // Clearing address lets SocketConnector build the address itself if the resolver thread
        // has not stored one by the time open runs.
        address = null;

        new Thread(new AddressResolver(this, host, 5060)).start();
    }

    public final void setResolvedAddress(InetSocketAddress address) {
        this.resolvedAddress = address;
    }

    /**
     * Does nothing when no socket exists. Otherwise, under the socket's lock, it fires
     * EVENT_TYPE_CLOSE first and clears connected so ReadLoop exits on its next check. It then
     * closes both streams, empties both packet buffers and closes the socket; if a stream close
     * throws, it still tries to close the socket.
     */
    public final void disconnect() {

        if (this.socket != null) {
            synchronized (socket) {
                if (this.listener != null) {
                    this.listener.onEvent(EVENT_TYPE_CLOSE);
                }

                System.out.println("Dis connect");
                this.connected = false;

                try {
                    if (socket != null) {

                        if (output != null)
                            output.close();
                        if (input != null) input.close();
                        if (readBuffer != null) this.readBuffer.clear();
                        if (writeBuffer != null) this.writeBuffer.clear();
                        this.socket.close();

                    }

                } catch (IOException ex) {

                    try {
                        this.socket.close();
                        Logger.getLogger(NetClient.class.getName()).log(Level.SEVERE, null, ex);

                    } catch (IOException ex1) {
                        Logger.getLogger(NetClient.class.getName()).log(Level.SEVERE, null, ex1);
                    }

                }
            }
        }
    }

    /**
     * Final teardown: besides closing the socket, it releases both packet buffers and nulls game,
     * buffer, messages and listener, so receive and send can't be used on this object afterwards.
     */
    public final void reset() {
        this.connected = false;
        this.game = null;

        try {
            if (socket != null) {

                if (output != null) {

                    output.close();


                }
                if (input != null) {
                    input.close();
                }
                socket.close();


                socket = null;
            }
        } catch (IOException ex) {
            Logger.getLogger(NetClient.class.getName()).log(Level.SEVERE, null, ex);
        }
        readBuffer.release();
        writeBuffer.release();
        this.buffer = null;
        this.messages.clear();
        this.messages = null;
        readThread = null;
        this.listener = null;
    }

    /**
     * Returns false at once when the game reports no network, and true when the current socket is
     * connected and not closed. Otherwise the caller's thread sleeps in one-second steps until
     * SocketConnector clears connecting, so a new connection usually costs at least a second.
     */
    public final boolean open() {

        if (this.game != null && !this.game.isNetworkConnected()) {
            return false;

        }
        if (null != this.socket && this.socket.isConnected() && !this.socket.isClosed()) {
            return true;
        } else {
            this.socket = null;

            try {

                this.socket = new TcpSocket();

                connecting = true;
                new Thread(new SocketConnector(this)).start();

                // wait until the connector thread has finished
                while (connecting == true) {
                    Thread.sleep(1000);
                }

                // Streams are fetched before isConnected is checked; on an unconnected socket
                // these calls throw, which the catch below turns into ERROR_TYPE_CONNECTION and
                // false.
                output = socket.getOutputStream();
                input = socket.getInputStream();

                if (this.socket.isConnected() == true) {
                    this.errorCode = 0;
                    // connected must be true before ReadLoop starts, because its loop runs only
                    // while connected holds.
                    this.connected = true;
                    System.out.println("set connect" + connected);
                    readThread = null;
                    readThread = new Thread(new ReadLoop(this));
                    readThread.start();
                    this.lastActivity = System.currentTimeMillis();
                } else {
                    this.errorCode = NetClient.ERROR_TYPE_CONNECTION;

                    return false;
                }

            } catch (UnknownHostException ex) {
                Logger.getLogger(NetClient.class.getName()).log(Level.SEVERE, null, ex);
                this.errorCode = NetClient.ERROR_TYPE_CONNECTION;

                return false;
            } catch (Exception e) {
                Logger.getLogger(NetClient.class.getName()).log(Level.SEVERE, null, e);
                this.errorCode = NetClient.ERROR_TYPE_CONNECTION;

                return false;
            }
            return true;
        }
    }

    /**
     * Reads only when available() reports data, so a call returns at once when nothing has
     * arrived. Returns true only when a chunk ending in a newline was parsed with no ERR reply.
     */
    public final boolean receive() {
        if (this.connected == false) {
            return false;
        }
        String[] s = null;
        try {
            if (this.input.available() > 0) {
                this.lastActivity = System.currentTimeMillis();

                int res = this.input.read(this.buffer);

                if (res > 0) {
                    readBuffer.append(buffer, res);

                    // A message counts as complete only when this read's last byte is a newline;
                    // otherwise the bytes wait in readBuffer, so reads of "CMD=A" and then "B\n"
                    // join into "CMD=AB\n".
                    if (buffer[res - 1] == '\n') {
                        // a "BIN" marker means a text header followed by a binary payload
                        int ptr = 0;
                        byte[] data = readBuffer.getBytes();
                        for (int i = 0; i < data.length - 3; i++) {
                            if (data[i] == 'B' && data[i + 1] == 'I' && data[i + 2] == 'N') {
                                // ptr skips "BIN" and one separator byte; for example, "X BIN\n"
                                // followed by a payload has BIN at index 2 and gives ptr 6, the
                                // first payload byte.
                                ptr = i + 4;
                                break;
                            }
                        }

                        if (ptr == 0) {
                            // Drops the trailing newline, then queues one query per line; the
                            // first line carrying ERR is queued, sets errorCode and returns false,
                            // so later lines in that chunk are not queued.
                            s = new String(readBuffer.getBytes(), 0, readBuffer.length() - 1).split("\n");
                            for (int i = 0; i < s.length; i++) {
                                final QueryBuilder query = new QueryBuilder(s[i]);
                                if (query.hasParam("ERR")) {
                                    this.errorCode = NetClient.ERROR_TYPE_CONNECTION;
                                    this.messages.add(query);
                                    return false;
                                } else {
                                    this.messages.add(query);

                                }
                            }
                        } else {
                            final QueryBuilder query = new QueryBuilder(new String(readBuffer.getBytes(), 0, ptr));
                            // The payload runs from ptr up to, but not including, the trailing
                            // newline; with a 20-byte buffer and ptr 6 it is 13 bytes.
                            query.bytes = new byte[readBuffer.length() - 1 - ptr];
                            System.arraycopy(readBuffer.getData(), ptr, query.bytes, 0, query.bytes.length);
                            // Queued like the text replies, payload and all.
                            this.messages.add(query);

                            if (query.hasParam("ERR")) {
                                this.errorCode = NetClient.ERROR_TYPE_CONNECTION;
                                return false;
                            }
                        }

                        readBuffer.clear();

                        return true;
                    }
                } else // res <= 0
                {
                    // A read result of zero or less counts as a closed connection: an ERR query
                    // with a TXT message is queued and disconnect runs.
                    final QueryBuilder query = new QueryBuilder();
                    query.setCommand("ERR");
                    query.setParam("TXT", "연결이 끊어졌습니다. 서버연결 종료");
                    this.messages.add(query);
                    this.disconnect();
                }
            }
        } catch (IOException ex) {
            // Any I/O error while reading closes the connection and queues an ERR entry, as a
            // closed read does.
            this.disconnect();
            this.errorCode = NetClient.ERROR_TYPE_CONNECTION;
            final QueryBuilder query = new QueryBuilder();
            query.setCommand("ERR");
            query.setParam("TXT", "연결이 끊어졌습니다. Error Exception");
            this.messages.add(query);

            Logger.getLogger(NetClient.class.getName()).log(Level.SEVERE, null, ex);

        }
        return false;
    }

    /**
     * Synchronized so writes from different threads don't interleave. Returns false at once when
     * not connected. Otherwise it stores listener as the client's listener, which ReadLoop and
     * disconnect notify later, and fires EVENT_TYPE_SEND after the write whether it succeeded or
     * failed.
     */
    public synchronized final boolean send(QueryBuilder query, IntListener listener) {

        if (this.connected == false) {
            return false;
        }

        this.listener = listener;

        try {
            // Each outgoing message ends in a newline, the same terminator receive waits for.
            query.append("\n");
            this.output.write(query.toBytes());
            this.output.flush();
            lastActivity = System.currentTimeMillis();

        } catch (final IOException e) {
            Logger.getLogger(NetClient.class.getName()).log(Level.SEVERE, null, e);
            errorCode = ERROR_TYPE_SEND_FAILED;
            final QueryBuilder _query = new QueryBuilder();
            _query.setCommand("ERR");
            _query.setParam("TXT", "연결이 끊어졌습니다. 전송할 수 없습니다.");
            this.messages.add(_query);
            this.disconnect();
            return false;
        } finally {
            if (this.listener != null) {
                this.listener.onEvent(EVENT_TYPE_SEND);
            }

        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("JNET", "end");
    }
}
