package com.ibm.sfp.p.pa.fedc;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.Problem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A module the collection tables run for a problem, read from an "execute" entry:
 * name (the class of a FEDCJavaExecutable, or a command line), exetype (when it runs: "pre",
 * "post", "cleanup" or "fastffdc") and parms (the constructor parameter of a Java module, or the
 * command's arguments). A Java module is created with its parameters, given the problem and run;
 * a command runs as a process with the problem number as its last argument.
 */
public class FEDCExecutable implements Runnable {
	private static final String TRACE_MASKF = "XPAFEXEF";

	public String _name = null;
	/**
	 * An entry without exetype runs after analysis. Parms default to "" so the command line needs
	 * no null check.
	 */
	public String _executeType = "post";
	public String _parms = "";
	public Problem _problem = null;

	public FEDCExecutable(Node node) {
		NamedNodeMap attrs = node.getAttributes();
		_name = attribute(attrs, "name", _name);
		// "type" is read only when "exetype" is absent.
		_executeType = attribute(attrs, "exetype", attribute(attrs, "type", _executeType));
		_parms = attribute(attrs, "parms", _parms);
	}

	private static String attribute(NamedNodeMap attrs, String name, String dflt) {
		Node n = (attrs == null) ? null : attrs.getNamedItem(name);
		// Values are trimmed, and an attribute that is present but empty gives "" rather than the
		// default.
		return (n == null) ? dflt : n.getNodeValue().trim();
	}

	public void run() {
		if (_name == null || _name.length() == 0) {
			return;
		}
		try {
			Class c = null;
			try {
				// A name that cannot be loaded as a class is run as a command instead.
				c = Class.forName(_name);
			} catch (ClassNotFoundException e) {
				c = null;
			}
			if (c != null && FEDCJavaExecutable.class.isAssignableFrom(c)) {
				// A Java module needs a public constructor taking one String; without it the run
				// fails and is only traced.
				Constructor ctor = c.getConstructor(new Class[] {String.class});
				FEDCJavaExecutable module = (FEDCJavaExecutable) ctor.newInstance(new Object[] {_parms});
				if (_problem != null) {
					module.setProblem(_problem);
				}
				module.run();
			} else {
				String cmd = _name + ((_parms.length() > 0) ? " " + _parms : "")
						+ ((_problem != null) ? " " + _problem.getProblemNumber() : "");
				// Error output is merged into standard output, so one reader drains everything.
				// Reading to the end before waitFor keeps the process from stalling on a full
				// pipe.
				Process p = new ProcessBuilder(new String[] {"/bin/sh", "-c", cmd}).redirectErrorStream(true).start();
				BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line;
				while ((line = out.readLine()) != null) {
					Trace.trace(TRACE_MASKF, _name + ": " + line);
				}
				int rc = p.waitFor();
				Trace.trace(TRACE_MASKF, _name + " ended rc=" + rc);
			}
		} catch (Exception e) {
			// Failures never reach the caller; they only show in the trace.
			Trace.trace(TRACE_MASKF, "module " + _name + " failed");
			Trace.trace(TRACE_MASKF, e);
		}
	}

	public String toString() {
		return "FEDCExecutable[name=" + _name + ", exetype=" + _executeType + ", parms=" + _parms + "]";
	}
}
