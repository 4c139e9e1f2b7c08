package com.ibm.sfp.p.p7ih.ems;

import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class represents a EMSMessage. 
 *
 */
public class EMSMessage {
	
	/*
	 * Conventions are relative to the expectation that
	 * EMSMessage objects will be accessed by other objects who
	 * have an adequate understanding of the EMSMessage specification.
	 */
	
	/** Default trace mask. */
	public static final String TRACE_MASKT = "XPAEMSMT";
	
	// the length of the EMSMessage header.
	public static final int EMS_HEADER_LENGTH = 7;
	public static final byte NOTIFY_TYPE_CUST_NOTIFY = 1; //indicates client is required to manually respond to EMS message
	public static final byte NOTIFY_TYPE_CALL_HOME = 16; //indicates messages to be sent to external service provider
	
	private byte[] m_bytes;		// bytes of the EMSMessage
	private ByteBuffer m_payload; // m_payload containing the rest of the packet (payload) as a byte buffer
	
	private byte m_messageVersion;
	private String m_clientID;
	private long   m_sequenceNumber;
	private long   m_creationTimestamp;
	private long   m_eventIDorRefcode;
	private String m_localLocation;
	private String m_recommendation;
	private String m_source;
	private String m_reason;
	private List<String>  m_fruList;
	private String m_enclosureMTMS;
		/**
		 * Fixed-width field with no length prefix. Padding is removed only by trim in the getter.
		 */
		private final int m_enclosureMTMSLength = 21;
	private String m_powerControllingMTMS;
		private final int m_powerControllingMTMSLength = 21;
	private byte m_notificationType;
	private Vector<String> m_neighborLocations;
	private String m_eedLocation;
	private String m_extendedDetails;
	
	/**
	 * Expected value of header bytes 0-3, as read by getEyeCatcher.
	 */
	public final long EMS_EYECATCHER = 0xEAEAEAEAL;
	
	{
		// initialize the neighbor location vector
		m_neighborLocations = new Vector<String>();
	} 
	
	/**
	 * Constructs an EMS message from the constituent header and payload components.
	 * 
	 * @param header	Header component of the EMS message (fixed length).
	 * @param payload	Payload component of the EMS message (variable length).
	 * @throws EMSMessageConstructionException - If there are any problems constructing the message from the 
	 * 		data passed into the constructor.
	 */
	public EMSMessage(ByteBuffer header, ByteBuffer payload) throws EMSMessageConstructionException {
	
		// Any failure while parsing, including a buffer that is too short, becomes
		// EMSMessageConstructionException. EMSListener answers that with status 1.
		try {
			// assign the header and payload to the appropriate member variable and extract the component fields
			assignAndLoadBytes(header,payload);
		} catch (Exception e) {
			// catch all exceptions
			e.printStackTrace();
			throw new EMSMessageConstructionException(e.toString());
		} // end try-catch
		
	} // end Constructor
	
	/**
	 * Constructs an EMS message from a specified byte array.
	 * 
	 * @param someBytes - The byte array
	 * @throws EMSMessageConstructionException - If there are any problems constructing the message from the data in <code>someBytes</code>.
	 */
	public EMSMessage(byte[] someBytes) throws EMSMessageConstructionException {
		
		try {
			// convert to byte buffer
			ByteBuffer header = ByteBuffer.wrap(someBytes, 0, 6);
			
			// get the remainder of the message as the payload
			ByteBuffer payload = ByteBuffer.wrap(someBytes, EMS_HEADER_LENGTH, someBytes.length - EMS_HEADER_LENGTH).slice();
			
			// assign the header and payload to the appropriate member variable and extract the component fields
			assignAndLoadBytes(header,payload);
		} catch (Exception e) {
			e.printStackTrace();
			throw new EMSMessageConstructionException(e.toString());
		} // end try-catch
	} // end Constructor EMSMessage
	
	/**
	 * Method THat extracts the bytes from <code>header</code> and <code>payload</code> and assigns them to the appropriate 
	 * class variables.
	 * 
	 * @param header	The bytes that constitute the header of the EMS message.
	 * @param payload	The bytes that constitute the payload of the EMS message.
	 * @throws IOException
	 * @throws BufferUnderflowException - If the byte buffer's current position is not smaller than its limit.
	 * @throws IndexOutOfBoundsException - If some method that adjusts the buffer's position is invoked when the buffer's position 
	 * 		attempts to exceed its limit.
	 */
	public void assignAndLoadBytes(ByteBuffer header, ByteBuffer payload) throws IOException, BufferUnderflowException, IndexOutOfBoundsException {
		// assign the header and payload to the appropriate member variable and extract the component fields
		m_bytes = Arrays.copyOfRange(header.array(), header.arrayOffset(), header.arrayOffset() + EMS_HEADER_LENGTH);
		// The payload is kept, not copied. loadFields reads from its current position and ends
		// with a rewind to 0, so it should arrive at position 0.
		m_payload = payload;
		
		// extract the message component fields
		loadFields();
	} // end assignAndLoadBytes()
	
	/**
	 * Method THat restores the bytes of an EMSMessage to a byte buffer for transmission.
	 * 
	 * @return	A new byte buffer holding the header and payload bytes.
	 */
	public ByteBuffer toByteBuffer() {
		// Assumes payload position 0 and limit equal to capacity. put advances the payload, so it
		// is rewound afterwards for later readers.
		ByteBuffer bb = ByteBuffer.allocate(EMS_HEADER_LENGTH+this.getPayload().capacity());
		bb.put(this.getHeader());
		bb.put(this.getPayload());
		
		// rewind the payload
		m_payload.rewind();

		return bb;
	} // end toByteBuffer()	
	
    /**
	 * Reads the eye catcher from the first four header bytes.
	 * 
	 * @return  The eye catcher of this message as an unsigned 32-bit value.
	 */
	public long getEyeCatcher() {
		long eyeCatcher = -1;
		
		int bytes[] = new int[4];
		bytes[0] = 0xFF & m_bytes[0];
		bytes[1] = 0xFF & m_bytes[1];
		bytes[2] = 0xFF & m_bytes[2];
		bytes[3] = 0xFF & m_bytes[3];
			
		// The int is negative when byte 0 is 0x80 or higher. Masking to long keeps it unsigned: EA
		// EA EA EA gives 3941264106, not -353703190.
		eyeCatcher = ((bytes[0] << 24) | (bytes[1] << 16) | (bytes[2] << 8) | bytes[3]) & 0xFFFFFFFFL;	
		return eyeCatcher;
	} // end getEyeCatcher()
	
	/**
	 * Method that obtains the header bytes for a given message.
	 * 
	 * @return	a byte buffer pointing the bytes that compromise the header of this message.
	 */
	public ByteBuffer getHeader(){
		return ByteBuffer.wrap(m_bytes);
	} // end getHeader()
	
	/**
	 * Method THat obtains the payload bytes for a given message.
	 *  
	 * @return	a byte buffer pointing the bytes that compromise the payload of this message.
	 */
	public ByteBuffer getPayload() {
		return m_payload;
	} // end getPayload()
	
	/**
	 * @return	The member variable signifying the operation made by this packet.
	 */
	public byte getOpCode() {
		// Header byte 4, right after the four eye catcher bytes.
		return m_bytes[4];
	} // end getOpCode()
	
	
	/**
	 * Method THat gets the length of the byte buffer beginning at index 5 of this message.
	 * 
	 * @return - The total packet length.
	 */
	public int getTotalPacketLength() {
		int totalPacketLength = -1;
		
		int bytes[] = new int[2];
		
		// get the bytes in power order
		bytes[0] = 0xFF & m_bytes[5];
		bytes[1] = 0xFF & m_bytes[6];
		
		// Bytes 5 and 6, high byte first: 0x01 0x2C gives 300.
		totalPacketLength = (bytes[0]<< 8) | bytes[1];
		return totalPacketLength;
	} // end getTotalPacketLength()
	
	/**
	 * Method THat loads all the fields from this class with the bytes from the byte buffers.
	 */
	public void loadFields() {
		
		// The order follows the wire layout. Each setter consumes its field from the payload's
		// current position, so reordering misreads every later field.
		setMessageVersion();
		setClientID();
		setSequenceNumber();
		setCreationTimestamp();
		setEventIDorRefcode();
		setLocalLocation();
		setRecommendation();
		setSource();
		setReason();
		setFRUList();
		setEnclosureMTMS();
		setPowerControllingMTMS();
		setNotificationType();
		setNeighborLocations();
		setEEDLocation();
		setExtendedDetails();
		
		// rewind the payload
		m_payload.rewind();
		
	} // end loadFields()
	
	/**
	 * Determines the message's version and stores the result.
	 * @throws BufferUnderflowException - If b the buffer's current position is not smaller than its limit.
	 */
	public void setMessageVersion() throws BufferUnderflowException {
		m_messageVersion = m_payload.get();
		
		logT("EMSMessage: setMessageVersion()");
	} // end setMessageVersion
	
	public byte getMessageVersion() {
		return m_messageVersion;
	}

	/**
	 * Extracts and stores the client ID of this message.
	 * 
	 * @throws IndexOutOfBoundsException 
	 * @throws BufferUnderflowException - If the byte buffer's current position is not smaller than its limit.
	 */
	public void setClientID() throws BufferUnderflowException, IndexOutOfBoundsException {
		// Variable strings are a 2-byte unsigned length followed by that many ASCII bytes.
		int client_id_length =0;
				
		// set the length of the client_id and then the client_id string
	    client_id_length = ByteUtils.convertBytesToUint16(m_payload);
	    m_clientID = ByteUtils.extractAsciiString(m_payload,client_id_length);

	    logT("EMSMessage: setClientID()");
	} 
	
	public String getClientID() {
		return m_clientID;
	}
	
	/**
	 * Extracts and stores the sequence number of this message.
	 *  
	 */
	public void setSequenceNumber() {
	    m_sequenceNumber = ByteUtils.getLongFromBytes(m_payload);
	  
	    logT("EMSMessage: setSequenceNumber()");
	}
	
	public long getSequenceNumber() {
		return m_sequenceNumber;
	}

	/**
	 * Extracts and stores the event timestamp of this message. 
	 * The timestamp is represented as a <code>long</code> type indicating the number of milliseconds since January 1, 1970 UTC.
	 * 
	 */
	public void setCreationTimestamp() {
		int year,month,day,hour,min,sec,hund; 
    
		// Each field is BCD: the hex digits are read as decimal, so 0x59 gives 59. A nibble above
		// 9, such as 0x5A, throws NumberFormatException and fails construction.
		year = Integer.valueOf(Integer.toHexString(ByteUtils.convertBytesToUint16(m_payload)),10).intValue();
	    month = Integer.valueOf(Integer.toHexString(ByteUtils.convertByteToUint8(m_payload)),10).intValue();
	    day = Integer.valueOf(Integer.toHexString(ByteUtils.convertByteToUint8(m_payload)),10).intValue();
	    hour = Integer.valueOf(Integer.toHexString(ByteUtils.convertByteToUint8(m_payload)),10).intValue();
	    min = Integer.valueOf(Integer.toHexString(ByteUtils.convertByteToUint8(m_payload)),10).intValue();
	    sec = Integer.valueOf(Integer.toHexString(ByteUtils.convertByteToUint8(m_payload)),10).intValue();
	    hund = Integer.valueOf(Integer.toHexString(ByteUtils.convertByteToUint8(m_payload)),10).intValue();
	    
	    // GMT-00:00 is UTC. clear() zeroes the milliseconds and other fields that getInstance
	    // filled from the current time.
	    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:00"));
	    cal.clear();
	    // Calendar months are 0-based.
	    cal.set(year, month-1, day, hour, min, sec);
	    // hund is hundredths of a second, so 45 adds 450 ms.
	    m_creationTimestamp = cal.getTimeInMillis() + 10L*hund;
	    
	    logT("EMSMessage: setCreationTimestamp()");
	}
	
	public long getCreationTimestamp() {
		return m_creationTimestamp;
	}
	
	/**
	 * Extracts and stores the Event ID or reference code of this message.
	 * The value is represented as a <code>long</code> type.
	 * 
	 */
	public void setEventIDorRefcode() {
		// Unsigned 32 bits, kept in a long so the top bit does not make it negative.
		m_eventIDorRefcode = ByteUtils.convertBytesToUint32(m_payload);
	   
		logT("EMSMessage: setEventIDorRefcode()");
	}
	
	/**
	 * Returns the variable referenced by <code>m_eventIDorRefcode</code> as an upper-case hexadecimal String.
	 * 
	 * @return The event ID or reference code.
	 */
	public String getEventIDorRefcode() {
		// No leading zeros: 0x00AB1234 is returned as AB1234.
		return Long.toHexString(m_eventIDorRefcode).toUpperCase();
	}
	
	/**
	 * Extracts and stores the local location of this message.
	 * 
	 */
	public void setLocalLocation() {
		int localLocationLength=0;
	  		
	    localLocationLength = ByteUtils.convertBytesToUint16(m_payload);
	    m_localLocation = ByteUtils.extractAsciiString(m_payload, localLocationLength);
	    
	    logT("EMSMessage: setLocalLocation()");
	   
	} 
	
	public String getLocalLocation() {
		return m_localLocation;
	}
	
	/**
	 * Extracts and stores the recommend action of this message.
	 * 
	 */
	public void setRecommendation() {
		int recommendationLength=0;
	    
	    recommendationLength = ByteUtils.convertBytesToUint16(m_payload);
	    m_recommendation = ByteUtils.extractAsciiString(m_payload, recommendationLength);
	 
	    logT("EMSMessage: setRecommendation()");
	} 
	
	public String getRecommendation() {
		return m_recommendation;
	}
	
	/**
	 * Extracts and stores the source of this message.
	 * 
	 */
	public void setSource() {	    
		int sourceLength=0;
	    
	    sourceLength = ByteUtils.convertBytesToUint16(m_payload);
	    m_source = ByteUtils.extractAsciiString(m_payload, sourceLength);
	   
	    logT("EMSMessage: setSource()");   
	} 
	
	public String getSource() {
		// Trimmed on read. The stored value keeps its padding.
		return m_source.trim();
	}
	
	/**
	 * Extracts and stores the reason of this message.
	 * 
	 */
	public void setReason(){
		int reasonLength = 0;
		reasonLength = ByteUtils.convertBytesToUint16(m_payload);
		m_reason = ByteUtils.extractAsciiString(m_payload, reasonLength);

		logT("EMSMessage: setReason()");   
	}
	
	public String getReason(){
		return m_reason;
	}

	/**
	 * Extracts and stores the field replaceable unit (FRU) list of this message.
	 * 
	 */
	public void setFRUList() {		
		
		// fruListLength counts entries, not bytes. Each entry carries its own 2-byte length.
		int fruListLength = ByteUtils.convertBytesToUint16(m_payload);
		m_fruList = new Vector<String>(fruListLength);
		int fruEntryLength = 0;
				
		for(int i=0; i < fruListLength; i++){
			fruEntryLength = ByteUtils.convertBytesToUint16(m_payload);
			m_fruList.add(ByteUtils.extractAsciiString(m_payload, fruEntryLength));
		}  
		
		logT("EMSMessage: setFRUList()");  
	}
	
	public List<String> getFRUList() {
		// Returns the internal list itself, not a copy.
		return m_fruList;
	}
	
	/**
	 * Extracts and stores the machine type/model (MTMS) of this message.
	 * 
	 */
	public void setEnclosureMTMS() {
		// Fixed 21 bytes with no length prefix.
		m_enclosureMTMS = ByteUtils.extractAsciiString(m_payload, m_enclosureMTMSLength);
		
		logT("EMSMessage: setEnclosureMTMS()");   
	}
	
	public String getEnclosureMTMS(){
		return m_enclosureMTMS.trim();
	}
	
	/**
	 * Extracts and stores the machine type/model (MTMS) of this message.
	 * 
	 */
	
	public void setPowerControllingMTMS(){
		m_powerControllingMTMS =  ByteUtils.extractAsciiString(m_payload, m_powerControllingMTMSLength);
		
		logT("EMSMessage: setPowerControllingMTMS()");   
	}
	
	public String getPowerControllingMTMS(){
		return m_powerControllingMTMS.trim();
	}


	/**
	 * Extracts and stores notification type of this message.
	 * 
	 */
	public void setNotificationType(){
		
		// Single byte. Values include NOTIFY_TYPE_CUST_NOTIFY and NOTIFY_TYPE_CALL_HOME.
		m_notificationType = m_payload.get();
		
		logT("EMSMessage: setNotificationType()"); 
		
	}
	
	public byte getNotificationType(){
		return m_notificationType;
	}

	/**
	 * Extracts and stores the neighbor locations of this message.
	 * 
	 */
	public void setNeighborLocations() {
		
	
		// Entries are added to the vector created at construction. It is not cleared here.
		int numberOfNeighbors = ByteUtils.convertBytesToUint16(m_payload);
		
		for(int i=0; i < numberOfNeighbors; i++){
			
			int neighborLength = ByteUtils.convertBytesToUint16(m_payload);
			m_neighborLocations.add(ByteUtils.extractAsciiString(m_payload, neighborLength));
		}  	
	
		logT("EMSMessage: setNeighborLocations()"); 
	} 

	/**
	 * Returns the internal vector itself, not a copy.
	 */
	public Vector<String> getNeighborLocations() {
		return m_neighborLocations;
	}
	
	/**
	 * Extracts and stores the EED location of this message.
	 * 
	 */
	public void setEEDLocation() {
		int eedLocationLength = 0;
		
		eedLocationLength = ByteUtils.convertBytesToUint16(m_payload);
		m_eedLocation = ByteUtils.extractAsciiString(m_payload, eedLocationLength);
	
		logT("EMSMessage: setEEDLocation()"); 
	} 
	
	public String getEEDLocation(){
		return m_eedLocation;
	}
	
	
	/**
	 * Extracts and stores the extended details of this message.
	 * 
	 */
	public void setExtendedDetails() {
		int extendedDetailsLength = 0;
	
		extendedDetailsLength = ByteUtils.convertBytesToUint16(m_payload);
		m_extendedDetails = ByteUtils.extractAsciiString(m_payload, extendedDetailsLength);
	
		logT("EMSMessage: setExtendedDetails()"); 
	} 
	
	public String getExtendedDetails(){
		return m_extendedDetails;
	}
	

	@Override
	public String toString() {
		// Only the reason is shown.
		StringBuilder sb = new StringBuilder("EMSMessage: ");
		sb.append("m_reason: "); sb.append(m_reason);
		return sb.toString();
	} // end toString()
	
	private void logT(String msg) {
		Trace.trace(TRACE_MASKT, msg);
	} // end logT()
}
