// Stand-in for the console host: its programming-interface dispatcher. It hands a request's
// tokens and the requesting user to the named API class's createXMLDoc, as the dispatcher does,
// prints the returned document as XML and exits with the API's return code (getRC).
//
// usage: java [-DCONSOLE_PATH=console] [-Dstandin.user=<user>] standin.ApiRunner <api class> <token> ...
// The API classes are loaded by name, so this class compiles without them.
package standin;

import java.util.StringTokenizer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public final class ApiRunner {
    private ApiRunner() {
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("CONSOLE_PATH") == null) {
            System.setProperty("CONSOLE_PATH", "console");
        }
        if (args.length == 0) {
            System.err.println("usage: standin.ApiRunner <api class> <token> ...");
            System.exit(1);
        }
        StringBuffer request = new StringBuffer();
        for (int i = 1; i < args.length; i++) {
            request.append(args[i]).append(' ');
        }
        Class api = Class.forName(args[0]);
        Object doc = api.getMethod("createXMLDoc", new Class[] { StringTokenizer.class, String.class })
            .invoke(null, new Object[] { new StringTokenizer(request.toString()), System.getProperty("standin.user", "hscroot") });
        if (doc != null) {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource((Node) doc), new StreamResult(System.out));
            System.out.println();
        }
        int rc = ((Integer) api.getMethod("getRC", new Class[0]).invoke(null, new Object[0])).intValue();
        System.out.println("rc=" + rc);
        System.exit(rc);
    }
}
