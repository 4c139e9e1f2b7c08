/*
 * Builds and persists the body of a problem-report request: callers set attributes, FRUs, notelog
 * lines and the failing device, and buildData lays them out as one fixed-position text record. A
 * typical order is an initializeUpdateInfo variant to set firmwareRelease, then isValid to check
 * required attributes and load customer contact data, then buildData. buildData reads contact
 * fields that isValid fills through getCustomerInfo or that deserialization restores. buildNotelog
 * splits free text into records of up to 23 lines, and their presence sets a bit in the request
 * modifier byte. State survives serialization through the nested Persistent snapshot, which
 * getPersistentData writes and the PersistentData constructor reads back.
 */
package com.ibm.sfp.p.rsf;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility;
import com.ibm.hwmca.base.rsf.handlers.RetainUtils;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfFru;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import com.ibm.hwmca.xfw.rsf.RsfUpdateableComponentInfo;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.hwmca.xfw.updates.UpdateableComponent;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 Provides the Java Remote Support Facility with methods to populate the request body
  with required attributes and data.

*/

public class  I_P_ProblemReportRequestBody extends XFrameRsfRequestBody
                                            implements I_P_ProblemReportAttributes
{
// persistent data
    private static class Persistent implements PersistentData
    {
        /**
         * Snapshot of the superclass state, handed back to the superclass constructor on restore.
         */
        PersistentData parentData;
        RsfMachineInfo failingMachInfo;
        Collection fruList;
        Date problemDate;
        String firmwareRelease;
        HashMap firmwareLevels;
        ArrayList notelogData;
        String stagingDirectory;
        String contact;
        String voiceNumber;
        String voiceNumber2;
        String modemNumber;
        String modemNumber2;

        String streetAddress1;
        String streetAddress2;
        String streetAddress3;
        String cityState;
        String country;
        String postalCode;
        String company;

        boolean storageRequest;

        /**
         * Every snapshot this class writes carries 1; on restore, notelogData and storageRequest
         * are read only when it is at least 1, otherwise storageRequest comes back false.
         */
        int version = 1;

        /** for serialization */
        private static final long serialVersionUID = 1L;

    }

    /**
     * Masks passed to Trace.trace: T is used for entry and exit points, F for detail and error
     * messages, D for the steps inside buildData.
     */
    private static final String TRACE_MASKT = "XRSFXF T";
    private static final String TRACE_MASKF = "XRSFXF F";
    private static final String TRACE_MASKD = "XRSFXF D";

   /**
    * Used to truncate character strings.
    */
    private static String blanks = "                                ";

    /**
      * System Code Page for EBCDIC translation
      */
    private static String EBCDIC = "Cp500";

    // values used for byte conversion
    private static int neg = 0xffffff00;

    // nulls for filler
    private static byte [] nulls = {(byte)0, (byte)0, (byte)0, (byte)0,
                                    (byte)0, (byte)0, (byte)0, (byte)0};

    /**
     * String built from the eight zero bytes; its substrings supply zero-filled fields, and
     * nullByte is the pad character for the Lpar Id field.
     */
    private static String  nullBytes = new String(nulls);
    private static char    nullByte = nullBytes.charAt(0);

    /**
     * Each field here except updateLevels has a twin in Persistent that the deserialization
     * constructor and getPersistentData copy by hand, so a new persistent field needs all three
     * places.
     */
    private RsfMachineInfo failingMachInfo = null;
    private Collection fruList = null;
    private Date problemDate;
    private String firmwareRelease = null;
    private HashMap firmwareLevels = new HashMap();
    /**
     * Gets one RsfUpdateableComponentInfo per component from initializeUpdateInfo(ManagedObject),
     * appended to rather than reset; it has no Persistent twin, so a restored body starts with an
     * empty list.
     */
    private Collection updateLevels = new ArrayList();
    private String stagingDirectory;
    private ArrayList notelogData = null;
    private boolean storageRequest = false;
    private String  contact;
    private String voiceNumber;
    private String voiceNumber2;
    private String modemNumber;
    private String modemNumber2;

    private String  streetAddress1;
    private String  streetAddress2;
    private String  streetAddress3;
    private String  cityState;
    private String  country;
    private String  company;
    private String  postalCode;

    /**
    * Initializes the I/P numbers
    */

    public static final String PREFERRED_MEDIA_TYPE = "6321";

    public static final String LANGUAGE = "2924";

   /**
    *
    * The name of the file created by the Firmware Update routine
    * containing info about each component
    *
	*/
    final static String DOWNLOAD_DATA_AREA = "iqzmsupd.dat";

   /**
    *
    * The release level to reset if only one adaptor EC is being reported
    *
    */
    public static final String GA1_RELEASE_LEVEL = "001";

   /**
    *
    * What I/P wants as a placeholder for the unused PMH number
    *
    */
    public static final String PMH_PLACEHOLDER = "     ";

	/**
	 * buildData appends this twice: once after the problem number and again right after the
	 * severity.
	 */
	public static final char SYMPTOM_TYPE = '1';



    /**
     * Bits of the request modifier and notelog header.
     */
     static byte baseRequestModifier = (byte)0x06; //0000 0110
     /**
      * assignByte(0x80) yields the byte -128 (1000 0000); OR-ed into the int request modifier it
      * sign-extends to 0xffffff80, and assignByte later trims the result back to one byte.
      */
     static byte fruListTruncated =  assignByte(0x80); //1000 0000
     static byte noteLogExists = (byte)0x40;  //0100 0000
     static byte fcdpExists = (byte)0x20; //0010 0000

     /**
      * Flag byte at the head of every notelog record: 0 when all lines fit in one 23-line record,
      * 0x40 when more than 23 lines are given.
      */
     static byte legacyNotelog = (byte)0; //0000 0000
     static byte extendedNotelog = (byte)0x40; //0100 0000

    /**
     * format I/P numbers for printing
     */
     private static NumberFormat nf2 = NumberFormat.getInstance();
     private static NumberFormat nf4 = NumberFormat.getInstance();

    /**
      * Used to build constant data for fru area
      */

     private static byte [] fruOffset = {(byte)0x03, (byte)0x7f};

    /**
     * maximum number of frus that can be within a problem report.
     * if there are more than 71, frus will be truncated
     */

     private final static int fruAreaLength = 1350;
     /**
      * Each FRU record from buildFruListData is 'P', a 4-character machine type, a 12-character
      * part number and a 2-character confidence level: 1 + 4 + 12 + 2 = 19.
      */
     private final static int oneFruLength = 19;
     /**
      * 1350 / 19 = 71 by integer division (71 * 19 = 1349), the most FRU records written;
      * buildData sets the truncated bit when the list holds more.
      */
     private final static int maxFrus = fruAreaLength/oneFruLength;

    private static final String NOTELOG="82";

    /**
     * constants for static initializers. Use here to avoid forward references
     */
    static {

// build number formats
         nf2.setMinimumIntegerDigits(2);
         // Minimum and maximum of 2 make nf2 print exactly two digits, so 3 becomes 03; nf4 pads
         // to four digits and drops grouping so a year prints with no separator.
         nf2.setMaximumIntegerDigits(2);
         nf4.setMinimumIntegerDigits(4);
         nf4.setGroupingUsed(false);

// build blanks string to length 192
         blanks = blanks+blanks+blanks+blanks+blanks+blanks;
    }

    // constructor
    public I_P_ProblemReportRequestBody()
    {
        // Stamps the report with the creation time; setDate can replace it, and formatDateTime
        // writes it into buildData.
        problemDate = new java.util.Date();
        storageRequest = false;
    }

    public I_P_ProblemReportRequestBody(boolean storageRequest)
    {
        problemDate = new java.util.Date();
        // Goes through setStorageRequest so the inherited request type is set along with the flag.
        setStorageRequest(storageRequest);
    }

    /**
     * deserialization constructor
     * @param data
     */
    public I_P_ProblemReportRequestBody(PersistentData data)
    {
        // Every cast assumes data is the nested Persistent written by getPersistentData; any other
        // PersistentData type throws ClassCastException.
        super(((Persistent)data).parentData);
        this.failingMachInfo = ((Persistent) data).failingMachInfo;
        this.fruList = ((Persistent) data).fruList;
        this.problemDate = ((Persistent) data).problemDate;
        this.firmwareRelease = ((Persistent) data).firmwareRelease;
        this.firmwareLevels = ((Persistent) data).firmwareLevels;
        this.stagingDirectory = ((Persistent) data).stagingDirectory;
        this.contact = ((Persistent) data).contact;
        this.voiceNumber = ((Persistent) data).voiceNumber;
        this.voiceNumber2 = ((Persistent) data).voiceNumber2;
        this.modemNumber = ((Persistent) data).modemNumber;
        this.modemNumber2 = ((Persistent) data).modemNumber2;

        this.streetAddress1 = ((Persistent) data).streetAddress1;
        this.streetAddress2 = ((Persistent) data).streetAddress2;
        this.streetAddress3 = ((Persistent) data).streetAddress3;
        this.cityState = ((Persistent) data).cityState;
        this.country = ((Persistent) data).country;
        this.postalCode = ((Persistent) data).postalCode;
        this.company = ((Persistent) data).company;

        int version = ((Persistent) data).version;
        if (version >= 1) {
            this.notelogData = ((Persistent) data).notelogData;
            this.storageRequest = ((Persistent) data).storageRequest;
        } else {
            this.storageRequest = false;
        }

//      in prior versions of this code only one notelog line
//      was permitted and they resided in an attribute.
//      create notelog with that data if notelog line exists in attribute
        String oldNoteLogData = getAttribute("Notelog");
        // A notelog list restored from the snapshot takes precedence; the attribute is wrapped as
        // a one-element list only when no list came back, so buildData still sets the notelog bit.
        if (notelogData == null && oldNoteLogData != null) {
            notelogData = new ArrayList();
            notelogData.add(oldNoteLogData);
        }
    }

    /**
     * serialization method
     */
    @Override
    public PersistentData getPersistentData()
    {
        Persistent result = new Persistent();
        // Nests the superclass snapshot so the restoring constructor can hand it to super before
        // reading its own fields.
        result.parentData = super.getPersistentData();
        result.failingMachInfo = this.failingMachInfo;
        result.fruList = this.fruList;
        result.problemDate = this.problemDate;
        result.firmwareRelease = this.firmwareRelease;
        result.firmwareLevels = this.firmwareLevels;
        result.stagingDirectory = this.stagingDirectory;
        result.notelogData = notelogData;
        result.storageRequest = this.storageRequest;
        result.contact = this.contact;
        result.voiceNumber = this.voiceNumber;
        result.voiceNumber2 = this.voiceNumber2;
        result.modemNumber = this.modemNumber;
        result.modemNumber2 = this.modemNumber2;

        result.streetAddress1 = this.streetAddress1;
        result.streetAddress2 = this.streetAddress2;
        result.streetAddress3 = this.streetAddress3;
        result.cityState = this.cityState;
        result.country = this.country;
        result.postalCode = this.postalCode;
        result.company = this.company;

        return result;
    }


    // this will set the correct requestType id
    public void setStorageRequest(boolean storageRequest)
    {
        this.storageRequest = storageRequest;
        // true selects request type sipap with type version 0; false clears requestType to null
        // and leaves requestTypeVersion as it was.
        if (storageRequest)
        {
            requestType ="sipap";
            requestTypeVersion = 0;
        }
        else
        {
            requestType = null;
        }
    }

    // return storageRequest status
    public boolean isStorageRequest()
    {
        return storageRequest;
    }

    // check for required attributes
    @Override
    public boolean isValid()
    {
        if (!super.isValid())
        {
            return false;
        }

        // Checks run in a fixed order and only the first missing item is reported in
        // invalidMessage; firmwareRelease stays null until an initializeUpdateInfo variant has
        // run.
        if (null == this.getAttribute("Problem Number"))
        {
            invalidMessage = "No problem number specified in attribute list";
        }
        else if (null == this.getAttribute("Component Id"))
        {
            invalidMessage = "No component id specified in attribute list";
        }
        else if (null == this.getAttribute("Severity"))
        {
            invalidMessage = "No severity specified in attribute list";
        }
        else if (null == this.getAttribute("Symptom String"))
        {
            invalidMessage = "No symptom string specified in attribute list";
        }
        else if (null == firmwareRelease)
        {
            invalidMessage = "Update information has not been initialized";
        }
        else
        {
            // Loading customer data here is what fills the contact, phone and address fields that
            // buildData lays out, so on a freshly built body isValid must succeed before
            // buildData.
            this.getCustomerInfo();
            return true;
        }
        Trace.trace(TRACE_MASKF, "I_P_ProblemReportRequestBody.isValid: "+invalidMessage);
        return false;
    }

    /**
    * Gets information about the update manager needed.
    */

    public void initializeUpdateInfo()
    {
        Trace.trace(TRACE_MASKT, " <> I_P_ProblemReportRequestBody::initializeUpdateInfo()");
        // Only the base release is taken; no component levels are recorded and stagingDirectory is
        // left unset by this variant.
        firmwareRelease = BaseRemoteSupportFacility.firmwareRelease;
        return;
    }

    /**
    * Gets information about the update manager needed.
    */

    public void initializeUpdateInfo(ManagedObject mo)
    {
        Trace.trace(TRACE_MASKT, "-> I_P_ProblemReportRequestBody::initializeUpdateInfo()");
        // The base release is the starting point; the loop below can only raise it.
        firmwareRelease = BaseRemoteSupportFacility.firmwareRelease;

// find the updateable components of the managed object
        if (mo == null)
        {
            Trace.trace(TRACE_MASKT,
              "<- I_P_ProblemReportRequestBody::initializeUpdateInfo() managed object null");
            return;
        }

        UpdateManager manager = UpdateManager.getUpdateManager();

        List components = manager.getComponentsByManagedObject(mo);
        Iterator i = components.iterator();

        while(i.hasNext())
        {
            Object component = i.next();
            try
            {
                UpdateableComponent updateComponent = (UpdateableComponent) component;
                updateLevels.add(new RsfUpdateableComponentInfo(updateComponent));

                String ecNumber = updateComponent.getECNumber();
                int stagedLevel = updateComponent.getStagedLevel();
                Trace.trace(TRACE_MASKF,
                    "initializeUpdateInfo component="+ecNumber+":"+ stagedLevel);

                // Duplicate EC numbers overwrite each other, so the last component listed supplies
                // the staged level for that key.
                firmwareLevels.put(ecNumber, new Integer(stagedLevel));

                String release = firmwareRelease;
                if (ecNumber.length() >= 7)
                {
                    // Characters 4 to 6 of the EC number are read as a release and compared as
                    // strings: with firmwareRelease 110, an EC such as ABCD123X gives 123, which
                    // compares greater and replaces it; EC numbers shorter than 7 characters leave
                    // the release alone.
                    release = ecNumber.substring(4, 7);

// keep the highest release found in the EC numbers
                    if (release.compareTo(firmwareRelease) > 0)
                    {
                        firmwareRelease = release;
                    }
                }
            }
            catch(ClassCastException cce)
            {
                // A component that fails the cast is traced and skipped before anything is
                // recorded for it in updateLevels or firmwareLevels.
                Trace.trace(TRACE_MASKF,
            "initializeUpdateInfo: component is not an UpdateableComponent but is a "+
                component.getClass());
            }
        }
        Trace.trace(TRACE_MASKF, "initializeUpdateInfo release="+firmwareRelease);

// get the location where the file will be written
        try
        {
          // Resolves the path of the download data file through file control; on HException the
          // fixed /tmp/hmc path is used instead.
          stagingDirectory = BaseFileControl.getFilePath(DOWNLOAD_DATA_AREA);
        }
        catch (HException e)
        {
          Trace.trace(TRACE_MASKT,
           "I_P_ProblemReportRequestBody::initializeUpdateInfo unable to use file control"+
             " to get staging path.  Using default of /tmp/hmc");
           stagingDirectory = "/tmp/hmc";
        }

        Trace.trace(TRACE_MASKT,
              "<- I_P_ProblemReportRequestBody::initializeUpdateInfo()");
    }

    /**
    * returns the staging directory
    */
    public String getStagingDirectory()
    {
        return stagingDirectory;
    }

    /**
    * returns the updates that need to be applied if there are any
    */
    @Override
    public Collection getUpdateLevels()
    {
        // Console requests delegate to the superclass list; others get the list built by
        // initializeUpdateInfo(ManagedObject), which is empty if that never ran.
        if (isConsoleRequest())
        {
            return super.getUpdateLevels();
        }
        return updateLevels;
    }

    /**
    * returns the staged firmware levels keyed by EC number
    */
    public HashMap getFirmwareLevels()
    {
        // Returns the live map, so changes made by a caller show up in this body and in its next
        // snapshot.
        return firmwareLevels;
    }

    /**
    * device data for a failing device
    */
    public void setFailingDeviceInfo(RsfMachineInfo deviceInfo)
    {
        this.failingMachInfo = deviceInfo;
    }

    /**
    * device data for a failing device
    */
    public RsfMachineInfo getFailingDeviceInfo()
    {
        return this.failingMachInfo;
    }

    /**
    * list of frus associated with the problem report
    */
    public void setFruList(Collection frus)
    {
        fruList = frus;
    }

    /**
    * list of frus associated with the problem report
    */
    public Collection getFruList()
    {
        return fruList;
    }

    /**
    * sets date of problem report
    */
    public void setDate(Date problemDate)
    {
        this.problemDate = problemDate;
    }

    /**
    * gets date of problem report
    */
    public Date getDate()
    {
        return problemDate;
    }

    /**
    * returns the list of notelog records
    */
   public java.util.ArrayList getNotelogs() {
       return notelogData;
   }

   /**
    * builds the notelog records and returns the first one
    */
   public String buildNotelog(String [] textLines) throws IllegalArgumentException {
        String noteLogData = null;

        if (textLines == null) {
            throw new IllegalArgumentException("Problem report notelog contains is null");
        }
        StringBuffer badBuffer = new StringBuffer("Line#:Length ");
        try {
            // Lines are packed 23 per record, and more than 23 sets the extended flag; for example
            // 50 lines give records of 23, 23 and 4 lines, each headed by its own line count.
            boolean multLogs = textLines.length > 23;
            // Each call replaces any earlier notelog list.
            notelogData = new java.util.ArrayList();

            // Each text line gets an 8-character prefix: these six bytes decoded as Cp500 plus two
            // spaces.
            byte [] recStruct = {(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0};
            recStruct[1]=(byte)'X';
            String recHeader = new String(recStruct, EBCDIC) + "  ";

            // Total line count as a two-byte big-endian value, decoded through Cp500 so each byte
            // becomes one character.
            String totRecs = new String(calcLength(textLines.length),EBCDIC);

            byte [] bits = new byte[1];
            if (multLogs) {
                bits[0] = extendedNotelog; //0100 0000 is at higher end of PRF
            }
            else {
                bits[0] = legacyNotelog; //0000 0000 indicate that this is an old style PRF
            }
            // Shared header that follows each record's own count: flag (1), total lines (2) and 15
            // zero characters (8 + 7), 18 characters in all.
            String baseNoteLogHeader = new String(bits, EBCDIC) + totRecs + nullBytes + nullBytes.substring(0, 7);

            int textLineNo = 0;
            int remainder = textLines.length;
            boolean badLines = false;

            while (textLineNo < textLines.length)
            {
                int numLines = Math.min(remainder,23);
                // With its own 2-character line count in front, a record has 20 header characters
                // plus 88 per line (8 prefix, 80 text), so a full 23-line record is 20 + 23 * 88 =
                // 2044 characters.
                StringBuffer buffer = new StringBuffer(new String(calcLength(numLines),EBCDIC));

                buffer.append(baseNoteLogHeader);
                for (int i = 0; i < 23 && textLineNo < textLines.length; i++)
                {
                    buffer.append(recHeader);
                    int textLength = textLines[textLineNo].length();
                    Trace.trace(TRACE_MASKF,
                        "I_P_ProblemReportRequestBody.buildNotelog: line #"+textLineNo+
                            "='"+textLines[textLineNo]+"'.");
                    // Lines over 72 characters are cut to 72 and padded with 8 spaces to fill the
                    // 80-character slot, and their zero-based index and length are logged in
                    // badBuffer, e.g. " 3:90" for a 90-character line at index 3.
                    if (textLength > 72)
                    {
                        badLines = true;
                        Trace.trace(TRACE_MASKF, "I_P_ProblemReportRequestBody.buildNotelog: "+
                                "line #"+textLineNo+" is "+textLength+
                                " characters long. Will be truncated");
                        badBuffer.append(" "+textLineNo+":"+textLength);
                        buffer.append(textLines[textLineNo++].substring(0,72)+"        ");
                    }
                    else
                    {
                        Trace.trace(TRACE_MASKF, "I_P_ProblemReportRequestBody.buildNotelog: "+
                            "line #"+textLineNo+" is "+textLength+
                            " characters long.");
                        buffer.append(textLines[textLineNo++]);
                        // Lines of at most 72 characters are padded with blanks to exactly 80;
                        // since blanks holds 192 spaces, 80 - textLength (8 to 80) is always in
                        // range.
                        buffer.append(blanks.substring(0,80-textLength));
                    }
                  remainder--;
                }
                notelogData.add(buffer.toString());
            }

            if (badLines) {
                // Added only when at least one line was cut; the value lists the index and
                // original length of each cut line.
                putAttribute ("Invalid Notelog lines truncated", badBuffer.toString());
            }

            // The caller gets only the first record; the rest are reached through getNotelogs.
            noteLogData = (String)notelogData.get(0);
        }
        catch (java.io.UnsupportedEncodingException uee) {
            noteLogData =  null;
        }
        return noteLogData;
    }

    /**
     * creates XML structure for fru log
     */
    private String buildFruListXmlFormat(boolean toString)
    {
        // A null or empty list produces no XML at all rather than an empty FRULIST element.
        if (fruList == null || fruList.isEmpty())
        {
            return "";
        }

        StringBuffer buffer = new StringBuffer("<FRULIST>");
        if (toString)
        {
            buffer.append('\n');
        }
        RsfFru fru = null;

        try {
            Iterator fruIterator = fruList.iterator();
            while (fruIterator.hasNext())
            {
                buffer.append("  ");
                fru = (RsfFru) fruIterator.next();

                buffer.append(" <FRU><PN>");
                buffer.append(fru.getPartNumber());
                buffer.append("</PN><PROB>");
                buffer.append(fru.getConfidenceLevel());
                buffer.append("</PROB></FRU>\n");
            }
        }
        catch (ClassCastException cce)
        {
            Trace.trace(TRACE_MASKF,
                "Object in fru list is not a RsfFru");
            // With toString true, a non-RsfFru element ends the list early and the partial XML is
            // still closed and returned; with false the ClassCastException propagates. The only
            // caller here, toString, passes true.
            if (!toString) {
                throw cce;
            }
        }

        buffer.append("</FRULIST>");
        if (toString)
        {
            buffer.append('\n');
        }
        return buffer.toString();
    }

    /**
     * format the frus in i/p expected form
     */
    private String buildFruListData()
    {
        // A null list gives an empty string, which buildData pairs with a zero length; an empty
        // list also yields an empty string, since the loop never runs.
        if (fruList == null)
        {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        RsfFru fru = null;
        int numFrus = 1;
        RsfMachineInfo mach;
        // FRU records carry the failing machine's type when one is set, otherwise the reporting
        // machine's.
        if (failingMachInfo != null) {
            mach = failingMachInfo;
        }
        else {
            mach = getReportingMachineInfo();
        }
        String type = RetainUtils.fixedLengthTextString(mach.getMachineType(),4);

        try {
            Iterator fruIterator = fruList.iterator();
            // numFrus starts at 1, so at most maxFrus (71) records of 19 characters, 1349
            // characters in all, are written, and later FRUs are dropped.
            while (fruIterator.hasNext() && numFrus <= maxFrus)
            {
                fru = (RsfFru) fruIterator.next();
                buffer.append('P');
                buffer.append(type);
                buffer.append(
                   RetainUtils.fixedLengthTextString(fru.getPartNumber(),12));
                buffer.append(
                   RetainUtils.fixedLengthTextString(fru.getConfidenceLevel(),2));
                numFrus++;
            }
        }
        catch (ClassCastException cce)
        {
            // A non-RsfFru element stops the loop; records built before it are kept.
            Trace.trace(TRACE_MASKF,"Object in fru list is not a RsfFru");
        }
        return buffer.toString();
    }

    private void getCustomerInfo()
    {
        CustomerInfoData data =
            CustomerInfoManager.
                getCustomerInfoManager().getCustomerInfo();

        // cityLength and stateLength are measured here from the trimmed admin values, before the
        // test defaults below, and the city/state join at the end uses these values rather than
        // any substituted ones.
        String city = data.getAdminCity().trim();
        String state = data.getAdminSubdivisionCode().trim();
        int cityLength = city.length();
        int stateLength = state.length();
        contact = data.getAdminName();

        voiceNumber = data.getAdminPhone();

        voiceNumber2 = data.getAdminAltPhone();

        modemNumber = data.getAdminFax();

        modemNumber2 = data.getAdminAltFax();

        streetAddress1 = data.getAdminStreetAddr();

        streetAddress2 = data.getAdminStreetAddr2();

        streetAddress3 ="";

        postalCode = data.getAdminPostalCode();

        country = data.getAdminCountryCode();

        company = data.getAdminCompany();

        // fill in test values for missing customer data
        if (CredentialUtils.credentialDataTest)
        {
            // Under the test-credential flag, null or blank fields get placeholder values;
            // voiceNumber2, modemNumber2 and streetAddress2 are left as read.
            if (cityLength == 0)
            {
                city = "Sampletown";
            }

            if (stateLength == 0)
            {
                state = "ST";
            }

            if (null == contact || contact.trim().length() == 0)
            {
                contact = "Sample HMC Test";
            }

            if (null == voiceNumber || voiceNumber.trim().length() == 0)
            {
                voiceNumber = "555-010-0100";
            }

            if (null == modemNumber || modemNumber.trim().length() == 0)
            {
                modemNumber = "555-010-0101";
            }

            if (null == streetAddress1 || streetAddress1.trim().length() == 0)
            {
                streetAddress1 = "100 Example Street";
            }

            if (null == postalCode || postalCode.trim().length() == 0)
            {
                postalCode = "00000";
            }

            if (null == country || country.trim().length() == 0)
            {
                country = "US";
            }

            if (null == company || company.trim().length() == 0)
            {
                Trace.trace(TRACE_MASKF, "IPProblemReport adding company");
                company = "HMC Test";
            }
        }

        if  (stateLength > 0)
        {
            // City and state share the 36-character cityState field in buildData, and ", " takes
            // 2, leaving 34 for both. Example: a 30-character city with a 6-character state
            // exceeds 34, so the city is cut to 28 and the result is 28 + 2 + 6 = 36.
            if (cityLength + stateLength > 34)
            {
                city = city.substring(0,34-stateLength);
            }
            cityState = city + ", " + state;
        }
        else
        {
            cityState = city;
        }
    }

    // complete the data string for a problem report
    public String buildData()
    {
       // Every field sits at a fixed position, so changing a width or the order shifts every later
       // field. The record opens with the two characters 20, then the reporting machine's type
       // (4), model (3), feature (4) and serial (9).
       StringBuffer data = new StringBuffer("20");

       RsfMachineInfo mach = getReportingMachineInfo();
       data.append(RetainUtils.fixedLengthTextString(mach.getMachineType(),4));
       data.append(RetainUtils.fixedLengthTextString(mach.getMachineModel(),3));
       data.append(RetainUtils.fixedLengthTextString(mach.getMachineFeature(),4));
       data.append(RetainUtils.fixedLengthTextString(mach.getMachineSerial(),9));
       // Lpar Id is forced to one character, padded with the zero character.
       data.append(RetainUtils.fixedLengthString(getAttribute("Lpar Id"),1,true,nullByte));
       // this prevents lrep number from exceeding 10 bcd
       data.append(RetainUtils.fixedLengthTextString(getAttribute("Problem Number"),10));
       data.append(' ');
       data.append(SYMPTOM_TYPE);
       // Four zero characters and eight spaces follow the symptom type.
       data.append(nullBytes.substring(0,4));
       data.append("       ");
       data.append(' ');
       // Contact and address fields come from getCustomerInfo through isValid or from a restored
       // snapshot; otherwise they are still null here.
       data.append(RetainUtils.fixedLengthTextString(contact,36));
       data.append(RetainUtils.fixedLengthTextString(voiceNumber,30));
       data.append(RetainUtils.fixedLengthTextString(voiceNumber2,30));
       data.append(RetainUtils.fixedLengthTextString(modemNumber,30));
       data.append(RetainUtils.fixedLengthTextString(modemNumber2,30));
       data.append(RetainUtils.fixedLengthTextString(streetAddress1,36));
       data.append(RetainUtils.fixedLengthTextString(streetAddress2,36));
       data.append(RetainUtils.fixedLengthTextString(streetAddress3,36));
       data.append(RetainUtils.fixedLengthTextString(cityState,36));
       data.append(RetainUtils.fixedLengthTextString(country,36));
       data.append(RetainUtils.fixedLengthTextString(postalCode,12));
       data.append(LANGUAGE);
       data.append(RetainUtils.fixedLengthTextString(company,36));
       data.append(PREFERRED_MEDIA_TYPE);
       // ec level 0 is the unknown level placeholder
       data.append("000");
       data.append(blanks.substring(0,4)); // onsite conn release date
       data.append(blanks.substring(0,3)); // onsite conn release level
       data.append(nullBytes.substring(0,2)); // EREP number
       data.append(RetainUtils.fixedLengthTextString(getAttribute("Component Id"),12));
       // firmwareRelease is appended without padding, so its length fixes where all later fields
       // fall; a release taken from an EC number is three characters.
       data.append(firmwareRelease); // Key EC
       data.append("  "); // Key Code
       data.append(blanks.substring(0,21)); //Key Name
       data.append(blanks.substring(0,78)); // Message ID
       data.append(nullBytes.substring(0,2)); // App specific data length


       // Either branch writes 21 characters: 'D' plus the failing machine's 4 + 3 + 4 + 9 fields,
       // or a blank plus 20 blanks.
       if (failingMachInfo != null)
       {
           Trace.trace(TRACE_MASKD, "I_P_Request.buildData: adding failing machine info");
           data.append('D');
           data.append(RetainUtils.fixedLengthTextString(failingMachInfo.getMachineType(),4));
           data.append(RetainUtils.fixedLengthTextString(failingMachInfo.getMachineModel(),3));
           data.append(RetainUtils.fixedLengthTextString(failingMachInfo.getMachineFeature(),4));
           data.append(RetainUtils.fixedLengthTextString(failingMachInfo.getMachineSerial(),9));
       }
       else
       {
           data.append(" ");
           data.append(blanks.substring(0,20));
       }
       data.append(blanks.substring(0,25)); // application data flags
// request modifier
       int requestModifier = baseRequestModifier;
       // Bits are OR-ed onto base 0x06: 0x80 for more than 71 FRUs, 0x40 for a non-empty notelog,
       // 0x20 when an FCDP attribute exists. With all three the int is 0xffffffe6, and assignByte
       // keeps its low byte 0xE6.
       if (fruList != null && fruList.size() > maxFrus)
       {
           Trace.trace(TRACE_MASKD, "I_P_Request.buildData: adding fru list too big bit");
           requestModifier |= fruListTruncated;
       }
       if (notelogData != null && !notelogData.isEmpty())
       {
           Trace.trace(TRACE_MASKD, "I_P_Request.buildData: adding notelog bit");
           requestModifier |= noteLogExists;
       }
       if (getAttribute("FCDP") != null) {
           Trace.trace(TRACE_MASKD, "I_P_Request.buildData: adding fcdp bit");
           requestModifier |= fcdpExists;
       }


       // The modifier byte is decoded through Cp500 into a single character; if that encoding is
       // unsupported, nothing is appended for it.
       byte [] rm = new byte[1];
       rm[0] = assignByte(requestModifier);
       try
       {
           data.append(new String(rm,EBCDIC));
       }
       catch (java.io.UnsupportedEncodingException uee)
       {}

       data.append("     "); // I/P server number
       // The date is 12 characters in yyyymmddhhmm form, or twelve zeros when unset.
       data.append(formatDateTime(problemDate));

       data.append(RetainUtils.fixedLengthTextString(getAttribute("Severity"),1));
       data.append(SYMPTOM_TYPE);
       // The symptom string fills 256 characters; after it come the two fruOffset bytes decoded as
       // Cp500, a two-byte FRU data length, and the FRU records.
       data.append(RetainUtils.fixedLengthTextString(getAttribute("Symptom String"),256));

       try
       {
           data.append(new String(fruOffset,EBCDIC));
       }
       catch (java.io.UnsupportedEncodingException uee)
       {}

       String fruData = buildFruListData();
       int fruLength;
       if (fruList == null)
       {
           fruLength = 0;
       }
       else
       {
           // This length is taken from the FRU data actually written, which stops after maxFrus
           // entries or at a bad element.
           fruLength = fruData.length();
       }

       try
       {
           // calcLength writes the length big-endian: 71 FRUs make 1349 characters, written as
           // bytes 5 and 69.
           data.append(new String(calcLength(fruLength),EBCDIC));
       }
       catch (java.io.UnsupportedEncodingException uee)
       {}
       data.append(fruData);
       return data.toString();
    }
    // get the data string for a problem report
    @Override
    public String toString()
    {
        // Debug text: superclass text, then the failing machine, then the FRUs as XML; unlike
        // buildData's path, this one swallows bad FRU elements.
        StringBuffer buffer = new StringBuffer(super.toString());
        if (failingMachInfo != null)
        {
            buffer.append(failingMachInfo.toString());
        }
        buffer.append(buildFruListXmlFormat(true));
        return buffer.toString();
    }

    // convert a signed int to a byte
    public static byte assignByte(int i)
    {
        // Returns the low eight bits of i either way: values up to 0x7f, negatives included, are
        // cast directly, and larger ones are first OR-ed with 0xffffff00. Example: 0x80 becomes
        // 0xffffff80 and then the byte -128; 0xE6 becomes -26.
        if (i <= 0x07f)
        {
            return (byte) i;
        }
        else
        {
            return (byte) (i | neg);
        }
    }

    // dateTime in the form "yyyymmddhhmm"
    private static String formatDateTime(java.util.Date inDate)
    {
        // A null date or the epoch instant yields twelve zeros instead of a timestamp.
        if (inDate == null || inDate.getTime() == 0)
        {
            return "000000000000";
        }
        // Calendar.getInstance uses the default time zone and locale, so the fields below are
        // local time.
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.setTime(inDate);

        StringBuffer buffer = new StringBuffer();

        buffer.append(nf4.format(date.get(Calendar.YEAR)));
        // Calendar.MONTH is zero-based, so month index 2 is written as 03.
        buffer.append(nf2.format(date.get(Calendar.MONTH)+1));
        buffer.append(nf2.format(date.get(Calendar.DAY_OF_MONTH)));
        buffer.append(nf2.format(date.get(Calendar.HOUR_OF_DAY)));
        buffer.append(nf2.format(date.get(Calendar.MINUTE)));

        return buffer.toString();
    }

      /**
       * this method calculates the appdatalength and total record length
       */
    private static byte [] calcLength(int length)
    {
        // Two-byte big-endian length: high byte length/256, low byte length%256; for example 300
        // gives 1 and 44.
        byte [] byteLength = new byte[2];
        byteLength[0] = (byte)(length/256);
        byteLength[1] = (byte)(length%256);
        return byteLength;
    }
}
