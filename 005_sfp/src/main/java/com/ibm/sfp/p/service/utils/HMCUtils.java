/*
 * Returns a string that identifies this host. It is the local host's IP address when the JDK can
 * resolve it. Otherwise it is the computer name from the network settings, with the domain name
 * appended when one is set. Entry and exit are traced under one mask, and details under the other.
 */
package com.ibm.sfp.p.service.utils;

import com.ibm.hwmca.base.network.NetworkSettings;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HMCUtils {

    private static final String TRACE_MASKT = "XHMCUTLT";
    private static final String TRACE_MASKF = "XHMCUTLF";


	// Returns the HMC's IP address. If not found, returns host computer name.
	// Throws exception (again) if can't be determined
	public static String getHMCIpAddr() throws Exception {
		Trace.trace(TRACE_MASKT, "-> HMCUtils.getHMCIpAddr");
		String ipaddr = null;
		String toms_hn = null;
		String name = null;
		String domain = null;

		try {
			// getLocalHost throws UnknownHostException when the local name cannot be resolved, and
			// that case is handled by the catch below.
			ipaddr = InetAddress.getLocalHost().getHostAddress();
			if (ipaddr != null) {
				Trace.trace(TRACE_MASKF, "-- HMC hostname returned from getHostAddress() call is <" + ipaddr + ">");
			} else {
				Trace.trace(TRACE_MASKF, "-- HMC hostname returned is null, trying alternate hostname...");
				try {
					name = NetworkSettings.getNetworkSettings().getNetworkInfo().getComputerName();
					domain = NetworkSettings.getNetworkSettings().getNetworkInfo().getDomainName();

					if (domain != null) {
						// For example, name "hmc1" and domain "lab" give "hmc1.lab".
						toms_hn=name+"."+domain;
					} else {
						toms_hn=name;
					}
					Trace.trace(TRACE_MASKF, "-- HMC hostname returned from Network Settings call is <" + toms_hn + ">");
					// From here the result holds a host name, not an address.
					ipaddr = toms_hn;

				} catch (Exception e) {
					Trace.trace(TRACE_MASKF, "-- NetworkSettings exception is " + e + ", rethrowing...");
					// Because this rethrow is inside the outer try, an UnknownHostException thrown
					// here is caught below and triggers a second lookup.
					throw e;
				}
			}
		} catch  (UnknownHostException uhe) {
			Trace.trace(TRACE_MASKF, "-- caught unknown host exception, try alternate call...>");
			try {
				name = NetworkSettings.getNetworkSettings().getNetworkInfo().getComputerName();
				domain = NetworkSettings.getNetworkSettings().getNetworkInfo().getDomainName();
				if (domain != null) {
					toms_hn=name+"."+domain;
				} else {
					toms_hn=name;
				}
				Trace.trace(TRACE_MASKF, "-- HMC hostname returned from Network Settings call is <" + toms_hn + ">");
				ipaddr = toms_hn;
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "-- NetworkSettings exception is " + e);
				throw e;
			}
		}

		Trace.trace(TRACE_MASKT, "<- HMCUtils.getHMCIpAddr");
		return ipaddr;
	}

}
