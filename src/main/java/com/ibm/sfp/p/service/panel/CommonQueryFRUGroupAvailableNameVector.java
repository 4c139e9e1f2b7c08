package com.ibm.sfp.p.service.panel;

import java.util.Vector;

/**
 * The column names of the part tables of the common panels: the location code and the
 * description of each part.
 */
public class CommonQueryFRUGroupAvailableNameVector extends Vector
{
   static final long serialVersionUID = 1L;

   public CommonQueryFRUGroupAvailableNameVector()
   {
      // Column order must match each row: location code first, then description.
      add(RVUtility.getString("_common.FruTable.location.column"));
      add(RVUtility.getString("_common.FruTable.description.column"));
   }
}
