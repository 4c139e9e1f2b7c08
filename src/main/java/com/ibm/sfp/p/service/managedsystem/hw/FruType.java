package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.TraceAware;

import java.io.InvalidClassException;
import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Map;

/**
   This is a class used to implement a Type Safe Enumeration for all of the
   possible FruTypes that are allowed to be managed within the HwMca using FIPS.
   As such, it also implements the TraceAware and
   HardwareInterfaceTypeSafeEnumeration interfaces.
**/



public enum FruType
implements TraceAware, HardwareInterfaceTypeSafeEnumeration
{
    /**
     * The numeric value, not the ordinal, is what goes on the wire; reordering constants is
     * harmless, but changing a number changes the encoding.
     */
    NODE              (1, new LocalizableText(BUNDLE_NAME, "FruType.NODE")),
    GXPLUS_ADAPTER    (2, new LocalizableText(BUNDLE_NAME, "FruType.GXPLUS_ADAPTER")),
    FSP               (3, new LocalizableText(BUNDLE_NAME, "FruType.FSP")),
    OP_PANEL          (4, new LocalizableText(BUNDLE_NAME, "FruType.OP_PANEL")),
    CLOCK_CARD        (5, new LocalizableText(BUNDLE_NAME, "FruType.CLOCK_CARD")),
    NODE_CONTROLLER   (6, new LocalizableText(BUNDLE_NAME, "FruType.NODE_CONTROLLER")),
    CEC_ENCLOSURE     (10, new LocalizableText(BUNDLE_NAME, "FruType.CEC_ENCLOSURE"));

    
    /**
        The Fip-S value to use in messaging communications for this FruType.
    **/
    private int fruTypeValue;

    /**
        The FruType associated with the current instance.
    **/
    LocalizableText fruType = null;
    
    /**
        Constructor taking the Fip-S value and the localizable display text.
    **/
    private FruType(int inFruTypeValue, LocalizableText fruType)
    {
        this.fruTypeValue = inFruTypeValue;
        this.fruType = fruType;
    }


    /**
       Return the specific FruType ordinal value associated with this Fip-S byte-formatted Fru Type.

       @return int    This FruType instance's associated FruType ordinal value.
    **/
    public int getFruTypeId ()
    {
        return this.fruTypeValue;
    }
    


    /**
        Implementation of a Factory-supporting method that will return one
        of the available FT-based field replaceable unit type instances
        based on the input FruType value.

        @param   id   The FruType value to use to resolve a FruType instance
        @return  FruType - The FruType instance resolved from the input fruType value.
        @throws  IllegalArgumentException    To indicate that the input fruType value does not resolve
                                            to a valid FruType instance.
    **/
    public final static FruType valueOf (int id)
    {
        FruType theFruType=null;

        // Ids are not contiguous: 1 to 6 and then 10. An id of 7, 8 or 9 is rejected, so a new
        // constant needs its own branch here as well as an entry above.
        if (id == NODE.getFruTypeId())
            theFruType=NODE;

        else if (id == GXPLUS_ADAPTER.getFruTypeId())
            theFruType=GXPLUS_ADAPTER;

        else if (id == FSP.getFruTypeId())
            theFruType=FSP;
            
        else if (id == OP_PANEL.getFruTypeId())
            theFruType=OP_PANEL;

        else if (id == CLOCK_CARD.getFruTypeId())
            theFruType=CLOCK_CARD;

        else if (id == NODE_CONTROLLER.getFruTypeId())
            theFruType=NODE_CONTROLLER;

        else if (id == CEC_ENCLOSURE.getFruTypeId())
            theFruType=CEC_ENCLOSURE;

        else
            throw new IllegalArgumentException("Unable to resolve the "+
                                               FruType.class.getName()+
                                               " instance from the input value fruTypeValue=" + id);

        return theFruType;
    }


    /**
        Over-ridden Object type toString() method to present the FruType instance in
        a more readable form.

        @return String    The String-representation of the current FruType instance.
    **/
    public String toString()
    {
        // Shows the localized display text, not the constant name, so toString() cannot be parsed
        // back with the name-based Enum.valueOf(String).
        return this.fruType.toString();
    }


    /**
        Implementation of the readResolve method, which is invoked when an
        instance of this class is deserialized.  It returns the existing instance
        corresponding to the serialized value, which prevents the creation of
        new instances of this type-safe enumeration.

        @return Object   The FruType instance that matches the serialized value.
    **/
    public Object readResolve() throws ObjectStreamException
    {

        // valueOf(int) throws IllegalArgumentException for an unknown value and never returns
        // null, so the null check below cannot trigger; an unknown value surfaces as that runtime
        // exception instead.
        FruType theFruType = FruType.valueOf(this.fruTypeValue);

        // Validate that we found a matching FruType value.

        if (theFruType == null)
            throw new InvalidClassException(FruType.class.getName(),
                                            "Unable to resolve the "+
                                            FruType.class.getName()+
                                            " instance from the attribute value fruTypeValue="+
                                            this.fruTypeValue);

        // If we made it here, we are in the clear.

        return theFruType;
    }


    /**
       Implementation of the TraceAware method.
    **/
    public Map traceObjectAttributes()
    {
        Map objAttrMap = new HashMap();

        // Boxed explicitly so the map holds an Integer value for the trace output.
        objAttrMap.put("fruTypeValue", new Integer(this.fruTypeValue));

        return objAttrMap;
    }


    /**
        Implements a toByteArray() method for this type-safe enumeration, which
        returns the value of the FruType as a byte-array.

        @return byte[]   The byte-array equivalent of the FruType instance.
    **/
    public byte[] toByteArray()
    {

        byte[] fruTypeArray = new byte[4];


        // Written as a 4-byte big-endian field at offset 0; for example CEC_ENCLOSURE (10) gives
        // the bytes 00 00 00 0A.
        ByteArray.write32(this.fruTypeValue, fruTypeArray, 0, false);


        return fruTypeArray;
    }
}
