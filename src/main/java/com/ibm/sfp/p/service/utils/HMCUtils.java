/*
 * Returns this console's local host address as text. When the lookup throws UnknownHostException
 * or gives null, it falls back to the computer name joined to the domain name from network
 * settings, so the result can be a host name rather than an address. Failures reading network
 * settings are traced and rethrown.
 */
package com.ibm.sfp.p.service.utils;

import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HMCUtils {
	
	private final static String TRACE_MASKT = "XHMCUTLT";
	private final static String TRACE_MASKF = "XHMCUTLF";

	public static String getHMCIpAddr() throws Exception {

		Trace.trace(TRACE_MASKT, "-> HMCUtils.getHMCIpAddr");
		
		String ipaddr = null;
		String toms_hn = null;
		String name = null;
		String domain = null;
		try {
			ipaddr = InetAddress.getLocalHost().getHostAddress();
			if (ipaddr != null) {
				Trace.trace(TRACE_MASKF, "-- HMC hostname returned from getHostAddress() call is <" + ipaddr + ">");
			} else {
				Trace.trace(TRACE_MASKF, "-- HMC hostname returned is null, trying alternate hostname...");
				try {
					name = NetworkSettings.getNetworkSettings().getNetworkInfo().getComputerName();
					domain = NetworkSettings.getNetworkSettings().getNetworkInfo().getDomainName();
					// With name hmc1 and domain lab the result is "hmc1.lab"; a null domain leaves
					// the bare name.
					if (domain != null) {
						toms_hn = name + "." + domain;
					} else {
						toms_hn = name;
					}
					Trace.trace(TRACE_MASKF, "-- HMC hostname returned from Network Settings call is <" + toms_hn + ">");
					ipaddr = toms_hn;
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF, "-- NetworkSettings exception is " + e + ", rethrowing...");
					throw e;
				}
			}
		} catch (UnknownHostException uhe) {
			// Repeats the same network-settings fallback for a lookup that threw.
			Trace.trace(TRACE_MASKF, "-- caught unknown host exception, try alternate call...>");
			try {
				name = NetworkSettings.getNetworkSettings().getNetworkInfo().getComputerName();
				domain = NetworkSettings.getNetworkSettings().getNetworkInfo().getDomainName();
				if (domain != null) {
					toms_hn = name + "." + domain;
				} else {
					toms_hn = name;
				}
				Trace.trace(TRACE_MASKF, "-- HMC hostname returned from Network Settings call is <" + toms_hn + ">");
				ipaddr = toms_hn;
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "-- NetworkSettings exception is " + e);
				// Failures here reach the caller without the exit trace.
				throw e;
			}
		}

		Trace.trace(TRACE_MASKT, "<- HMCUtils.getHMCIpAddr");
		
		return ipaddr;
	}
}
