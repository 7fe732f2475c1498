/*
 * Owns one TCP connection to a server and the two daemon threads that use it. SenderThread writes
 * queued messages and ReceiverThread reads incoming ones, and both stay parked on their own locks
 * until setState or enqueue wakes them. Each message travels as text followed by a zero byte. The
 * integer state drives both threads: 0 means disconnected, and openConnection2 sets the state the
 * caller passes once the socket is open. Failures go through postConnectionProblem, which drops to
 * state 0 or closes the socket and schedules a delayed report to the listener. init3 must run
 * before openConnection2 so that the host and port are known.
 */
package alnovio;

import com.telletia.infra.application.AppGenManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Vector;

public final class SocketConnection {


    public ConnectionListener listener;
    DataInputStream input = null;
    private DataOutputStream output = null;
    public Vector outgoingQueue = null;
    Socket socket = null;
    public String sessionId;
    int state; // 0 while disconnected; the sender only works in state 1
    /**
     * Set by init3 so that the next openConnection2 resolves serverHost once. resolvedAddress
     * starts as the default address given to init3 and keeps that value if resolution fails.
     */
    private boolean needsResolve;
    private String resolvedAddress;
    private String serverHost;
    private int serverPort;
    public ServerAddress currentServer;
    /**
     * Bytes after the last zero byte the receiver saw, waiting for the rest of their message.
     */
    ByteArrayOutputStream readBuffer;
    byte[] readChunk;
    /**
     * Messages the receiver has decoded but not yet handed to a listener.
     */
    ArrayList receivedMessages;
    private ProblemNotifier problemNotifier = new ProblemNotifier(this, (byte) 0);
    private SenderThread sender;
    private ReceiverThread receiver;
    /**
     * Static, so the count covers every connection, and each new connection resets it to zero.
     */
    private static int bytesSent = 0;


    void postConnectionProblem(Exception problem, int errorConnection) {

        // Ignored in state 0, so when one failure has already closed the connection, a second
        // thread's report of it is dropped.
        if (state == 0)
            return;
        new StringBuilder("postConnectionProblem.  errorConnection = ").append(errorConnection);
        Logger2.flush();
        // Code 2 leaves the socket open and only leaves state 1, which parks the sender. Codes 1
        // and 3 close the socket.
        if(errorConnection == 2)
            setState(0);
        else
            closeConnection();

        // The listener hears of the problem three seconds later through the notifier, unless
        // openConnection2 opens a new socket first.
        problemNotifier.post(problem, errorConnection);

    }

    public SocketConnection(ConnectionListener listener) {

        this.listener = listener;
        outgoingQueue = new Vector();
        bytesSent = 0;
        readBuffer = new ByteArrayOutputStream();
        readChunk = new byte[4096]; // 4KB
        receivedMessages = new ArrayList();

        // The threads do not exist yet, so this setState only records 0 and sleeps.
        setState(0);
        sender = new SenderThread(this);
        // In debug mode both threads are created but never started.
        if (!AppGenManager.debugEnabled)
            sender.start();
        receiver = new ReceiverThread(this);
        if (!AppGenManager.debugEnabled)
            receiver.start();

    }

    /**
     * Returns false and does nothing when nothing is open. Otherwise it shuts down input, then
     * output, then the socket, each in its own try block so that one failure does not stop the
     * rest, and sets each reference to null even when closing it fails.
     */
    public final synchronized boolean closeConnection() {

        boolean result = false;

        (new Object[1])[0] = "closeConnection start socket = " + socket;

        if (socket == null && input == null && output == null)
            return result;

        // The state drops to 0 first, so the threads treat the connection as gone while it is
        // being torn down. A read failure caused by the close is then ignored by
        // postConnectionProblem.
        state = 0;

        try {
            if (socket != null)
                socket.shutdownInput();

            if (input != null)
                input.close();
        } catch (Exception exception) {

        } finally {
            input = null;
        }

        try {
            if (socket != null)
                socket.shutdownOutput();

            if (output != null)
                output.close();
        } catch (Exception exception) {

        } finally {
            output = null;
        }

        try {
            if (socket != null)
                socket.close();

        } catch (Exception exception) {
            Logger2.flush();
        } finally {
            socket = null;
        }

        // Leftover bytes of a partial message belong to the closed stream, so they are discarded.
        if (readBuffer != null)
            readBuffer.reset();

        // Sets 0 again through setState so that both threads wake up and park.
        setState(0);

        result = true;
        return result;

    }

    /**
     * Debug mode always reports connected. Otherwise the socket's connected flag stays true once
     * set, until closeConnection sets the socket to null.
     */
    public final  boolean isConnected() {
        if (AppGenManager.debugEnabled)
            return true;

        if (socket == null)
            return false;

        return socket.isConnected();
    }

    /**
     * Setting the listener to null also silences a problem report still pending in the notifier.
     * The threads are told to stop only after the socket is closed.
     */
    public final synchronized void dispose() {
        this.closeConnection();
        if (readBuffer != null) {
            try {
                readBuffer.close();
            } catch (Exception exception) {
                Logger2.logError(this, exception);
            }
        }
        this.listener = null;
        sender.stopSending();
        receiver.stopReceiving();
    }

    /**
     * Does nothing while a socket exists, so reconnecting requires closing first. The first call
     * after init3 resolves the host name, and if that fails the default address from init3 is
     * used.
     */
    public final synchronized void openConnection2(
            final int connect_timeout,
            final int state
    ) throws IOException {

        if (socket == null) {
            // The host name is resolved on the first connection attempt after init().
            if (needsResolve) {
                needsResolve = false;
                try {
                    resolvedAddress = InetAddress.getByName(serverHost).getHostAddress();
                } catch (UnknownHostException exception) {
                    Logger2.flush();
                }
            }

            Object[] paramsA = {"openConnection()", "serverAddress = " + resolvedAddress,
                    "serverPort = " + serverPort};

            socket = new Socket();
            InetSocketAddress address = new InetSocketAddress(resolvedAddress, serverPort);
            if (!AppGenManager.debugEnabled) {
                // Connects with the given timeout in milliseconds, then turns on keep-alive, turns
                // off Nagle delay and sets a one-second linger on close.
                socket.connect(address, connect_timeout);
                socket.setKeepAlive(true);
                socket.setTcpNoDelay(true);
                socket.setSoLinger(true, 1);
            }
            // A problem report still pending in the notifier is dropped because this new socket
            // replaces the one that failed.
            problemNotifier.cancel();

            input = new DataInputStream(socket.getInputStream());
            output = new DataOutputStream(socket.getOutputStream());

           // The state is set only after both streams exist, so a thread woken by it finds input
           // and output ready.
           setState(state);

        }
    }


    /**
     * Sends on the caller's thread, bypassing the queue. Code 1 closes the connection without
     * notifying the listener, and code 2 is only returned.
     */
    public final synchronized int send2(NetMessage message) {

        int result = trySend2(message);

        switch (result) {
            case 1:
                (new Object[1])[0] = "Problem at send() when trying to send " + message.messageName;
                closeConnection();
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Skips a message that is already queued and wakes the sender. NetMessage defines no equals,
     * so contains matches by reference.
     */
    public final void enqueue(NetMessage msg) {

        if (!outgoingQueue.contains(msg)) {

            outgoingQueue.add(msg);
            sender.wakeUp();
        }
    }

    /**
     * Wakes both threads so they check the state again, then sleeps 100 ms on the calling thread.
     * That thread may hold this object's lock when called from closeConnection or openConnection2.
     */
    public final void setState(int state) {

        this.state = state;

        if (sender != null)
            sender.wakeUp();
        if (receiver != null)
            receiver.wakeUp();
        try {
            Thread.sleep(100);
        } catch (InterruptedException something) {
            something.printStackTrace();
        }

    }


    /**
     * Only records the target; no connection is made until openConnection2.
     */
    public final void init3(String address, int port, String defaultIPAddress) {
        (new Object[1])[0] = "init() address=" + address + "   port=" + port + "   defaultIPAddress=" + defaultIPAddress;
        resolvedAddress = defaultIPAddress;
        serverHost = address;
        needsResolve = true;
        serverPort = port;

        currentServer = new ServerAddress(serverHost,
                serverPort, null);
    }

    /**
     * Returns 0 after a write, 1 when disconnected or when the write throws, and 2 when a required
     * message is held back because no session id is set yet. It shares this object's lock with
     * closeConnection, so output cannot be set to null during a write.
     */
    synchronized int trySend2(NetMessage msg) {
        int flag = 2;
        if (state == 0)
            flag = 1;
        else {
            try {
                String data = msg.text;
                String dataToSend = null;

                if (!msg.required || sessionId != null)
                    dataToSend = data;
                if (dataToSend == null)
                    return flag;

                Object[] paramsB = {"SEND DATA",data};

                // The zero byte ends the message, matching how the receiver splits data. For
                // example, the text A=1 goes out as four bytes.
                String dataToEnv = data + '\0';
                byte buffer[];
                buffer = dataToEnv.getBytes();

                // The count is added before the write, so a failed write still adds to the total.
                bytesSent += buffer.length;


                output.write(buffer);
                output.flush();
                msg.recordSend();

                return 0; // successfully sent.
            } catch (Exception exception) {
                Logger2.flush();

            }
        }
        return 1;
    }


}
