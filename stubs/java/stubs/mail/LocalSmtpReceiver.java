/*
 * Runs an SMTP receiver on a daemon thread started by the constructor: run accepts connections one
 * after another, and serve talks to each until QUIT or end of stream. Each finished DATA goes into
 * a synchronized list, which getMessages copies out, and close ends the accept loop.
 */
package stubs.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the mail server of the private album's PIN recovery: a small SMTP receiver on
 * 127.0.0.1 that speaks the SMTP conversation (EHLO/HELO, AUTH PLAIN or LOGIN accepted for any
 * account, MAIL FROM, RCPT TO, DATA, RSET, NOOP, QUIT) and keeps every message it receives.
 * The app's sender is pointed at it by the system properties {@code gallery.mail.smtp.host} and
 * {@code gallery.mail.smtp.port}. Run alone: {@code java stubs.mail.LocalSmtpReceiver [port]}
 * prints each message.
 */
public class LocalSmtpReceiver implements Runnable {
    /** One received message: envelope and raw DATA (headers and body). */
    public static class Received {
        public final String from;
        public final List<String> to;
        public final String data;

        Received(String from, List<String> to, String data) {
            this.from = from;
            this.to = to;
            this.data = data;
        }
    }

    private final ServerSocket server;
    private final List<Received> messages = Collections.synchronizedList(new ArrayList<Received>());
    private final Thread thread;
    private volatile boolean printing;

    public LocalSmtpReceiver(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this, "smtp-receiver");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public List<Received> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            // Connections are served one at a time, so a second client is not greeted until the
            // first has quit or dropped, whereas a mail server would serve both at once.
            try (Socket socket = server.accept()) {
                serve(socket);
            } catch (IOException e) {
                // closed, or the client went away: wait for the next one
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = socket.getOutputStream();
        reply(out, "220 localhost SMTP receiver ready");
        String from = null;
        List<String> to = new ArrayList<>();
        String line;
        while ((line = in.readLine()) != null) {
            String upper = line.toUpperCase();
            if (upper.startsWith("EHLO")) {
                reply(out, "250-localhost\r\n250-AUTH PLAIN LOGIN\r\n250-8BITMIME\r\n250 OK");
            } else if (upper.startsWith("HELO")) {
                reply(out, "250 localhost");
            } else if (upper.startsWith("AUTH PLAIN")) {
                if (line.trim().length() <= "AUTH PLAIN".length()) {
                    reply(out, "334 ");
                    in.readLine();
                }
                reply(out, "235 2.7.0 Authentication successful");
            } else if (upper.startsWith("AUTH LOGIN")) {
                if (line.trim().length() <= "AUTH LOGIN".length()) {
                    reply(out, "334 VXNlcm5hbWU6");
                    in.readLine();
                }
                reply(out, "334 UGFzc3dvcmQ6");
                // Both credential lines are read and dropped undecoded, and the session never
                // records who signed in.
                in.readLine();
                reply(out, "235 2.7.0 Authentication successful");
            } else if (upper.startsWith("MAIL FROM:")) {
                from = address(line.substring(10));
                to = new ArrayList<>();
                reply(out, "250 OK");
            } else if (upper.startsWith("RCPT TO:")) {
                if (from == null) {
                    reply(out, "503 MAIL first");
                } else {
                    to.add(address(line.substring(8)));
                    reply(out, "250 OK");
                }
            } else if (upper.equals("DATA")) {
                if (to.isEmpty()) {
                    reply(out, "503 RCPT first");
                    continue;
                }
                reply(out, "354 End data with <CR><LF>.<CR><LF>");
                StringBuilder data = new StringBuilder();
                while ((line = in.readLine()) != null && !line.equals(".")) {
                    // dot-stuffing: a leading dot was doubled by the client
                    data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
                }
                Received received = new Received(from, to, data.toString());
                messages.add(received);
                if (printing) {
                    System.out.println("From " + from + " to " + to + "\n" + received.data);
                }
                from = null;
                to = new ArrayList<>();
                reply(out, "250 OK queued");
            } else if (upper.equals("RSET")) {
                from = null;
                to = new ArrayList<>();
                reply(out, "250 OK");
            } else if (upper.equals("NOOP")) {
                reply(out, "250 OK");
            } else if (upper.equals("QUIT")) {
                reply(out, "221 Bye");
                return;
            } else {
                reply(out, "502 Command not implemented");
            }
        }
    }

    private static String address(String s) {
        String a = s.trim();
        int lt = a.indexOf('<');
        int gt = a.indexOf('>');
        return lt >= 0 && gt > lt ? a.substring(lt + 1, gt) : a;
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        LocalSmtpReceiver receiver = new LocalSmtpReceiver(args.length > 0 ? Integer.parseInt(args[0]) : 2525);
        receiver.printing = true;
        System.out.println("SMTP receiver on 127.0.0.1:" + receiver.getPort());
        receiver.thread.join();
    }
}
