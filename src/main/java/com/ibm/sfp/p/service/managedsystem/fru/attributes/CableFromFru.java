/*
 * Empty marker interface that declares no constants or methods.
 */
package com.ibm.sfp.p.service.managedsystem.fru.attributes;

public interface CableFromFru {

}
