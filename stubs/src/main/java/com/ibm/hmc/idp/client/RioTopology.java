// Stand-in for the console host: the I/O loop (RIO) topology of a managed system: one hub per I/O drawer.
package com.ibm.hmc.idp.client;

import java.util.ArrayList;
import java.util.Collection;

import org.snia.wbem.cim.UnsignedInt32;

import com.ibm.hsc.client.RioNodeDataBean;
import standin.ManagedSystems;

public class RioTopology {
    private final ManagedSystems.Machine machine;

    RioTopology(ManagedSystems.Machine machine) {
        this.machine = machine;
    }

    /** One bus per hub: the bus has the hub's number. */
    public Collection<UnsignedInt32> getRioBuses(UnsignedInt32 hub) {
        Collection<UnsignedInt32> buses = new ArrayList<UnsignedInt32>();
        buses.add(hub);
        return buses;
    }

    /** The drawer on the bus (bus n is the n-th I/O drawer), both ports operational. */
    public Collection<RioNodeDataBean> getRioNodes(UnsignedInt32 bus) {
        Collection<RioNodeDataBean> nodes = new ArrayList<RioNodeDataBean>();
        int i = (int) bus.longValue() - 1;
        if (i >= 0 && i < machine.ioDrawers.size()) {
            String spec = (String) machine.ioDrawers.get(i);
            RioNodeDataBean n = new RioNodeDataBean();
            n.setEnclosureLocCode(spec.indexOf(':') > 0 ? spec.substring(spec.indexOf(':') + 1) : spec);
            n.setLeadingPortStatus("Operational");
            n.setTrailingPortStatus("Operational");
            nodes.add(n);
        }
        return nodes;
    }

    public Collection<UnsignedInt32> getIOHubs(byte type) {
        Collection<UnsignedInt32> hubs = new ArrayList<UnsignedInt32>();
        for (int i = 0; i < machine.ioDrawers.size(); i++) {
            hubs.add(new UnsignedInt32(i + 1L));
        }
        return hubs;
    }
}
