// Stand-in for the console host: the support web site that firmware fix packs and I/O adapter
// microcode are fetched from (the repository of type 0, "IBM service web site"). It serves the
// files of one folder over HTTP on loopback: GET sends a file, HEAD only says that it is there;
// a missing file is answered 404 "Not Found". Files are sent as application/octet-stream, never
// as text/html (which the code takes for an error page).
// The folder holds levels.xml (the firmware streams: <stream name="01AL730"/>), a stream file per
// stream (01AL730.xml: <fixpack name="01AL730_079_066"/>, also the fix pack's cover letter), the
// fix packs (<name>.rpm), and for the I/O survey catalog.mic (read by stubs/bin/invscout) with the
// microcode packages it names.
// Start: java -cp $CP standin.SupportWebSite [folder]   (default stubs/website). The port is the one
// of weburl in /var/adm/invscout/ucodesurvey.properties (the setup installs it), so the code and
// the site meet; -Dstandin.website.port=<port> sets another.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

public class SupportWebSite {

    static final String SETTINGS = "/var/adm/invscout/ucodesurvey.properties";

    private final HttpServer server;
    private final File folder;

    public SupportWebSite(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 10);
        server.createContext("/", this::serve);
    }

    /** The port of the web site address that the code reads (weburl), unless standin.website.port is set. */
    public static int configuredPort() throws IOException {
        String port = System.getProperty("standin.website.port");
        if (port != null) {
            return Integer.parseInt(port);
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            p.load(in);
        }
        return new URL(p.getProperty("weburl")).getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public SupportWebSite start() {
        server.start();
        return this;
    }

    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "stubs/website");
        SupportWebSite site = new SupportWebSite(folder, configuredPort()).start();
        System.out.println("support web site on port " + site.getPort() + " serving " + folder);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath();
            File file = new File(folder, name);
            boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
            if (!inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }
}
