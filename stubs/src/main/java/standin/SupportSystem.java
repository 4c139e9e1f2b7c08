// Stand-in for the console host: the support system a problem report is called home to over a PAP
// connection. It listens on loopback, accepts the login record, asks for the console's VRM record,
// the service request, each notelog record (until all the lines the notelog header counts have
// come) and the FCDP when the request modifier flags them, then answers with the results record
// (status 0114, open) and a problem (PMH) number taken from the counter file
// <console home>/supportsystem/pmh.counter, and waits for the disconnect. The received report,
// decoded from its EBCDIC records, is written into <console home>/outbox/pap-<time>-<n>.txt.
// A service request too short to hold its fields is answered with an error record.
// Records both ways are a two-byte length (counting itself) followed by the data.
// Start: java -DCONSOLE_PATH=console/ standin.SupportSystem [port]   (default 5700), and set
// papport=<port> in <console home>/settings/callhome.properties.
package standin;

import com.ibm.hwmca.base.rsf.Outbox;
import com.ibm.hwmca.base.settings.SettingsFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SupportSystem implements Runnable {

    private static final String EBCDIC = "Cp500";
    private final ServerSocket server;

    public SupportSystem(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Serves on a daemon thread until close(). */
    public SupportSystem start() {
        Thread t = new Thread(this, "standin-support-system");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        SupportSystem s = new SupportSystem(args.length > 0 ? Integer.parseInt(args[0]) : 5700);
        System.out.println("support system on port " + s.getPort());
        s.run();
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
                    System.err.println("support system: " + e);
                }
            }
        }
    }

    private void session(Socket s) throws IOException {
        s.setSoTimeout(60000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        byte[] login = receive(in);
        String who = text(login, 0, login.length);
        send(out, new byte[] { 0 });
        StringBuffer report = new StringBuffer("support system: problem report received\n");
        report.append("session: ").append(who.substring(0, Math.min(2, who.length()))).append('\n');
        report.append("reporting machine: ").append(field(who, 2, 4)).append('-').append(field(who, 6, 3))
            .append('*').append(field(who, 9, 9)).append('\n');

        send(out, "700301".getBytes(EBCDIC));
        byte[] vrm = receive(in);
        report.append("product: ").append(field(text(vrm, 0, vrm.length), 7, 4)).append('\n');

        send(out, "700302".getBytes(EBCDIC));
        byte[] req = receive(in);
        if (req.length < 891) {
            send(out, ("79SERVICE REQUEST OF " + req.length + " BYTES IS TOO SHORT").getBytes(EBCDIC));
            return;
        }
        String d = text(req, 0, req.length);
        report.append("machine: ").append(field(d, 2, 4)).append('-').append(field(d, 6, 3)).append('*')
            .append(field(d, 13, 9)).append('\n');
        report.append("Problem Number: ").append(field(d, 23, 10)).append('\n');
        report.append("Component Id: ").append(field(d, 451, 12)).append('\n');
        if (d.charAt(569) == 'D') {
            report.append("failing device: ").append(field(d, 570, 4)).append('-').append(field(d, 574, 3))
                .append('*').append(field(d, 581, 9)).append('\n');
        }
        report.append("date: ").append(field(d, 621, 12)).append('\n');
        report.append("Severity: ").append(field(d, 633, 1)).append('\n');
        report.append("Symptom String: ").append(field(d, 635, 256)).append('\n');

        int modifier = req[615] & 0xff;
        if ((modifier & 0x40) != 0) {
            report.append("notelog:\n");
            int total = -1;
            int lines = 0;
            while (total < 0 || lines < total) {
                send(out, "700303".getBytes(EBCDIC));
                byte[] n = receive(in);
                if (n.length < 22) {
                    break;
                }
                int count = ((n[2] & 0xff) << 8) | (n[3] & 0xff);
                total = ((n[5] & 0xff) << 8) | (n[6] & 0xff);
                for (int i = 0; i < count && 22 + i * 88 + 88 <= n.length; i++) {
                    report.append("  ").append(field(text(n, 0, n.length), 22 + i * 88 + 8, 80)).append('\n');
                }
                lines += Math.max(count, 1);
            }
        }
        if ((modifier & 0x20) != 0) {
            send(out, "700306".getBytes(EBCDIC));
            byte[] f = receive(in);
            report.append("FCDP: ").append(field(text(f, 0, f.length), 4, f.length - 4)).append('\n');
        }

        String pmh = nextPmh();
        send(out, ("720114" + pmh).getBytes(EBCDIC));
        byte[] end = receive(in);
        report.append("pmh: ").append(pmh).append(" status 0114\n");
        report.append("ended with: ").append(text(end, 0, end.length)).append('\n');
        File f = Outbox.write("pap", report.toString());
        System.out.println("support system: problem " + pmh + " written to " + f);
    }

    /** The next problem number, five digits, from the counter file. */
    private static synchronized String nextPmh() throws IOException {
        File f = new File(SettingsFile.home(), "supportsystem/pmh.counter");
        int n = 0;
        if (f.isFile()) {
            InputStream in = new FileInputStream(f);
            byte[] b = new byte[32];
            int len = in.read(b);
            in.close();
            n = len > 0 ? Integer.parseInt(new String(b, 0, len, "US-ASCII").trim()) : 0;
        }
        n = n % 99999 + 1;
        f.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(f);
        out.write(String.valueOf(n).getBytes("US-ASCII"));
        out.close();
        String s = String.valueOf(n);
        while (s.length() < 5) {
            s = "0" + s;
        }
        return s;
    }

    private static String text(byte[] b, int off, int len) throws IOException {
        return new String(b, off, len, EBCDIC);
    }

    /** The field's text with its blanks and NULs trimmed. */
    private static String field(String s, int off, int len) {
        if (off >= s.length()) {
            return "";
        }
        return s.substring(off, Math.min(s.length(), off + len)).replace('\0', ' ').trim();
    }

    private static byte[] receive(DataInputStream in) throws IOException {
        int len = in.readUnsignedShort() - 2;
        byte[] data = new byte[Math.max(0, len)];
        in.readFully(data);
        return data;
    }

    private static void send(OutputStream out, byte[] data) throws IOException {
        out.write((data.length + 2) >> 8);
        out.write((data.length + 2) & 0xff);
        out.write(data);
        out.flush();
    }
}
