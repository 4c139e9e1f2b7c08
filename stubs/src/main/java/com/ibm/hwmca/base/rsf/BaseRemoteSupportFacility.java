// Stand-in for the console host: the console's remote support facility (call home). Requests are
// queued and "transmitted" on a worker thread by writing them to the outbox
// (<console home>/outbox/callhome-...txt); the answer is built as a successful transmission would
// be: a problem (PMH) number and request ids derived from the request's content. The call-home
// server named in the settings (<console home>/settings/callhome.properties, key "server",
// default localhost) is never contacted; it counts as available only when it is a loopback name.
// A request that names a credential store (class with a static getCredentialStore()) has the
// credentials of its target looked up there, as the support system asks for them. Software
// inventory uploads are answered with a report id (processing time 0); a status request (get-ecc-upload-status)
// for a report id received before answers report-state complete, for another one unknown.
// The support system's fix packs are the files in <console home>/retain/: a fix pack list request
// lists those of its model group, a download request copies the named ones to its staging directory.
// A request whose body class has a handler in standin/rsf-handlers.properties goes, when
// settings/callhome.properties names the support system's port ("papport"), through that handler over
// a loopback connection to the support system (standin.SupportSystem) instead of the outbox.
package com.ibm.hwmca.base.rsf;

import com.ibm.ecc.problemreportingservice.ProblemReportContext;
import com.ibm.hwmca.base.rsf.handlers.BaseRsfDataTransfer;
import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrHttpResponse;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.rsf.sas.CredentialStore;
import com.ibm.hwmca.base.rsf.util.TcpConnection;
import com.ibm.hwmca.base.settings.SettingsFile;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RequestQueueListener;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.rsf.RsfStatusEvent;
import com.ibm.hwmca.fw.rsf.RsfStatusListener;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.CRC32;

public class BaseRemoteSupportFacility implements RemoteSupportFacility, RsfRequest.Queue {

    /** Test switch read by the handlers ("ESS", "CEC_REENROLL"); empty when no test runs. */
    public static String testFlag = System.getProperty("rsf.testFlag", "");

    /** Firmware release of the console, reported in problem reports. */
    public static String firmwareRelease = System.getProperty("rsf.firmwareRelease", "001");

    private static BaseRemoteSupportFacility console = new BaseRemoteSupportFacility();

    private Map requests = new HashMap();
    private List queueListeners = new ArrayList();
    private java.util.Set reports = new java.util.HashSet();
    private int sequence = 0;

    public static BaseRemoteSupportFacility getConsoleFacility() {
        return console;
    }

    private static Properties settings() {
        return SettingsFile.load("callhome");
    }

    public boolean isCallHomeEnabled() {
        return SettingsFile.getBoolean(settings(), "enabled", true);
    }

    public String getCallHomeServerName() {
        return settings().getProperty("server", "localhost");
    }

    public boolean isCallHomeServerAvailable() {
        try {
            return InetAddress.getByName(getCallHomeServerName()).isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized RsfRequest newRequestInstance(RsfRequestBody body, String resultProcessorClass,
                                                      LocalizableText description) {
        sequence++;
        String id = "RSF" + System.currentTimeMillis() + "-" + sequence;
        RsfRequest req = new RsfRequest(id, body, resultProcessorClass, description, this);
        req.setCallHomeServerName(getCallHomeServerName());
        requests.put(id, req);
        return req;
    }

    public synchronized RsfRequest getRequest(String id) {
        return (RsfRequest) requests.get(id);
    }

    public synchronized void addQueueListener(RequestQueueListener listener) {
        if (!queueListeners.contains(listener)) {
            queueListeners.add(listener);
        }
    }

    public synchronized void removeQueueListener(RequestQueueListener listener) {
        queueListeners.remove(listener);
    }

    private synchronized List listeners() {
        return new ArrayList(queueListeners);
    }

    public void submit(final RsfRequest request) {
        for (Iterator i = listeners().iterator(); i.hasNext();) {
            ((RequestQueueListener) i.next()).addedToWaiting(request);
        }
        Thread t = new Thread("rsf-" + request.getId()) {
            public void run() {
                process(request);
            }
        };
        t.start();
    }

    private void status(RsfRequest request, String type, Map attrs) {
        RsfStatusEvent ev = new RsfStatusEvent(request.getId(), type, attrs);
        for (Iterator i = request.getRsfStatusListeners(type).iterator(); i.hasNext();) {
            Object l = create((String) i.next());
            if (l instanceof RsfStatusListener) {
                try {
                    ((RsfStatusListener) l).rsfStatusUpdate(ev);
                } catch (RuntimeException e) {
                    System.err.println("rsf: status listener failed: " + e);
                }
            }
        }
    }

    void process(RsfRequest request) {
        String server = request.getCallHomeServerName();
        Map a = new HashMap();
        a.put("Queuing Machine", server);
        status(request, "Queuing Request", a);
        if (request.getState() == RsfRequest.STATE_CANCELLED) {
            for (Iterator i = listeners().iterator(); i.hasNext();) {
                ((RequestQueueListener) i.next()).removedFromWaiting(request);
            }
            return;
        }
        request.setState(RsfRequest.STATE_ACTIVE);
        for (Iterator i = listeners().iterator(); i.hasNext();) {
            ((RequestQueueListener) i.next()).moveFromWaitingToActive(request);
        }
        status(request, "Starting Transmission", null);

        RsfResult result = transmit(request);

        boolean cancelled = request.getState() == RsfRequest.STATE_CANCELLED;
        request.setState(cancelled ? RsfRequest.STATE_CANCELLED : RsfRequest.STATE_COMPLETE);
        for (Iterator i = listeners().iterator(); i.hasNext();) {
            ((RequestQueueListener) i.next()).removedFromActive(request);
        }
        if (cancelled) {
            return;
        }
        Object p = create(request.getResultProcessor());
        if (p instanceof RsfResultProcessor) {
            ((RsfResultProcessor) p).rsfRequestCompleted(request, result);
        }
    }

    private RsfResult transmit(RsfRequest request) {
        RsfRequestBody body = request.getBody();
        if (body == null || !body.isValid()) {
            String why = body == null ? "no request body" : body.getInvalidMessage();
            return new RsfResult(RsfResult.FAILURE, new LocalizableText("Transmission failed"), 1,
                    new LocalizableText("The request is not valid: " + why), new RsfResultDetails());
        }
        Map auth = new HashMap();
        auth.put("Authorization result", "Authorization successful");
        status(request, "Authorization done", auth);
        RsfResult handled = handOver(request, body);
        if (handled != null) {
            return handled;
        }

        StringBuffer text = new StringBuffer();
        text.append("request-id: ").append(request.getId()).append('\n');
        text.append("description: ").append(request.getDescription()).append('\n');
        text.append("body-class: ").append(body.getClass().getName()).append('\n');
        text.append("server: ").append(request.getCallHomeServerName()).append('\n');
        text.append("--- body ---\n").append(body.toString()).append('\n');
        ProblemReportContext prc = null;
        if (body instanceof XFrameRsfRequestBody) {
            XFrameRsfRequestBody xb = (XFrameRsfRequestBody) body;
            text.append("--- transfer format ---\n").append(xb.toXmlTransferFormat()).append('\n');
            prc = xb.getProblemReportContext();
            if (prc != null) {
                text.append("--- problem report ---\n").append(prc.toString()).append('\n');
            }
        }
        if (body instanceof XFrameRsfRequestBody && ((XFrameRsfRequestBody) body).getCredentialStore() != null) {
            text.append("credential store: ").append(((XFrameRsfRequestBody) body).getCredentialStore()).append('\n');
            text.append("credentials of ").append(body.getTarget()).append(": ")
                .append(credential(((XFrameRsfRequestBody) body).getCredentialStore(), body.getTarget())).append('\n');
        }
        CRC32 crc = new CRC32();
        crc.update(text.toString().getBytes());
        long sum = crc.getValue();
        String ticket = pad(sum % 100000, 5);

        RsfResultDetails details = new RsfResultDetails();
        if (body instanceof SdrRequestBody) {
            ArrayList responses = new ArrayList();
            List list = ((SdrRequestBody) body).getRequestList();
            for (int i = 0; list != null && i < list.size(); i++) {
                SdrHttpRequest r = (SdrHttpRequest) list.get(i);
                String rid = ticket + "-" + (i + 1);
                text.append("--- sdr request ").append(i + 1).append(" ---\n").append(r.toString()).append('\n');
                String xml = "<response><return-code>100</return-code><return-text>Request " + rid
                        + " received</return-text><reason-code>0</reason-code><request-id>" + rid
                        + "</request-id>" + report(r.getXml(), rid) + "</response>";
                responses.add(new SdrHttpResponse(r, "200", "OK", 0, "OK", "0", xml));
                text.append("--- answer ").append(i + 1).append(" ---\n").append(xml).append('\n');
            }
            details.putAttribute("Sdr Responses", responses);
        } else {
            String pmh = ticket + "," + pad((sum / 100000) % 1000, 3) + ",000";
            details.putAttribute("pmh", pmh);
            details.putAttribute("Problem status", "0114");
            if (body instanceof XFrameRsfRequestBody
                    && "D0".equals(((XFrameRsfRequestBody) body).buildUseridAndFunction())) {
                // A fixpack list request: the fix packs of the model group in <home>/retain/.
                details.putAttribute("Fixpack List", fixpacks(body.getAttribute("Model Group")));
            }
            if (body instanceof XFrameRsfRequestBody
                    && "D1".equals(((XFrameRsfRequestBody) body).buildUseridAndFunction())) {
                // A fixpack download: the <FP> files are copied from <home>/retain/ to the staging directory.
                String missing = download(((XFrameRsfRequestBody) body).toXmlTransferFormat(),
                        body.getAttribute("Staging Directory"), text);
                if (missing != null) {
                    return new RsfResult(RsfResult.FAILURE, new LocalizableText("Transmission failed"), 3,
                            new LocalizableText("The support system has no fix pack " + missing), details);
                }
            }
            if (prc != null) {
                details.putAttribute("ecc_pr_uri", "urn:problemreport:" + pmh.replace(',', '-'));
            }
        }
        File f;
        try {
            text.append("--- answer ---\n").append(details).append('\n');
            f = Outbox.write("callhome", text.toString());
        } catch (Exception e) {
            return new RsfResult(RsfResult.FAILURE, new LocalizableText("Transmission failed"), 2,
                    new LocalizableText("The outbox cannot be written: " + e.getMessage()), details);
        }
        return new RsfResult(RsfResult.SUCCESS, new LocalizableText("Transmission complete"), 0,
                new LocalizableText("Request " + request.getId() + " sent as " + f.getName()), details);
    }

    /**
     * Sends the request through the handler named for its body class over a loopback connection to
     * the support system's port; null when the body has no handler or no port is set.
     */
    private RsfResult handOver(RsfRequest request, RsfRequestBody body) {
        String port = settings().getProperty("papport");
        String handler = null;
        try {
            Properties handlers = new Properties();
            java.io.InputStream in = BaseRemoteSupportFacility.class.getResourceAsStream("/standin/rsf-handlers.properties");
            if (in != null) {
                handlers.load(in);
                in.close();
            }
            handler = handlers.getProperty(body.getClass().getName());
        } catch (Exception e) {
            System.err.println("rsf: cannot read the handler list: " + e);
        }
        if (port == null || port.trim().length() == 0 || handler == null) {
            return null;
        }
        BaseRsfDataTransfer h = null;
        int rc;
        try {
            h = (BaseRsfDataTransfer) Class.forName(handler).newInstance();
            Socket s = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port.trim()));
            try {
                rc = h.transmit(new TcpConnection(s, false), body, new BaseRsfRequestImpl(request, null));
            } finally {
                s.close();
            }
        } catch (Exception e) {
            return new RsfResult(RsfResult.FAILURE, new LocalizableText("Transmission failed"), 4,
                    new LocalizableText("The support system cannot be reached: " + e), new RsfResultDetails());
        }
        RsfResultDetails details = h.getResult().getRsfResultDetails();
        if (rc != 0) {
            return new RsfResult(RsfResult.FAILURE, new LocalizableText("Transmission failed"), rc,
                    new LocalizableText("The support system ended the request: " + h.getResult().getErrLogMsg()), details);
        }
        return new RsfResult(RsfResult.SUCCESS, new LocalizableText("Transmission complete"), 0,
                new LocalizableText("Request " + request.getId() + " sent to the support system"), details);
    }

    /** The support system's fix packs: the files in <home>/retain/ whose model group (characters 3-4) is the given one. */
    private static List fixpacks(String modelGroup) {
        List list = new ArrayList();
        String[] names = new File(SettingsFile.home(), "retain").list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].length() > 4 && names[i].substring(2, 4).equals(modelGroup)) {
                list.add(names[i]);
            }
        }
        return list;
    }

    /**
     * Copies each fix pack the transfer format names (<FP>I|C + PPNNSSS + FFF + blank + DDD</FP>, for
     * PPNNSSS_FFF_DDD.rpm or .xml) from <home>/retain/ into the staging directory; returns the first
     * file the support system lacks, else null.
     */
    private static String download(String xml, String staging, StringBuffer text) {
        int at = 0;
        while ((at = xml.indexOf("<FP>", at)) >= 0) {
            int end = xml.indexOf("</FP>", at);
            String fp = xml.substring(at + 4, end);
            at = end;
            String name = fp.length() != 15 ? fp : fp.substring(1, 8) + "_" + fp.substring(8, 11) + "_"
                    + fp.substring(12, 15) + (fp.charAt(0) == 'C' ? ".xml" : ".rpm");
            File src = new File(new File(SettingsFile.home(), "retain"), name);
            try {
                java.nio.file.Files.copy(src.toPath(), new File(staging, name).toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                text.append("downloaded ").append(name).append(" to ").append(staging).append('\n');
            } catch (Exception e) {
                return name;
            }
        }
        return null;
    }

    /** The credentials the named store holds for the target: their machine id, or why there are none. */
    private static String credential(String storeClass, String target) {
        try {
            CredentialStore store = (CredentialStore) Class.forName(storeClass)
                    .getMethod("getCredentialStore", new Class[0]).invoke(null, new Object[0]);
            SysInfo info = store.getCredential(target);
            return info == null ? "none" : info.getMachineId();
        } catch (Throwable e) {
            return "none (" + e + ")";
        }
    }

    /** The report part of the answer: a report id for an inventory upload, the state for a status request. */
    private synchronized String report(String xml, String rid) {
        String type = value(xml, "type=\"", "\"");
        if (type.startsWith("data/ibm.pseries.inventory.software_")) {
            reports.add(rid);
            return "<report-id>" + rid + "</report-id><processing-time>0</processing-time>";
        }
        if (type.equals("get-ecc-upload-status")) {
            String id = value(xml, "<parm name=\"ReportID\">", "<");
            return reports.contains(id) ? "<report-state>complete</report-state>"
                    : "<report-state>unknown</report-state><error-message>no report " + id + "</error-message>";
        }
        return "";
    }

    private static String value(String xml, String before, String after) {
        int a = xml == null ? -1 : xml.indexOf(before);
        int b = a < 0 ? -1 : xml.indexOf(after, a + before.length());
        return b < 0 ? "" : xml.substring(a + before.length(), b);
    }

    private static String pad(long n, int width) {
        String s = String.valueOf(n);
        while (s.length() < width) {
            s = "0" + s;
        }
        return s;
    }

    private static Object create(String className) {
        if (className == null) {
            return null;
        }
        try {
            Constructor c = Class.forName(className).getDeclaredConstructor(new Class[0]);
            c.setAccessible(true);
            return c.newInstance(new Object[0]);
        } catch (Throwable e) {
            System.err.println("rsf: cannot create " + className + ": " + e);
            return null;
        }
    }
}
