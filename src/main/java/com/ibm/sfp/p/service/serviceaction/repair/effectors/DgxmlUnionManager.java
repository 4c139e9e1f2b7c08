package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.panel.pseq.GroupIdentifier;
import com.ibm.sfp.p.panel.pseq.GroupUnionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins the group identifiers that the eClipz DGXML gave the FRUs of one service action: an
 * identifier that names the same sequence with the same properties as an earlier one is run once,
 * its FRUs (the meta maps, by location code) joined into the earlier one's. Run order is kept.
 */
public class DgxmlUnionManager implements GroupUnionManager
{
    public GroupIdentifier[] union(GroupIdentifier[] ids)
    {
        List result = new ArrayList();
        // ids and its elements must not be null. Two identifiers join only when both their
        // sequence and their properties are equal.
        for (int i = 0; i < ids.length; i++) {
            GroupIdentifier same = null;
            for (int j = 0; j < result.size() && same == null; j++) {
                GroupIdentifier kept = (GroupIdentifier) result.get(j);
                if (kept.getSequenceResource().equals(ids[i].getSequenceResource())
                    && kept.getProperties().equals(ids[i].getProperties())) {
                    same = kept;
                }
            }
            if (same == null) {
                result.add(ids[i]);
            } else if (ids[i].getMeta() instanceof Map && ids[i].getMeta() != same.getMeta()) {
                // A new map is built, so the earlier meta map is never changed in place. For the
                // same location code, the later entry wins.
                Map joined = new HashMap();
                if (same.getMeta() instanceof Map) {
                    joined.putAll((Map) same.getMeta());
                }
                joined.putAll((Map) ids[i].getMeta());
                same.setMeta(joined);
            }
        }
        return (GroupIdentifier[]) result.toArray(new GroupIdentifier[result.size()]);
    }
}
