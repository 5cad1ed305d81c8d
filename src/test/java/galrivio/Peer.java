package galrivio;

import static org.junit.Assert.assertTrue;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import galrivio.gui.client.ClientMainFrame;
import galrivio.net.ClientCommunicator;

/**
 * The server end of one client connection, on a free port of this machine.
 */
public class Peer {
    private Socket socket;
    private ObjectOutputStream out;
    private ObjectInputStream in;
    private ClientCommunicator client;

    /** Connects the frame's communicator to a new peer. */
    public Peer(ClientMainFrame frame) throws Exception {
        // Port 0 takes a free port; the listening socket closes after its single accept.
        try (ServerSocket server = new ServerSocket(0)) {
            // Accepts on a separate thread, because the communicator's constructor waits for the
            // header written here.
            Thread accept = new Thread(() -> {
                try {
                    socket = server.accept();
                    // A read fails after ten seconds instead of hanging the test.
                    socket.setSoTimeout(10000);
                    // the client's ObjectInputStream waits for this header
                    out = new ObjectOutputStream(socket.getOutputStream());
                    out.flush();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            accept.start();
            client = new ClientCommunicator("localhost", server.getLocalPort(), frame);
            // After the join, socket and out are both set.
            accept.join();
        }
        in = new ObjectInputStream(socket.getInputStream());
    }

    public void send(Object message) throws IOException {
        out.writeObject(message);
        out.flush();
    }

    public Object read() throws Exception {
        return in.readObject();
    }

    /** Whether the client has closed the connection. */
    public boolean closedByClient() throws Exception {
        // An object still arriving means the connection is open; end of stream or a socket error
        // means the client closed it.
        try {
            in.readObject();
            return false;
        } catch (EOFException | SocketException e) {
            return true;
        }
    }

    /** Ends the connection from the client's side and waits until its thread is done. */
    public void close() throws Exception {
        // Disconnects only while this client is still the current instance.
        if (ClientCommunicator.getInstance() == client)
            client.disconnect();
        client.join(10000);
        socket.close();
        // Fails if the communicator thread outlives the 10-second join.
        assertTrue(!client.isAlive());
    }
}
