/*
 * Enum of service action kinds, each tied to a one-byte code and localizable text. evaluate turns
 * a raw byte into its constant and toByte gives that byte back, so the two round-trip; toString
 * shows the localized text, and traceObjectAttributes exposes both fields for tracing.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

 public enum ServiceActionType implements TraceAware, Serializable, HardwareInterfaceTypeSafeEnumeration
 {

     ADD ((byte) 0x01, new LocalizableText("ServiceAcionType.ADD")),
     COLD_REPAIR ((byte) 0x02, new LocalizableText("ServiceAcionType.COLD_REPAIR")),
     HOT_REPAIR ((byte) 0x03, new LocalizableText("ServiceAcionType.HOT_REPAIR")),
     HOT_UPGRADE ((byte) 0x04, new LocalizableText("ServiceAcionType.HOT_UPGRADE"));

     private byte svcActionTypeValue;
     private LocalizableText svcActionTypeText = null;

     private ServiceActionType (byte inSvcActionTypeValue, LocalizableText inSvcActionTypeText )
     {
         this.svcActionTypeValue = inSvcActionTypeValue;
         this.svcActionTypeText = inSvcActionTypeText;
     }

     /**
      * Scans values() in declaration order and stops at the first constant whose byte matches, so
      * 0x03 yields HOT_REPAIR; a byte with no match, such as 0x00, leaves the result null and
      * throws IllegalArgumentException.
      */
     public static final ServiceActionType evaluate (byte inSvcActionTypeValue )
     {
         ServiceActionType outServiceActionType = null;

         // Iterate through all of the valid Enumerations
         for (ServiceActionType anInstance : ServiceActionType.values())
         {
             // If the value matches, then this is what we will return. Stop the search.
             if (anInstance.svcActionTypeValue == inSvcActionTypeValue)
             {
                 // Save and stop
                 outServiceActionType = anInstance;
                 break;
             }
         }

         if (outServiceActionType == null)
         {
            throw new IllegalArgumentException("The input value inSvcActionTypeValue="
                            + inSvcActionTypeValue + " does not evaluate to a " +
                            ServiceActionType.class.getSimpleName() +
                            " instance.");
          }

         return outServiceActionType;

     }

     public byte toByte()
     {
       return this.svcActionTypeValue;
     }

     public String toString()
     {
         return this.svcActionTypeText.toString();
     }

     public Map traceObjectAttributes()
     {
         // Use a linked hash map to preserve order
         LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<>();

         // The byte is autoboxed to Byte, and the text object itself, not its string, goes into
         // the map; the linked map keeps value before text.
         objAttrMap.put("svcActionTypeValue", this.svcActionTypeValue);
         objAttrMap.put("svcActionTypeText", this.svcActionTypeText);

         return objAttrMap;
     }
 }
