/*
 * Non-concurrent CEC FRU that takes all its behavior from DefaultNonConcurrentCecFru and declares
 * exchange, install and remove support only by implementing the three interfaces.
 */
package com.ibm.sfp.p.service.cec.juno.classes;

import com.ibm.sfp.p.service.managedsystem.fru.DefaultNonConcurrentCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;

/**
 * Non-concurrent GX card FRU supporting exchange, install and remove
 */
public class HV162UGXCard extends DefaultNonConcurrentCecFru
    implements DgxmlExchange, DgxmlInstall, DgxmlRemove  {
    static final long serialVersionUID = 8L;
}
