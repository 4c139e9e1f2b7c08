package com.ibm.sfp.p.service.utils;

import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceAware;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * This class parses, formats and in general manipulates a location 
 * code String.
 * 
 * 
 * For example, a location code of the form:
 * 
 *     U9A02.781.65E30DA-P1-T1-T3-C5
 *     
 * Consists of two parts: 
 *     1. The required <code>LOCCODE</code> portion
 *        - U (delimiter char)
 *        - 9A02 (<code>machinetype</code>)
 *        - 781  (<code>model</code>)
 *        - 65E30DA (<code>serialNumber</code>)
 *     2. The <code>LOCCODE</code> <code>suffix</code> portion. This
 *        portion consists of zero or more <code>suffix</code> elements.
 *          - P1 (<code>suffix[0]</code>)
 *          - T1 (<code>suffix[1]</code>)
 *          - T3 (<code>suffix[2]</code>)
 *          - C5 (<code>suffix[3]</code>)
 *         
 * <p>
 * The <code>machinetype-model-serialnumber</code> combination may  
 *  consist of 8 to 27 characters. These three fields then delineate
 *  a particular instance of a managed system.
 * <p>
 * The length of the optional <code>suffix</code> portion is 
 * unlimited.   The following are typical <code>suffixes</code>:
 * <pre>
 * nnn      Unit of the enclosure
 * Tn       Processor chip (or Track, in the disk drive case)
 * Cn       Cable connector (Also, host/cache connector in RAID)
 *   or
 * CAn      Cache connector
 * CDn      Cache data connector
 * Bn       Bridge on loop or enclosure
 * En       ESM
 * IOPn     IOP connection
 * HDn      Hard disk drive connector
 * Pn       Processor card
 * X0-Zn    VPD link byte
 * Rn       Rack
 * SBn      Switch board connector
 * SSn      Switch slot connector
 * SPn      Service Processor
 * HOST     Host PCI connector
 * </pre>
 * <p>
 * Some sample <code>suffix</code> usage:
 * <ul>
 * <li> SPn will be used for the location codes for both Hall A service processor figures and 
 * the VPD link byte of Hall B service processor.
 * The field SSn for location codes is changed to Sn, or SLOTn.</li>
 * <li> For location codes for the disk enclosure front slots, this can be 2 digits 
 * with a leading 0 or an alphanumeric digit. e.g. 14 or 0B.</li>
 * </ul>
 *
 */

public class LocationCode 
implements
TraceAware {

    private static final char PREFIX_CHAR = 'U';
    private static final char MTMS_DELIMITER_CHAR = '.';
    private static final char SUFFIX_DELIMITER_CHAR = '-';

    /**
     * A zero byte counts as a delimiter, so zero-padded or null-terminated input parses the same
     * as trimmed input.
     */
    private static byte NULL_CHAR = 0x00;


    private static final byte[] LOCCODE_DELIMITERS = new byte[] {
        MTMS_DELIMITER_CHAR
        , SUFFIX_DELIMITER_CHAR
        , ' '
        , NULL_CHAR
        };


    private static final int NUM_MACHINE_TYPE_CHARS = 4;

    private static final int NUM_MODEL_CHARS = 3;

    private static final int MIN_NUM_SERIAL_NUMBER_CHARS = 1;
    private static final int MAX_NUM_SERIAL_NUMBER_CHARS = 20;

    private static final String TRACE_MASKT = "LOCCODET";

    private static final String TRACE_MASKF = "LOCCODEF";

    private String machineType = null;
    private String model = null;
    private String serialNumber = null;
    /**
     * An array as each elem is of unknown length, and the number of elems is unknown
     */
    private String[] suffixes = null;


    /**
     * Static factory method; parses the input VPD data into LocationCode elements
     * 
     * @param inLocCodeString
     */
    public static LocationCode parse(String inLocCodeString) 
    throws LocationCodeParseException {

        // Converts with the platform default charset. A null string throws NullPointerException
        // before any parsing.
        return parse( inLocCodeString.getBytes() );
    }


    /**
     * Static factory method; parses the input VPD data into LocationCode elements
     * 
     * @param inLocCodeBytes a byte array containing the raw data to be parsed into a LocationCode
     * 
     */
    public static LocationCode parse(byte[] inLocCodeBytes) 
    throws LocationCodeParseException {

        LocationCode locCode = null;
        // -128 marks "prefix not yet seen". The first non-delimiter byte becomes the prefix
        // whatever it is; it is checked against 'U' only after the whole array has been scanned.
        byte prefixChar = -128;
        StringBuffer machineType = new StringBuffer();
        StringBuffer model = new StringBuffer();
        StringBuffer serialNumber = new StringBuffer();
        String[] suffixes = null;
        Vector<byte[]> suffixesVector = null;
        ByteArrayOutputStream suffixStream = new ByteArrayOutputStream();

        boolean parsingSuffix = false;
        boolean parsingSerialNum = false;
        boolean parsedSerialNum = false;

        // Byte-driven state machine. The prefix, machine type and model are filled by count, so
        // "U9A02781" parses like "U9A02.781". The first delimiter after the model opens the serial
        // number and the next delimiter closes it. Any later non-delimiter text becomes a suffix,
        // and runs of delimiters never create empty suffixes.
        for (int i = 0; i < inLocCodeBytes.length; i++) {

            byte nextChar = inLocCodeBytes[i];

            if ( !isDelimiter(nextChar) ) {
                if (prefixChar == -128) {
                    prefixChar = nextChar;
                }
                else if ( machineType.length() < NUM_MACHINE_TYPE_CHARS ) {
                    machineType.append( (char)nextChar );
                }
                else if ( model.length() < NUM_MODEL_CHARS ) {
                    model.append( (char)nextChar );
                }
                else if ( parsingSerialNum ) {
                    // Serial characters are collected only between the two delimiters, so no
                    // length limit is applied here; the range check comes after the loop.
                    serialNumber.append( (char)nextChar );
                }
                else { // parsing suffix
                    // add nextChar to the suffixStream byte stream
                    parsingSuffix = true;
                    suffixStream.write( nextChar );
                }
            }
            else { // found a delimiter char 
                if ( parsingSerialNum ) {
                    parsingSerialNum = false;
                    parsedSerialNum = true;
                }
                else if ( machineType.length() == NUM_MACHINE_TYPE_CHARS
                        && model.length() == NUM_MODEL_CHARS
                        && parsedSerialNum == false ) {
                    // If no delimiter follows the model, serial parsing never starts. The rest of
                    // the text becomes suffixes and the serial-number check below fails.
                    parsingSerialNum = true;
                }
                else if ( parsingSuffix ) {
                    // set up suffixesVector
                    if (suffixesVector == null) {
                        suffixesVector = new Vector<byte[]>();
                    }
                    // move the suffixStream to a byte array
                    byte[] suffix = suffixStream.toByteArray();
                    // save the suffix byte array in the suffixesVector
                    suffixesVector.add( suffix );
                    // reset the buffer to receive the next suffix
                    suffixStream.reset();
                    parsingSuffix = false;
                }
            }

        } // end for i

        // The last suffix has no closing delimiter unless the input is null-terminated, so it is
        // flushed here.
        if ( suffixStream.size() > 0 ) {
            if (suffixesVector == null) {
                suffixesVector = new Vector<byte[]>();
            }
            // move the suffixStream to a byte array
            byte[] suffix = suffixStream.toByteArray();
            // save the suffix byte array in the suffixesVector
            suffixesVector.add( suffix );
            // reset the buffer to receive the next suffix (not necessary in this case,
            //   but a good habit for future changes in the code)
            suffixStream.reset();
        }

        if (suffixesVector != null) {
            suffixes = new String[ suffixesVector.size() ];
            for (int i = 0; i < suffixesVector.size(); i++) {
                byte[] suffixBytes = suffixesVector.get(i);
                // Decoded with the platform default charset, to match how the String overload
                // encoded the input.
                suffixes[i] = new String( suffixBytes );
            }
        }

        // Checks run in order: prefix, then machine type, then model, then serial length. Only the
        // first failure is reported.
        if ( prefixChar != PREFIX_CHAR ) {
            // Shown as hex because a bad prefix may be a non-printable byte.
            throw new LocationCodeParseException( "The input value inLocCodeBytes=" +
                    ByteArray.extractHexString(inLocCodeBytes, 0, inLocCodeBytes.length) + 
                    " does not start with '" +
                    PREFIX_CHAR + "'." );
        }
        else if ( machineType.length() != NUM_MACHINE_TYPE_CHARS ) {
            throw new LocationCodeParseException( "The input value inLocCodeBytes=" +
                    new String(inLocCodeBytes) + 
                    " does not contain the correct number of machine type bytes." );
        }
        else if ( model.length() != NUM_MODEL_CHARS ) {
            throw new LocationCodeParseException( "The input value inLocCodeBytes=" +
                    new String(inLocCodeBytes) + 
                    " does not contain the correct number of model characters." );
        }
        else if ( serialNumber.length() < MIN_NUM_SERIAL_NUMBER_CHARS
                || serialNumber.length() > MAX_NUM_SERIAL_NUMBER_CHARS )
        {
            throw new LocationCodeParseException( "The input value inLocCodeBytes=" +
                    new String(inLocCodeBytes) + 
                    " does not contain the correct number serial number characters." );
        }
        else {

            if (suffixes == null) {
                locCode = new LocationCode( machineType.toString()
                        , model.toString()
                        , serialNumber.toString() );
            }
            else {
                locCode = new LocationCode( machineType.toString()
                        , model.toString()
                        , serialNumber.toString() 
                        , suffixes );
            }

            return locCode;
        }
    }


    /**
     * 
     * Constructs a location code with optional suffixes
     * 
     * @param inMachineType the machine type element of the location code
     * @param inModel the model element of the location code
     * @param inSerialNumber the serial number element of the location code
     * @param inSuffixes the suffixes element of the location code
     */
    public LocationCode(String inMachineType
            , String inModel
            , String inSerialNumber
            , String[] inSuffixes) {

        // Null arguments throw NullPointerException here rather than IllegalArgumentException.
        if ( (inMachineType.length() != NUM_MACHINE_TYPE_CHARS) ) {
            throw new IllegalArgumentException(
                    "The input value inMachineType=\"" + inMachineType
                    + "\" is not " + NUM_MACHINE_TYPE_CHARS + " characters long."
            );
        }
        else if ( (inModel.length() != NUM_MODEL_CHARS ) ) {
            throw new IllegalArgumentException(
                    "The input value inModel=\"" + inModel
                    + "\" is not " + NUM_MODEL_CHARS + " characters long."
            );
        }
        else if ( (inSerialNumber.length() < MIN_NUM_SERIAL_NUMBER_CHARS ) 
                || (inSerialNumber.length() > MAX_NUM_SERIAL_NUMBER_CHARS ) ) {

            throw new IllegalArgumentException (
                    "The input value inSerialNumber=\"" +
                    inSerialNumber
                    + "\" is not between " + MIN_NUM_SERIAL_NUMBER_CHARS 
                    + "and " + MAX_NUM_SERIAL_NUMBER_CHARS + " characters long."
            );
        }

        machineType = inMachineType;
        model = inModel;
        serialNumber = inSerialNumber;

        // copy the contents of the input array
        if ( inSuffixes != null && inSuffixes.length > 0 ) {
            suffixes = new String[ inSuffixes.length ];
            // The array is copied, so later changes to the caller's array do not affect this
            // object; getSuffixes() copies again for the same reason.
            System.arraycopy( inSuffixes, 0, suffixes, 0, inSuffixes.length );
        }
    }


    /**
     * 
     * Constructs a location code element without suffixes
     * 
     * @param inMachineType the machine type element of the location code
     * @param inModel the model element of the location code
     * @param inSerialNumber the serial number element of the location code
     */
    public LocationCode(String inMachineType
            , String inModel
            , String inSerialNumber) {

        this(inMachineType, inModel, inSerialNumber, null);

    }

    /**
     * The suffix of a location code: what follows the unit part, upper-cased as the FRU tables key
     * it, for example "P1-C1" for "U9119.FHA.0212345-P1-C1"; empty for a unit location code.
     */
    public static String getLocationCodeSuffix(String inLocCodeString) {
        int dash = inLocCodeString.indexOf(SUFFIX_DELIMITER_CHAR);
        return dash < 0 ? "" : inLocCodeString.substring(dash + 1).trim().toUpperCase();
    }

    /**
     * @return Returns the locationCodeSuffixes.
     */
    public String[] getSuffixes() {

        String[] outSuffixes = null;

        // copy the contents of the array
        if (suffixes != null) {
            outSuffixes = new String[ suffixes.length ];
            System.arraycopy( suffixes, 0, outSuffixes, 0, suffixes.length );
        }

        return outSuffixes;

    }


    /** 
     * 
     * @return Returns the machineType.
     */
    public String getMachineType() {
        return machineType;
    }


    /**
     * @return Returns the model.
     */
    public String getModel() {
        return model;
    }


    /**
     * @return Returns the serialNumber.
     */
    public String getSerialNumber() {
        return serialNumber;
    }


    /**
     * 
     * Formats and returns the LOCCODE.
     * <p>
     * <code>
     * Sample LOCCODE value: 
     * U9A02.781.65E30DA-P1-T1-T3-C5
     * </code>
     * 
     * @return the formatted LOCCODE
     * 
     */
    public String format() {

        // Output always has the form U, type, '.', model, '.', serial, then "-suffix" for each
        // suffix. Example: U9A02.781.65E30DA-P1-T1.
        StringBuffer locCodeBuffer = new StringBuffer();

        locCodeBuffer.append(PREFIX_CHAR);
        locCodeBuffer.append(machineType).append(MTMS_DELIMITER_CHAR);
        locCodeBuffer.append(model).append(MTMS_DELIMITER_CHAR);
        locCodeBuffer.append(serialNumber);
        if (suffixes != null) {
            for (int i = 0; i < suffixes.length; i++) {
                locCodeBuffer.append(SUFFIX_DELIMITER_CHAR).append( suffixes[i] );
            }
        }

        return locCodeBuffer.toString();
    }


    /**
     * Returns a LinkedHashMap containing the String form of this object's
     *  attributes, as name/value pairs 
     *
     */
    public Map traceObjectAttributes() 
    {

        LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<String, Object>();

        objAttrMap.put("machineType", machineType );
        objAttrMap.put("model", model );
        objAttrMap.put("serialNumber", serialNumber );

        String suffixesString = (suffixes != null ? 
                PETrace.buildTraceLineFromArray("", suffixes) : "null");
        objAttrMap.put("suffixes", suffixesString );


        return objAttrMap;

    }


    /**
     * Overridden method to equate LocationCode objects, or a LocationCode object with 
     * an input byte array (of formatted or unformatted bytes), or 
     * a LocationCode object with an input String (of formatted or unformatted chars).
     * 
     * For example,
     * <pre>
     *    byte[] locCodeBytes = 
     *              "U9A02.781.65E30DA-P1-T1-T2-C3".getBytes();
     *    
     *    LocationCode lc = LocationCode.parse(locCodeBytes);
     *    
     *    String locCodeStringFormatted = lc.format();
     *    
     *    LocationCode lc2 = LocationCode.parse(locCodeStringFormatted);
     *    
     *    if (lc.equals(lc2)) {  // should be true
     *        // ... do something ...
     *    }
     * </pre>
     */
    public boolean equals(Object obj) {

        boolean isEqual = false;

        // Compares parsed fields, so equal objects need not have been built from identical text.
        if ( obj instanceof LocationCode ) {
            isEqual =
                ((LocationCode)obj).machineType.equals(machineType)
                && ((LocationCode)obj).model.equals(model)
                && ((LocationCode)obj).serialNumber.equals(serialNumber)
                && this.equals( ((LocationCode)obj).suffixes );

        }
        else if ( obj instanceof byte[] || obj instanceof String ) {

            // Byte and String arguments are parsed first; text that cannot be parsed is simply
            // unequal, so no exception reaches the caller.
            try {
                LocationCode inLocCode =
                    obj instanceof byte[] ? LocationCode.parse((byte[])obj) :
                        LocationCode.parse((String)obj);
                isEqual = this.equals(inLocCode);
            }
            catch (LocationCodeParseException e) {
                isEqual = false;
            }

        }

        return isEqual;

    }

    /**
     * For internal use in implementing public method <code>equals( Object obj )</code>
     * 
     */
    private boolean equals(String[] inSuffixes) {

        boolean isEqual = false;

        // Suffixes match when both arrays are null, or when they have the same length and every
        // suffix here occurs somewhere in the other array. Position is not compared, so P1-T1
        // matches T1-P1.
        if ( suffixes == null && inSuffixes == null ) {

            isEqual = true;

        }
        else if ( suffixes != null && inSuffixes != null
                && suffixes.length == inSuffixes.length ) {

            boolean allFound = true;
            for (int i = 0; i < suffixes.length; i++) {
                boolean found = false;
                for (int j = 0; j < inSuffixes.length; j++) {
                    if ( suffixes[i].equals( inSuffixes[j] ) ) {
                        found = true;
                    }
                }
                if ( !found ) {
                    allFound = false;
                    break;
                }
            }

            isEqual = allFound;

        }

        return isEqual;

    }


    /**
     * Overrides method <code>hashCode()</code> to provide a hash code calculation 
     *  based on this object's values
     */
    public int hashCode() {
        // Hashes the toString() text, which lists the suffixes in stored order.
        return toString().hashCode();
    }


    /**
     * Overrides method <code>toString()</code>, which is useful for debugging purposes.
     * 
     */
    public String toString() {

        StringBuffer sb = 
            new StringBuffer( getClass().getSimpleName() ).append( "{" );

        Iterator iter = traceObjectAttributes().entrySet().iterator();

        while ( iter.hasNext() ) {

            Map.Entry mapEntry = ( Map.Entry ) iter.next();
            sb.append( mapEntry.getKey() ).append( "=" ).append( mapEntry.getValue() );
            sb = iter.hasNext() ? sb.append( ", " ) : sb;

        }

        sb.append( "}" );

        return sb.toString();

    }


    /**
     * Formatting function; returns the formatted LocationCode object as a byte array. 
     * For example, if the object's string representation is "U9A02.781.65E30DA-P1-T1", 
     * then the returned byte array consists of the ASCII bytes that encode this string 
     * value, followed by one trailing null byte.
     * 
     * @return The formatted byte array
     */
    public byte[] formatAsBytes() {

        return formatAsBytes(false);

    }


    /**
     * Formatting function; returns the formatted LocationCode object as a byte array. 
     * For example, if the object's string representation is "U9A02.781.65E30DA-P1-T1", 
     * then the returned byte array consists of the ASCII bytes that encode this string 
     * value.
     * <p>
     * The returned array always ends with one null byte, whatever the value of
     * <code>appendNullTerminatorChar</code>.
     * 
     * @param appendNullTerminatorChar flag that indicates whether or not a terminator
     *                                  char should be appended to the formatted bytes 
     *                                  before returning
     *                                  
     * @return The formatted byte array
     */
    public byte[] formatAsBytes(boolean appendNullTerminatorChar) {

        // Both branches append one null byte, so the flag makes no difference to the result.
        byte[] formattedLocCodeBytes = null;

        String locCode = this.format();
        byte[] locCodeBytes = locCode.getBytes();
        if (appendNullTerminatorChar) {
            // allocate an output array that is one byte larger than locCodeBytes
            formattedLocCodeBytes = new byte[ locCodeBytes.length + 1 ];
            // copy the contents of locCodeBytes into formattedLocCodeBytes 
            System.arraycopy( locCodeBytes, 0, formattedLocCodeBytes, 0, locCodeBytes.length );
            // terminate formattedLocCodeBytes with NULL_CHAR appended to end
            formattedLocCodeBytes[ locCodeBytes.length ] = NULL_CHAR;
        }
        else {
            // allocate an output array that is one byte larger than locCodeBytes
            formattedLocCodeBytes = new byte[ locCodeBytes.length + 1 ];
            // copy the contents of locCodeBytes into formattedLocCodeBytes 
            System.arraycopy( locCodeBytes, 0, formattedLocCodeBytes, 0, locCodeBytes.length );
            // terminate formattedLocCodeBytes with NULL_CHAR appended to end
            formattedLocCodeBytes[ locCodeBytes.length ] = NULL_CHAR;
        }

        return formattedLocCodeBytes;

    }


    /**
     * Formatting function; returns the formatted LocationCode object as a byte array. 
     * For example, if the object's string representation is "U9A02.781.65E30DA-P1-T1", 
     * then the returned byte array consists of the ASCII bytes that encode this string 
     * value.
     * <p>
     * This method will append the array with a null terminator char in the last byte as a
     *  NULL pad if <code>appendNullTerminatorChar</code> is true and pad the length of the
     *  array so that it is on an byte boundary defined by the <code>padBoundary</code> value.
     * <p>
     * For example, if <code>padBoundary</code> value is 4 and the output byte array contains
     *  15 bytes, then this method will pad the array with one NULL byte, resulting in a
     *  byte array of length 16.
     * <p>
     * If <code>appendNullTerminatorChar</code> is false and padding is specified, then the 
     *  padding consists only of nulls.
     * 
     * @param appendNullTerminatorChar flag that indicates whether or not a terminator
     *                                  char should be appended to the formatted bytes 
     *                                  before returning
     *                                  
     * @param padBoundary The number of bytes for the output formatted object to be a 
     *                    multiple of
     *                                  
     * @return The formatted byte array
     */
    public byte[] formatAsBytes(boolean appendNullTerminatorChar, int padBoundary) {

        String locCode = this.format();

        return formatAsBytes(locCode, appendNullTerminatorChar, padBoundary);

    }

    private byte[] formatAsBytes(String subjectString, boolean appendNullTerminatorChar, int padBoundary) {

        byte[] formattedAsBytes = null;

        byte[] subjectBytes = subjectString.getBytes();
        // The optional terminator counts toward the length that is padded.
        int subjectLength = appendNullTerminatorChar ? subjectBytes.length+1 : subjectBytes.length;
        int numNulls = 0;

        if ( padBoundary > 0 ) {
            // Example: boundary 4 and length 15 give (4-3)%4 = 1 null, for 16 bytes; length 16
            // gives 0. When the boundary is not smaller than the length, the output pads up to the
            // boundary itself: boundary 8 and length 5 give 3 nulls. A boundary of 0 or less
            // disables padding.
            numNulls = padBoundary < subjectLength ? 
                    (padBoundary - (subjectLength % padBoundary)) % padBoundary
                    : padBoundary - subjectLength;
        }

        // New Java byte arrays start zeroed, so the explicit null writes below only restate that.
        formattedAsBytes = new byte[ subjectLength + numNulls ]; 

        // copy the contents of subjectBytes into formattedAsBytes 
        System.arraycopy( subjectBytes, 0, formattedAsBytes, 0, subjectBytes.length );
        // append NULL_CHAR to end of formattedAsBytes
        if ( appendNullTerminatorChar ) {
            formattedAsBytes[ subjectBytes.length ] = NULL_CHAR;
        }
        // append nulls to the end of formattedAsBytes if numNulls is non-zero
        if ( numNulls > 0 ) {
            for (int i = 0, j = subjectLength; i < numNulls; i++, j++) {
                formattedAsBytes[ j ] = NULL_CHAR;
            }
        }

        return formattedAsBytes;

    }


    /**
     * @return The length of the formatted LocationCode object.
     */
    public int length() {

        // Counts chars of the formatted string, not encoded bytes, and excludes the null byte that
        // formatAsBytes adds.
        return format().length();

    }


    /**
     * Returns an Mtms object that is built from this LocationCode's machine type, model specifier,
     * and serial number elements
     * 
     * @return an Mtms object
     */
    public Mtms getMtms() {

        return new Mtms( machineType, model, serialNumber );

    }


    private static boolean isDelimiter(byte inChar) {

        boolean isDelimiter = false;

        // Delimiters are '.', '-', space and the zero byte.
        for (byte delimiterChar : LOCCODE_DELIMITERS) {
            if (inChar == delimiterChar) {
                isDelimiter = true;
                break;
            }
        }

        return isDelimiter;

    }


}
