// Stand-in for the console host: a panel built from markup (read from the input source, or the
// resource <resource>.html on the class path) and a data bean. render() shows it as text on
// standard output: its text with the tags taken out and the buttons it offers. The panels being
// shown are listed by getShowing(); the text task runner presses a button with performAction,
// which tells the model's action listeners.
package com.ibm.hwmca.fw.servlet.pmod;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLoader;
import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLoaderResult;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;

public class PanelModel {
    private static final ThreadLocal PORTAL = new ThreadLocal();
    private static final List SHOWING = new ArrayList();
    private static final Pattern BUTTON = Pattern.compile(
            "<(?:input[^>]*type\\s*=\\s*\"(?:submit|button)\"[^>]*|button[^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("(name|value)\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final PanelModelInputSource input;
    private final String resource;
    private final Object bean;
    private final Locale[] locales;
    private final List listeners = new ArrayList();
    private final List buttons = new ArrayList();

    public PanelModel(PanelModelInputSource input, String resource, Object bean, Locale[] locales) {
        this.input = input;
        this.resource = resource;
        this.bean = bean;
        this.locales = locales;
    }

    public PanelModel(String resource, Object bean, Locale[] locales) {
        this(null, resource, bean, locales);
    }

    public static PanelModelTaskPortal getThreadLocalPanelModelTaskPortal() {
        return (PanelModelTaskPortal) PORTAL.get();
    }

    public static void setThreadLocalPanelModelTaskPortal(PanelModelTaskPortal portal) {
        PORTAL.set(portal);
    }

    private static int renders = 0;

    /** How many times panels have been shown so far (the text task runner waits for the next). */
    public static synchronized int getRenderCount() {
        return renders;
    }

    /** The panels being shown, oldest first. */
    public static PanelModel[] getShowing() {
        synchronized (SHOWING) {
            return (PanelModel[]) SHOWING.toArray(new PanelModel[SHOWING.size()]);
        }
    }

    public synchronized void addModelActionListener(ModelActionListener l) {
        listeners.add(l);
    }

    public Object getBean() {
        return bean;
    }

    /** The buttons (action commands) the panel offers. */
    public synchronized String[] getButtons() {
        return (String[]) buttons.toArray(new String[buttons.size()]);
    }

    public void render() throws PanelModelException {
        String markup = readMarkup();
        StringBuffer out = new StringBuffer();
        out.append("=== ").append(resource).append(" ===\n");
        synchronized (this) {
            buttons.clear();
            if (markup != null) {
                Matcher m = BUTTON.matcher(markup);
                while (m.find()) {
                    String name = null;
                    String value = null;
                    Matcher a = ATTR.matcher(m.group());
                    while (a.find()) {
                        if (a.group(1).equalsIgnoreCase("name")) {
                            name = a.group(2);
                        } else {
                            value = a.group(2);
                        }
                    }
                    String command = name != null ? name : value;
                    if (command != null && !buttons.contains(command)) {
                        buttons.add(command);
                    }
                }
                String text = markup.replaceAll("(?s)<(script|style)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                        .replaceAll("&nbsp;", " ").replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                        .replaceAll("&amp;", "&").replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll("\\s*\\n\\s*", "\n")
                        .trim();
                out.append(text).append('\n');
            } else if (bean != null) {
                out.append(bean).append('\n');
            }
            if (!buttons.isEmpty()) {
                out.append("buttons: ").append(buttons).append('\n');
            }
        }
        System.out.print(out);
        System.out.flush();
        synchronized (SHOWING) {
            if (!SHOWING.contains(this)) {
                SHOWING.add(this);
            }
        }
        synchronized (PanelModel.class) {
            renders++;
        }
    }

    private String readMarkup() throws PanelModelException {
        Reader r = null;
        if (input != null) {
            r = input.getReader();
        } else {
            ResourceLoaderResult rlr = ResourceLoader.getMarkupResource(resource, locales, "html");
            r = rlr == null ? null : rlr.getReader();
        }
        if (r == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[4096];
        int n;
        try {
            while ((n = r.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
            r.close();
        } catch (IOException e) {
            throw new PanelModelException("cannot read the markup of " + resource + ": " + e);
        }
        return sb.toString();
    }

    /** Presses a button: tells the action listeners. */
    public void performAction(String command) {
        Object[] ls;
        synchronized (this) {
            ls = listeners.toArray();
        }
        ModelActionEvent e = new ModelActionEvent(this, command, command);
        for (int i = 0; i < ls.length; i++) {
            ((ModelActionListener) ls[i]).actionPerformed(e);
        }
    }

    /** Field values are set on the bean directly, so there is nothing left to copy. */
    public void commitPanelChanges() {
    }

    public void dispose() {
        synchronized (SHOWING) {
            SHOWING.remove(this);
        }
    }

    public String toString() {
        return "panel " + resource;
    }
}
