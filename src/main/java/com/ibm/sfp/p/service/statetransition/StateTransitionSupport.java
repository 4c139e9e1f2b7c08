package com.ibm.sfp.p.service.statetransition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a service action's rules file into a {@link Context} and makes the {@link Engine} that
 * evaluates it. A rules file looks like this:
 * <pre>
 * &lt;rules&gt;
 *   &lt;variable name="CURRENT_STATE_VARIABLE" value="START"/&gt;
 *   &lt;variable name="OVERALL_STATUS_VARIABLE" value="CONTINUE" values="CONTINUE,DELAY,PROBLEM_FIXED" updatable="true"/&gt;
 *   &lt;rule name="SELECT_FRUS" effector="a.b.SomeEffector"&gt;
 *     &lt;condition variable="CURRENT_STATE_VARIABLE" value="START"/&gt;
 *     &lt;condition variable="OVERALL_STATUS_VARIABLE" value="DELAY,CANCEL" not="true"/&gt;
 *   &lt;/rule&gt;
 * &lt;/rules&gt;
 * </pre>
 * A rule is true when all its conditions hold; its name is the state the service action moves
 * to, and its effector (optional) is run then. A relative file name is looked up under the
 * console home (CONSOLE_PATH) when it does not exist as given.
 */
public class StateTransitionSupport {

    private StateTransitionSupport() {
    }

    public static Engine createEngine() {
        return new Engine();
    }

    /** The variables and rules of <code>rulesFile</code>, in a context under <code>parent</code> (may be null). */
    public static Context parseRules(File rulesFile, Context parent) throws StateTransitionSupportException {
        // A relative name is looked up before parsing; see resolve.
        File f = resolve(rulesFile);
        Document doc;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            doc = builder.parse(f);
        } catch (Exception e) {
            throw new StateTransitionSupportException("Cannot read the rules file " + f + ": " + e, e);
        }
        Context context = new Context(parent);
        NodeList nodes = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Text and comments between the top-level elements are skipped.
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) nodes.item(i);
            if ("variable".equals(e.getTagName())) {
                String name = required(e, "name", f);
                String values = e.getAttribute("values");
                String updatable = e.getAttribute("updatable");
                // A missing value attribute gives a null initial value, and missing or empty
                // values give null. Only updatable="false" (any case) makes a variable fixed;
                // anything else, including no attribute, leaves it updatable. A later variable of
                // the same name replaces the earlier one.
                context.addVariable(new Variable(name, e.hasAttribute("value") ? e.getAttribute("value") : null,
                    values.length() > 0 ? split(values) : null, !"false".equalsIgnoreCase(updatable)));
            } else if ("rule".equals(e.getTagName())) {
                // The effector name is trimmed, so a blank attribute becomes empty and Result
                // skips the effector.
                Engine.Rule rule = new Engine.Rule(required(e, "name", f), e.getAttribute("effector").trim());
                // getElementsByTagName searches all descendants, so condition elements nested
                // deeper inside the rule count too.
                NodeList conds = e.getElementsByTagName("condition");
                for (int j = 0; j < conds.getLength(); j++) {
                    Element c = (Element) conds.item(j);
                    // A condition without a value gets an empty list that never matches: the plain
                    // form always fails, and the negated form always holds.
                    rule.addCondition(required(c, "variable", f), split(c.getAttribute("value")),
                        "true".equalsIgnoreCase(c.getAttribute("not")));
                }
                // Rules with the same name are all kept, and each is evaluated.
                context.addRule(rule);
            } else {
                // One unknown element rejects the whole file.
                throw new StateTransitionSupportException("Unknown element <" + e.getTagName() + "> in " + f);
            }
        }
        return context;
    }

    private static File resolve(File rulesFile) {
        // A name that exists or is absolute is used as given. Otherwise the system property
        // CONSOLE_PATH wins over the environment variable, and with neither set the name stays
        // relative to the working directory.
        if (rulesFile.exists() || rulesFile.isAbsolute()) {
            return rulesFile;
        }
        String home = System.getProperty("CONSOLE_PATH");
        if (home == null) {
            home = System.getenv("CONSOLE_PATH");
        }
        return home == null ? rulesFile : new File(home, rulesFile.getPath());
    }

    private static String required(Element e, String attribute, File f) throws StateTransitionSupportException {
        // A value of only whitespace counts as missing.
        String value = e.getAttribute(attribute).trim();
        if (value.length() == 0) {
            throw new StateTransitionSupportException("<" + e.getTagName() + "> without " + attribute + " in " + f);
        }
        return value;
    }

    private static String[] split(String list) {
        List out = new ArrayList();
        // Empty items are dropped and the others are trimmed: "DELAY,, CANCEL" gives DELAY and
        // CANCEL.
        for (StringTokenizer st = new StringTokenizer(list, ","); st.hasMoreTokens(); ) {
            out.add(st.nextToken().trim());
        }
        return (String[]) out.toArray(new String[out.size()]);
    }
}
