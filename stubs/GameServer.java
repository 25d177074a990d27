import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the game server: listens on 127.0.0.1 port 5060, prints each query line it
 * receives and answers it with the lines of the reply file, each ending in a newline.
 * Run: java stubs/GameServer.java reply.txt
 */
public final class GameServer {
    public static void main(String[] args) throws Exception {
        try (ServerSocket server = new ServerSocket(5060, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("listening on 127.0.0.1:5060");
            while (true) {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    OutputStream out = client.getOutputStream();
                    for (String line; (line = in.readLine()) != null; ) {
                        System.out.println(line);
                        StringBuilder reply = new StringBuilder();
                        for (String r : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
                            reply.append(r).append('\n');
                        }
                        out.write(reply.toString().getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } catch (Exception e) {
                    System.out.println("connection ended: " + e);
                }
            }
        }
    }
}
