package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.sfp.p.service.PETrace;

import java.util.List;
import java.util.Map;

/**
 * The FRU list controller of the repair procedures: reorders the list kept in userData under
 * FRU_LIST. A FRU already in the list (the same object, or one with the same LOCATION) is moved;
 * another is inserted.
 */
public class PIFruListController implements FruListController {

    private static final String TRACE_MASKT = "XRVFLCTT";

    public void modify(Fru fru, int position, Map userData) throws FruListControllerException {
        List fruList = (List) userData.get("FRU_LIST");
        if (fruList == null) {
            throw new FruListControllerException("no FRU_LIST in the user data");
        }
        // indexOf matches by equals, so the same FRU object (or an equal one) is found first; the
        // LOCATION search below runs only when that fails.
        int index = fruList.indexOf(fru);
        Object location = fru.getProperty("LOCATION");
        // The first FRU with an equal LOCATION wins. A FRU without LOCATION is never matched this
        // way.
        for (int i = 0; index < 0 && location != null && i < fruList.size(); i++) {
            Object other = fruList.get(i);
            if (other instanceof Fru && location.equals(((Fru) other).getProperty("LOCATION"))) {
                index = i;
            }
        }
        Object moved = fru;
        if (index >= 0) {
            // The FRU is removed before the check, so position counts in the list without it. For
            // a list of 3 that holds it, 0 to 2 are valid.
            moved = fruList.remove(index);
        }
        if (position < 0 || position > fruList.size()) {
            if (index >= 0) {
                // On a bad position the removed FRU goes back to its old index, so the list is
                // left unchanged.
                fruList.add(index, moved);
            }
            throw new FruListControllerException("position " + position + " is outside the FRU list of "
                    + fruList.size() + " FRU(s)");
        }
        // position equal to the size appends at the end.
        fruList.add(position, moved);
        PETrace.petrace(userData, TRACE_MASKT, "PIFruListController.modify: " + location + " moved to " + position);
    }
}
