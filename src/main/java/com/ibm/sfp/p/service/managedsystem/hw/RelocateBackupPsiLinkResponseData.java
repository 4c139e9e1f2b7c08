package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "relocate backup psi link" command. No response data; the response status tells whether the link moved.
 */
public interface RelocateBackupPsiLinkResponseData extends TraceAware, Serializable {

}
