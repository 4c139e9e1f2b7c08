// Stand-in for the console host: the customer's mail (SMTP) server. It listens on loopback, takes
// each message through the plain SMTP dialogue (HELO/EHLO, MAIL, RCPT, DATA, QUIT) and writes it,
// with its envelope, into <console home>/outbox/mail-<time>-<n>.txt instead of delivering it.
// A recipient without "@" is refused (550).
// Start: java -DCONSOLE_PATH=console/ standin.MailServer [port]   (default 2525)
package standin;

import com.ibm.hwmca.base.rsf.Outbox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves one connection at a time on the accepting thread, so a second client waits until the
 * current session ends or its socket fails, where a typical SMTP server handles sessions
 * concurrently; any command other than HELO, EHLO, NOOP, MAIL, RCPT, DATA, RSET and QUIT gets 502,
 * and MAIL is taken without an earlier HELO or EHLO.
 */
public class MailServer implements Runnable {
    private final ServerSocket server;

    public MailServer(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Serves on a daemon thread until close(). */
    public MailServer start() {
        Thread t = new Thread(this, "standin-smtp");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                try {
                    session(s);
                } finally {
                    s.close();
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("smtp: " + e);
                }
            }
        }
    }

    private void session(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        OutputStream out = s.getOutputStream();
        reply(out, "220 localhost stand-in mail server");
        String from = null;
        StringBuffer to = new StringBuffer();
        String line;
        while ((line = in.readLine()) != null) {
            String cmd = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
            if (cmd.equals("HELO") || cmd.equals("EHLO") || cmd.equals("NOOP")) {
                reply(out, "250 localhost");
            } else if (cmd.equals("MAIL")) {
                from = address(line);
                to.setLength(0);
                reply(out, "250 OK");
            } else if (cmd.equals("RCPT")) {
                String rcpt = address(line);
                if (from == null) {
                    reply(out, "503 MAIL first");
                } else if (rcpt.indexOf('@') < 1) {
                    reply(out, "550 no such mailbox: " + rcpt);
                } else {
                    to.append(to.length() > 0 ? ", " : "").append(rcpt);
                    reply(out, "250 OK");
                }
            } else if (cmd.equals("DATA")) {
                if (to.length() == 0) {
                    reply(out, "503 RCPT first");
                    continue;
                }
                reply(out, "354 end with a line of a single dot");
                StringBuffer msg = new StringBuffer();
                while ((line = in.readLine()) != null && !line.equals(".")) {
                    msg.append(line.startsWith("..") ? line.substring(1) : line).append('\n');
                }
                Outbox.write("mail", "mail-from: " + from + "\nrcpt-to: " + to + "\n--- message ---\n" + msg);
                from = null;
                reply(out, "250 OK queued");
            } else if (cmd.equals("RSET")) {
                from = null;
                to.setLength(0);
                reply(out, "250 OK");
            } else if (cmd.equals("QUIT")) {
                reply(out, "221 bye");
                return;
            } else {
                reply(out, "502 not implemented");
            }
        }
    }

    private static String address(String line) {
        int a = line.indexOf('<');
        int b = line.indexOf('>', a + 1);
        if (a >= 0 && b > a) {
            return line.substring(a + 1, b);
        }
        int colon = line.indexOf(':');
        return colon >= 0 ? line.substring(colon + 1).trim() : "";
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes("UTF-8"));
        out.flush();
    }

    public static void main(String[] args) throws IOException {
        MailServer m = new MailServer(args.length > 0 ? Integer.parseInt(args[0]) : 2525);
        System.out.println("stand-in mail server on 127.0.0.1:" + m.getPort());
        m.run();
    }
}
