/*
 * Keeps a fixed set of TCP socket connections to a hardware server, each connection being a Socket
 * subclass bound to one virtual port object. The constructor opens every socket up front, locks it
 * and places it in the free list. getConnection moves the first free connection to the in-use list
 * and unlocks it, freeConnection moves it back, relocks it and wakes waiters, and
 * waitForConnection retries getConnection with timed waits on the pool monitor. A locked
 * connection rejects reconnect and send, so only a connection handed out by the pool can talk to
 * the server. Each send writes the request bytes, then reads a 32-byte header and the payload
 * length it declares, and returns header plus payload for the response object to parse.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.utils.RvProperty;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

abstract class AbstractHardwareServerConnectionPool<T> implements HardwareServerConnectionPool<T>
{

	/**
	 * Fixes the pool size; no connection is created after the constructor, so the free and in-use
	 * vectors together hold every connection this pool made.
	 */
	private int								maxNumConnections;
	private PETrace							peTrace			= null;
	private InetAddress						hwsIpAddress	= null;
	private int								hwsPortNum;
	private HardwareServerConnectionPort	hwsConnPort		= null;
	/**
	 * Connections in this vector are kept locked; those in inUseConnections are unlocked.
	 */
	private Vector<HardwareServerConnectionImpl> freeConnections	= null;
	private Vector<HardwareServerConnectionImpl> inUseConnections	= null;
	
	protected AbstractHardwareServerConnectionPool(PETrace inPETrace, InetAddress inHwsIpAddress, int inHwsPortNum, HardwareServerConnectionPort inHwsConnPort, int inMaxNumConnections) throws HardwareServerConnectionException {
		inPETrace.traceParameterizedMethodEntry(this, TraceFormat.MULTI_LINE, "AbstractHardwareServerConnectionPool", new String [] {"inPETrace", "inHwsIpAddress", "inHwsPortNum", "inHwsConnPort", "inMaxNumConnections"}, new Object [] {inPETrace, inHwsIpAddress, inHwsPortNum, inHwsConnPort, inMaxNumConnections});

		this.maxNumConnections	= inMaxNumConnections;
		// Both vectors are presized to the pool size, which is the most either can ever hold.
		this.freeConnections	= new Vector<HardwareServerConnectionImpl>(this.maxNumConnections);
		this.inUseConnections	= new Vector<HardwareServerConnectionImpl>(this.maxNumConnections);
		
		this.peTrace			= inPETrace;
		this.hwsIpAddress		= inHwsIpAddress;
		this.hwsPortNum			= inHwsPortNum;
		this.hwsConnPort		= inHwsConnPort;
 
		try {
			for (int i=0; i < maxNumConnections; i++) {		
				HardwareServerConnectionImpl hwsConnection = new HardwareServerConnectionImpl(this.peTrace, this.hwsIpAddress, this.hwsPortNum, this.hwsConnPort);
				// Locked before entering the free list so that a reference kept outside the pool
				// cannot send while the connection is idle.
				hwsConnection.lock();
				freeConnections.add(hwsConnection);
			}
		} catch (IOException e) {
			// An IOException from any socket opening aborts construction and surfaces as a
			// HardwareServerConnectionException.
			HardwareServerConnectionException	hwsExc = new HardwareServerConnectionException(e);
			peTrace.traceMethodExceptionExit(getClass(), "ctor", hwsExc);
			throw hwsExc;
		}

		peTrace.traceMethodExit(this, "ctor");
	}

	/**
	 * Method getConnection
	 * 
	 * @return the hardware server connection or null if no free connections are available.
	 * @throws HardwareServerConnectionException 
	 */
	public final synchronized HardwareServerConnection getConnection() throws HardwareServerConnectionException {
	
		peTrace.traceMethodEntry(this, "getConnection");
		
		HardwareServerConnectionImpl	hwsConnection = null;
		peTrace.traceObject("getConnection", "this.freeConnections.size()", TraceFormat.SINGLE_LINE, freeConnections.size());
		peTrace.traceObject("getConnection", "this.inUseConnections.size()", TraceFormat.SINGLE_LINE, inUseConnections.size());
		// Takes from the front while freeConnection appends at the back, so connections are handed
		// out in rotation.
		if (freeConnections.size() > 0) {			
			hwsConnection = freeConnections.firstElement();
			// Checked before removal, so an exception here leaves the connection in the free list
			// and the in-use list unchanged.
			verifyConnected(hwsConnection);
			freeConnections.removeElementAt(0);
			// Unlocked only once it leaves the free list, which lets the caller send requests and
			// reconnect.
			hwsConnection.unlock();
			inUseConnections.add(hwsConnection);		
		} else {
			peTrace.traceMessage(this, "getConnection", "There are no free connections.");
		}
		peTrace.traceObject("getConnection", "this.freeConnections.size()", TraceFormat.SINGLE_LINE, freeConnections.size());
		peTrace.traceObject("getConnection", "this.inUseConnections.size()", TraceFormat.SINGLE_LINE, inUseConnections.size());
		
		peTrace.traceMethodExit(this, TraceFormat.MULTI_LINE, "getConnection", hwsConnection);
		return hwsConnection;
	}
	
	@Override
	public boolean containsConnection(HardwareServerConnection inHwsConnection) {
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "containsConnection", new String [] {"inHwsConnection"}, new Object [] {inHwsConnection});
		// contains relies on HardwareServerConnectionImpl.equals, which includes the per-instance
		// connection number, so a different connection to the same host and port does not match.
		boolean isConnPartOfPool = freeConnections.contains(inHwsConnection) || inUseConnections.contains(inHwsConnection);
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "containsConnection", isConnPartOfPool);
		return isConnPartOfPool;
	}

	private void verifyConnected(HardwareServerConnectionImpl hwsConnection) throws HardwareServerConnectionException {
		// A reconnect is tried only when the socket is not connected; a false result becomes an
		// exception, and an exception thrown by reconnect propagates unchanged.
		if (!hwsConnection.isConnected() && !hwsConnection.reconnect()) {
			HardwareServerConnectionException	hwsExc = new HardwareServerConnectionException("Unable to connect to hardware server");
			peTrace.traceMethodExceptionExit(getClass(), "getConnection", hwsExc);
			throw hwsExc;
		}
	}
	
	/**
	 * Three outcomes: an in-use connection goes back to the free list, an already-free connection
	 * is left as is without error, and anything else, including objects of another class, throws.
	 */
	public synchronized void freeConnection(HardwareServerConnection inHwsConnection) throws HardwareServerException {
	
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "freeConnection", new String [] {"inHwsConnection"}, new Object [] {inHwsConnection});
		peTrace.traceObject("freeConnection", "this.freeConnections.size()", TraceFormat.SINGLE_LINE, freeConnections.size());
		peTrace.traceObject("freeConnection", "this.inUseConnections.size()", TraceFormat.SINGLE_LINE, inUseConnections.size());
		if (inHwsConnection instanceof HardwareServerConnectionImpl) {
			if (inUseConnections.contains(inHwsConnection)) {
				inUseConnections.remove(inHwsConnection);
				
				/* Lock the connection while it sits in the free pool. */
				((HardwareServerConnectionImpl)inHwsConnection).lock();
				
				freeConnections.addElement((HardwareServerConnectionImpl)inHwsConnection);
				// Wakes threads blocked in waitForConnection, which wait on this same monitor.
				notifyAll();
			} else if (!freeConnections.contains(inHwsConnection)) {
				HardwareServerConnectionException	hwsExc = new HardwareServerConnectionException("The input connection object (" + inHwsConnection.toString() + " was not created by this pool.");
				peTrace.traceMethodExceptionExit(getClass(), "freeConnection", hwsExc);
				throw hwsExc;
			}
			peTrace.traceObject("freeConnection", "this.freeConnections.size()", TraceFormat.SINGLE_LINE, freeConnections.size());
			peTrace.traceObject("freeConnection", "this.inUseConnections.size()", TraceFormat.SINGLE_LINE, inUseConnections.size());
			
			peTrace.traceMethodExit(this, "freeConnection");
			return;
		}
		
		HardwareServerConnectionException	hwsExc = new HardwareServerConnectionException("The input connection object was not created by this pool.");
		peTrace.traceMethodExceptionExit(getClass(), "freeConnection", hwsExc);
		throw hwsExc;
	}
	
	public synchronized HardwareServerConnection waitForConnection(int maxWaitTimeInSeconds) throws HardwareServerConnectionException {

		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "waitForConnection", new String [] {"maxWaitTimeInSeconds"}, new Object [] {maxWaitTimeInSeconds});
		
	    // Converts seconds to milliseconds, for example 30 becomes 30000. With 0, wait blocks
	    // until notified and the elapsed check of at least 0 then ends the loop.
	    long maxWaitTimeInMilliseconds	= maxWaitTimeInSeconds * 1000;
	    long startTime					= new Date().getTime();

	    HardwareServerConnection hwsConnection = null;
	    while( ( hwsConnection = getConnection() ) == null) {
	        try   {
	            // wait releases the pool monitor so freeConnection can run; it returns on
	            // notifyAll, on timeout or spuriously, and an interrupt is swallowed so the loop
	            // goes on to the deadline check.
	            wait(maxWaitTimeInMilliseconds);
	        }
	        catch(InterruptedException e) {
	        }

	        // Did we wait too long?
            if(new Date().getTime()-startTime >= maxWaitTimeInMilliseconds) {
            	// Leaving here returns null, the same result getConnection gives when nothing is
            	// free.
            	break;
            }
	    }

	    peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "waitForConnection(maxWaitTimeInSeconds)", hwsConnection);
	    return hwsConnection;
	}
		
	/**
	 * Builds a single connection outside any pool from the configured address and port. A
	 * non-numeric port setting makes Integer.valueOf throw NumberFormatException before the try
	 * block.
	 */
	static HardwareServerConnection getHardwareServerQueryConnection(PETrace inPETrace) throws HardwareServerException {
	
		inPETrace.traceMethodEntry(AbstractHardwareServerConnectionPool.class, "getHardwareServerQueryConnection");
		HardwareServerConnection	hwsConnection	= null;
		InetAddress					hwsIpAddress	= null;
		int 						hwsPortNum		= Integer.valueOf(RvProperty.HWS_PORT_NUMBER.getValue());
		
		try {
			// An unresolvable host name raises UnknownHostException, an IOException, so it is
			// wrapped like a socket failure.
			hwsIpAddress = InetAddress.getByName(RvProperty.HWS_IP_ADDRESS.getValue());
			inPETrace.traceMessage(AbstractHardwareServerConnectionPool.class, "getHardwareServerQueryConnection", "Getting connection for IP address=" + hwsIpAddress.getHostAddress());
			// The connection is never locked, so the caller can send on it at once. It uses the
			// port-zero object, and query commands skip the virtual port check in sendRequest.
			hwsConnection = new HardwareServerConnectionImpl(inPETrace, hwsIpAddress, hwsPortNum, HardwareServerConnectionPortZero.INSTANCE);
		} catch (IOException e) {
			HardwareServerConnectionException	hwsExc = new HardwareServerConnectionException(e);
			inPETrace.traceMethodExceptionExit(AbstractHardwareServerConnectionPool.class, "getHardwareServerQueryConnection", hwsExc);
			throw hwsExc;
		}
		
		inPETrace.traceMethodExit(AbstractHardwareServerConnectionPool.class, TraceFormat.SINGLE_LINE, "getHardwareServerQueryConnection", hwsConnection);
		return hwsConnection;
	}
		
	@Override
	protected void finalize() throws Throwable {
		
		// Only idle connections are closed; connections still in use stay with their holders.
		for (HardwareServerConnectionImpl hwsConnection : freeConnections) {
			hwsConnection.terminate();
		}
		freeConnections	= null;
	}
		
	/**
	 * The connection is the socket itself, so the Socket constructor call below opens the TCP
	 * connection.
	 */
	protected static final class HardwareServerConnectionImpl extends Socket implements HardwareServerConnection {
	
		static final int 				DEFAULT_HARDWARE_SERVER_PORT	= 8877;
		/**
		 * Shared counter that gives each instance its connectionNumber, starting at 0 for the
		 * first one.
		 */
		private static int 				CONNECTION_NUMBER				= 0;		
		
		private PETrace 				peTrace 						= null;
		private HardwareServerConnectionPort hwsVport						= null;
		private boolean					isLocked						= false;
		
		private int						connectionNumber				= CONNECTION_NUMBER++;

		protected HardwareServerConnectionImpl(PETrace inPETrace, InetAddress inHwsIpAddress, int inHwsPort, HardwareServerConnectionPort inHwsVport) throws IOException {
	
			// The Socket constructor connects immediately and throws IOException if the server
			// cannot be reached.
			super(inHwsIpAddress, inHwsPort);
			
			peTrace = inPETrace;
			hwsVport = inHwsVport;
		}
	
		/**
		 * Method reconnect
		 * 
		 * @return whether the socket is connected afterwards
		 * @throws HardwareServerConnectionException 
		 */
		public synchronized boolean reconnect() throws HardwareServerConnectionException {

			peTrace.traceMethodEntry(this, "reconnect");
			boolean	isReconnected = false;
			
			// Rejected while the pool holds the connection in its free list.
			verifyNotLocked();
			try {
				// Connects again to the address the socket was last connected to; an IOException
				// is reported with the host and port.
				connect(getRemoteSocketAddress());
				isReconnected = isConnected();
			} catch (IOException e) {
				StringBuffer msgBuffer = new StringBuffer("Caught exception trying to connect the hardware server socket for ipAddress=");
				msgBuffer.append(getInetAddress().getHostAddress()).append(" port=");
				msgBuffer.append(getPort()).append(":  ");
				msgBuffer.append(e.toString());
				throw new HardwareServerConnectionException(msgBuffer.toString(), e);
			}

			peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "reconnect", isReconnected);
			return isReconnected;
		}
	
		/**
		 * Guards every operation that would use the socket on behalf of a caller.
		 */
		private void verifyNotLocked() throws HardwareServerConnectionException {

			if (isLocked) {
				HardwareServerConnectionException	hwsExc = new HardwareServerConnectionException("This instance is locked by the hardware server connection pool that created it.");
				peTrace.traceMethodExceptionExit(getClass(), "reconnect", hwsExc);
				throw hwsExc;
			}
		}
	
		/**
		 * Method sendRequest
		 * 
		 * @param hwsRequest
		 * @param hwsResponse
		 * @throws HardwareServerException 
		 */
		public synchronized void sendRequest(HardwareServerRequest hwsRequest, HardwareServerResponse hwsResponse) throws HardwareServerException {

			// Only the class names of request and response are traced, not their contents.
			peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "sendRequest", new String [] {"hwsRequest", "hwsResponse"}, new Object [] {hwsRequest.getClass().getSimpleName(), hwsResponse.getClass().getSimpleName()});
			verifyNotLocked();
			
			// Compare the virtual port of the outbound request with the virtual port number used to create this object.
			int inHwsRequestVportNumber = hwsRequest.getVirtualPort();
			// Non-query requests must carry this connection's virtual port number; for example a
			// request for port 3 on a connection built with port 0 throws, unless it is a query.
			if (!hwsRequest.isQueryCommand() && (inHwsRequestVportNumber != hwsVport.getVirtualPortNumber())) {
				HardwareServerException	hwsExc = new HardwareServerException("The virtual port number (" + inHwsRequestVportNumber + ") in the request does not match the virtual port number (" + hwsVport.getVirtualPortNumber() + ") for this connection pool.");
				peTrace.traceMethodExceptionExit(getClass(), "sendRequest", hwsExc);
				throw hwsExc;
			}
			// The response parses the full buffer, which begins with the 32-byte header followed
			// by the payload.
			byte[]											hwsRequestBytes		= hwsRequest.toBytes();
			byte[]											hwsResponseBuffer	= sendRequest(hwsRequestBytes);
			hwsResponse.parse(hwsResponseBuffer);
			
			peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "sendRequest", TraceReturnVoid.INSTANCE);
		}
		
		/**
		 * Method sendRequest
		 * 
		 * @param hwsRequestBytes
		 * @return hwsResponseBuffer
		 * @throws HardwareServerException 
		 */
		public synchronized byte[] sendRequest(byte[] hwsRequestBytes) throws HardwareServerException {

			peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "sendRequest", new String [] {"hwsRequestBytes"}, new Object [] {"byte[" + hwsRequestBytes.length + "]"});
			// Dumped before the lock check, so a request that is then rejected still appears in
			// the trace.
			HardwareServerRequest.dump(this, peTrace, hwsRequestBytes, true);
			verifyNotLocked();
			
			byte[] hwsResponseBuffer	= null;
			
			if (!isConnected()) {
				// A false result from reconnect becomes an exception here, while an exception
				// thrown by reconnect passes through unchanged.
				if (!reconnect()) {
					throw new HardwareServerException("No connection to hardware server at " + getInetAddress().getHostAddress());
				}
			}
			
			try {
				peTrace.traceMessage(this, "sendRequest", "Writing to the output stream.");
	            getOutputStream().write(hwsRequestBytes);
	            peTrace.traceMessage(this, "sendRequest", "Flushing the output stream.");
	            // Flushed before reading so the whole request has reached the server before the
	            // read blocks.
	            getOutputStream().flush();
				hwsResponseBuffer = readResponse(new DataInputStream(getInputStream()));
			} catch (IOException e) {
				throw new HardwareServerException("Caught exception trying to get I/O streams from socket at " + getInetAddress().getHostAddress(), e);
			}
			peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "sendRequest(byte[])", TraceReturnVoid.INSTANCE);
			
			return hwsResponseBuffer;
		}
	
		/**
		 * Method readResponse
		 * 
		 * @param inStream
		 * @return hwsResponseBuffer header and payload bytes
		 * @throws HardwareServerException
		 * @throws HardwareServerMessageParseException
		 */
		private byte[] readResponse(DataInputStream inStream) throws HardwareServerException, HardwareServerMessageParseException {
	
			peTrace.traceMethodEntry(this, "readResponse");
			byte[]							hwsResponseBuffer		= null;
			ByteArray						hwsByteArrayObj			= new ByteArray();
			
			try {
				// The header has a fixed length of 32 bytes; a single read may return fewer, hence
				// the loop.
				byte[]							hwsHeaderBytes			= new byte[32];
				
				int								totalBytesRead			= 0;
				int								bytesRead				= 0;
				while (totalBytesRead < 32) {
					peTrace.traceObject(null, TraceFormat.SINGLE_LINE, "Reading header bytes from input stream.");
					// Fills only the part still missing; for example after 20 bytes the next read
					// asks for 12 bytes at offset 20.
					bytesRead = inStream.read(hwsHeaderBytes, totalBytesRead, 32 - totalBytesRead);
					peTrace.traceMessage("Read " + bytesRead + " bytes from input stream:");
					peTrace.dumpBytes(hwsHeaderBytes, PETrace.HexDumpFormat.SIXTEEN_BY_FOUR);
					
					if (bytesRead >= 0) {
						totalBytesRead += bytesRead;
					} else if (totalBytesRead < 32) {
						// End of stream before all 32 header bytes arrive means no complete header
						// can be parsed.
						throw new HardwareServerException("End of socket input stream reached before hardware server packet header read.");
					}
				}
				
				// The header goes into the accumulator first so that the returned buffer begins
				// with it.
				hwsByteArrayObj.append(ByteArray.extractBytes(hwsHeaderBytes, 0, 32, false));
				HardwareServerPacketHeader		hwsHeader				= HardwareServerPacketHeader.parse(hwsHeaderBytes);
				
				// Payload chunks are read through a buffer as large as the socket's receive
				// buffer.
				byte[]							hwsInputBuffer			= new byte[getReceiveBufferSize()];
			    
			    int								payloadLength			= hwsHeader.getLength();
			    peTrace.traceObject("payloadLength", TraceFormat.SINGLE_LINE, payloadLength);
			    
			    totalBytesRead = 0;
			    // Accumulates chunks until the declared length is reached; for example with a
			    // length of 100, reads of 60 and 40 end the loop and yield a 132-byte buffer. End
			    // of stream ends the loop early with whatever arrived, and a read of 0 bytes
			    // simply repeats.
			    while (totalBytesRead < payloadLength) {
					bytesRead = inStream.read(hwsInputBuffer);
					peTrace.traceMessage("Read " + bytesRead + " bytes from input stream:");
					if (bytesRead > 0) {
						totalBytesRead += bytesRead;
						
						byte[] payloadBytes = ByteArray.extractBytes(hwsInputBuffer, 0, bytesRead, false);
						peTrace.dumpBytes(payloadBytes, PETrace.HexDumpFormat.SIXTEEN_BY_FOUR);
						
						hwsByteArrayObj.append(payloadBytes);
					} else if (bytesRead == -1) {
						break;
					}
				}
			    
			    hwsResponseBuffer = hwsByteArrayObj.getBytes();
	
				} catch (IOException e) {
					// Read failures are reported as a parse exception naming the host and port.
					StringBuffer	msgBuffer	= new StringBuffer("Caught exception reading response via hardware server socket for ipAddress=");
					msgBuffer.append(getInetAddress().getHostAddress()).append(" port=");
				msgBuffer.append(getPort()).append(":  ");
				msgBuffer.append(e.toString());
				peTrace.traceThrowable(e, HardwareServerMessageParseException.class);
				throw new HardwareServerMessageParseException(msgBuffer.toString(), e);
			}
			
			HardwareServerResponse.dump(this, peTrace, hwsResponseBuffer, false);
			peTrace.traceMethodExit(this, "readResponse");
			return hwsResponseBuffer;
		}	
	
		/**
		 * Method terminate
		 * 
		 * @throws HardwareServerConnectionException 
		 */
		public synchronized void terminate() throws HardwareServerConnectionException {

	        peTrace.traceMethodEntry(this, "terminate");
	        try {
				// Closing the socket ends the connection; the lock flag plays no part in this.
				close();
			} catch (IOException e) {
				StringBuffer msgBuffer = new StringBuffer("Caught exception trying to close hardware server socket for ipAddress=");
				msgBuffer.append(getInetAddress().getHostAddress()).append(" port=");
				msgBuffer.append(getPort()).append(":  ");
				msgBuffer.append(e.toString());
				HardwareServerConnectionException hwsExc = new HardwareServerConnectionException(msgBuffer.toString(), e);
				peTrace.traceMethodExceptionExit(getClass(), "terminate", hwsExc);
				throw hwsExc;
			}
	        peTrace.traceMethodExit(this, "terminate");
		}
		
		@Override
		public HardwareServerConnectionPort getConnectionPort()
		{
			return hwsVport;
		}
	
		/**
		 * Package-visible so that pool code can identify a connection in tests and traces.
		 */
		int getConnectionNumber() {
			return connectionNumber;
		}
		
		@Override
		public Map traceObjectAttributes() {
			
			LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<String,Object>();
			objAttrMap.put("hwsIpAddress", this.getInetAddress());
			objAttrMap.put("hwsPort", this.getPort());
			objAttrMap.put("hwsVport", hwsVport);
			objAttrMap.put("connectionNumber", connectionNumber);
			return objAttrMap;
		}

		/* finalize
		 * 
		 *  @see java.lang.Object#finalize()
		 */
		@Override
		protected void finalize() {
			
			peTrace.traceMethodEntry(this, "finalize");
			
			try {
				terminate();
			} catch (HardwareServerConnectionException e) {
				peTrace.traceMessage("Caught exception terminating the hardware server connection:  " + e.toString());
			}
			peTrace.traceMethodExit(this, "finalize");

			this.hwsVport = null;
			this.peTrace = null;
		}

		/**
		 * Package-private so that only the pool code locks a connection.
		 */
		void lock() {
	
			peTrace.traceMethodEntry(this, "lock");
			isLocked = true;
			peTrace.traceMethodExit(this, "lock");
		}
		
		/**
		 * Private to the nested class yet callable by the enclosing pool, which unlocks a
		 * connection only as it leaves the free list.
		 */
		private void unlock() {
	
			peTrace.traceMethodEntry(this, "unlock");
			isLocked = false;
			peTrace.traceMethodExit(this, "unlock");
		}
		
		public boolean equals(Object inObj) {
			
			boolean	isEqual	= false;
			if (inObj != null) {
				if (inObj instanceof HardwareServerConnectionImpl) {
					// Because each instance draws its own number from the counter, two separate
					// connections to the same host, port and virtual port compare unequal.
					isEqual =	this.getInetAddress().equals(((HardwareServerConnectionImpl)inObj).getInetAddress()) &&
								this.getPort() == ((HardwareServerConnectionImpl)inObj).getPort() &&
								this.hwsVport.equals(((HardwareServerConnectionImpl)inObj).hwsVport) &&
								this.connectionNumber == ((HardwareServerConnectionImpl)inObj).connectionNumber;
				}
			}
			return isEqual;
		}
	}
	
	@Override
	public Map traceObjectAttributes() {
		
		// Trace attributes describe the target server and virtual port; the pool size and list
		// contents are traced separately by the methods that change them.
		LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<String,Object>();
		objAttrMap.put("hwsIpAddress", this.hwsIpAddress);
		objAttrMap.put("inHwsPortNum", this.hwsPortNum);
		objAttrMap.put("hwsConnPort", this.hwsConnPort);
		return objAttrMap;
	}
}
