package com.ibm.sfp.p.service.managedsystem.fru;

import java.util.Map;

/**
 * Changes the order of the FRU list of a service procedure (userData FRU_LIST), so that an
 * isolation procedure can put the FRUs it found first.
 */
public interface FruListController {

    /** Moves the FRU to the given position of the FRU list (0 is the front). */
    void modify(Fru fru, int position, Map userData) throws FruListControllerException;
}
