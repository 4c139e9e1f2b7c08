package com.ibm.sfp.p.service.managedsystem.fru.types;

/**
 * OpPanel represents hardware type for the operator panel 
 *
 */
public interface OpPanel extends ConcurrentCec
{
}
