package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
    FsIPSOperation contains FIPS functions that return
    or set HW information on a FSP, BPA or BPC
 **/

public enum FipSOperation
implements TraceAware, Serializable
{
    /**
        Bulk Power Calls
     **/

    BPC_GET_FRAME_INFO             ((short)0x89C0),
    /**
     * The short casts keep codes of 0x8000 and above as negative short values, so comparisons in
     * evaluate() must use the same short form, never an int such as 0x8A00.
     */
    BPC_ACDL                       ((short)0x8A00),
    BPC_GET_BPC_STATE              ((short)0x89D0),
    BPC_QUERY_FRU_REDUNDANCY       ((short)0x89B0),
    BPC_ADD_DRAWER                 ((short)0x8410),
    BPC_DEACTIVATE_FRU             ((short)0x8100),
    BPC_ACTIVATE_FRU               ((short)0x8110),
    BPC_LOCATION_CODE_TRANSLATION  ((short)0x8380),
    BPC_READ_BPA_POWER_STATUS      ((short)0x8970),
    BPC_LOCK                       ((short)0x8130),
    BPC_LED_CONTROL                ((short)0x8FF0),
    BPC_HEALTH_CHECK               ((short)0x8000),
    BPC_FDT_CONTROL                ((short)0x82D0),
    BPC_MWU_CONTROL                ((short)0x82C0),
    BPC_POWER_OFF_CAGE             ((short)0x8160),
    BPC_POWER_ON_CAGE              ((short)0x8170),

    /**
     *   FSPs XMLRPC version of some of FFDC code.
     **/
    FSP_GET_CEC_STATE                       ((short)0x110C),
    FSP_GET_CEC_ENCLOSURE_VPD               ((short)0x1112),
    FSP_QUERY_NODES_WITH_CM_ELIGIBLE_DCAS   ((short)0x8024),
    FSP_QUERY_POWER_SAVE_MODE               ((short)0x90E2),
    FSP_SET_POWER_SAVE_MODE                 ((short)0x90E3),
    FSP_GET_NODE_CONTROLLER_CONFIG          ((short)0x8113),
    FSP_RELOCATE_BACKUP_PSI_LINK            ((short)0x9117),

    /**
     *   These FIPS operations are returned by the FSPs.
     **/
    FSP_GET_NODE_CONFIG_V2                  ((short)0x8101),
    FSP_GET_NODE_CONFIG_V3                  ((short)0x8116),
    FSP_GET_GX_PLUS_CONFIG                  ((short)0x8102),
    FSP_GET_FSP_CONFIG_V2                   ((short)0x8103),
	
    ;

    /*
     *  Static final
     */
    public static final int FIPS_OPERATION_FIELD_OFFSET = 20;
    public static final int FIPS_OPERATION_FIELD_LENGTH = 2;

    /**
       The actual Fip-S Operation value.
    **/
    private short fipSOperation;


    private FipSOperation (short inFipSOperation)
    {
        this.fipSOperation = inFipSOperation;
    }


    /**
       Implementation of the write() method for type-safe enumerations which are
       a component of a message header, operation header, etc.

       @param  msgBuffer      The Fip-S message buffer within which the fipSOperation field will be written.
       @param  offset         The offset within the msgBuffer at which we will begin to write.
       @param  writeLittleEndianFormat         Ignored by this implementation.
    **/
    public void write(byte[] msgBuffer,
                      int offset,
                      boolean writeLittleEndianFormat)
    {
        // The little-endian flag is not passed on; the code is always written big-endian as two
        // bytes, so the buffer needs room for offset plus FIPS_OPERATION_FIELD_LENGTH bytes.
        ByteArray.write16(this.fipSOperation, msgBuffer, offset, false);

    }


    /**
       Implementation of the evaluate() method.

       @param inFipSOperation   The Fip-S operation value to resolve back into a instance of this class.
       @return FipSOperation    Returns the instance of this class associated with the input fipSOperation value.
       @throws IllegalArgumentException    Thrown to indicate that the input fipSOperation value does not evaluate
               to any of the available type safe enumerations of this class.
    **/
    public final static FipSOperation evaluate(short inFipSOperation)
    {
        FipSOperation outFipSOperation=null;

        // Linear scan over all constants; the first match wins, so if two constants ever shared a
        // code, the later one could never be returned by this method.
        for (FipSOperation anInstance : FipSOperation.values())
        {
            if(anInstance.fipSOperation == inFipSOperation)
            {
                outFipSOperation=anInstance;
                break;
            }
        }

        // An unknown code is never mapped to a default; callers parsing replies must be ready for
        // IllegalArgumentException.
        if (outFipSOperation==null)
            throw new IllegalArgumentException("The input value inFipSOperation="+
                                               inFipSOperation +
                                               " does not evaluate to a "+
                                               FipSOperation.class+
                                               " instance.");

        return outFipSOperation;
    }

    
    /**
     * Attribute to short accessor
     *
     * @return short
     */
    public short toShort(){
        return this.fipSOperation;
    }

    /**
        Implementation of the TraceAware method.
    **/
    public Map traceObjectAttributes()
    {
        Map objAttrMap = new HashMap();

        // The short is autoboxed, so the trace shows a signed decimal; for example 0x89C0 appears
        // as -30272.
        objAttrMap.put("fipSOperation", this.fipSOperation);

        return objAttrMap;
    }

}
