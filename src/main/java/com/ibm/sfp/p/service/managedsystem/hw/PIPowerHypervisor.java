/*
 * Adapts one managed system (a CEC) to the PowerHypervisor interface. Power-domain lock,
 * service-procedure, HCA and SPCN calls go to a PIHSCCECClient, and element-level activate,
 * deactivate, service-lock and service-effect calls go to a PIIoConcurrentMaintenance built for
 * the same MTMS. Instances come from create, which wraps a given client and returns a new object
 * on each call, or from getInstance, which builds its own client from an MTMS string and caches
 * the object in INSTANCE_MAP. Each forwarding method traces its entry, converts client failures
 * into FspCommandException after tracing the exception exit, and traces a normal exit only on
 * success.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.io.PIIoConcurrentMaintenance;
import com.ibm.sfp.p.service.managedsystem.PIFspCommandException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class PIPowerHypervisor implements PowerHypervisor
{
	/**
	 * Cache of instances keyed by MTMS string, read and filled only by getInstance under the class
	 * lock; objects made through create are never added, so two create calls for the same CEC give
	 * two separate objects.
	 */
	static public HashMap <String, PIPowerHypervisor> INSTANCE_MAP = new HashMap<String, PIPowerHypervisor>();
	
	/**
	 * MTMS of this CEC, either computed from the client's type/model and serial or taken as given
	 * by getInstance; it is passed to PIIoConcurrentMaintenance and is the only attribute
	 * traceObjectAttributes reports.
	 */
	private String              strCecMtms     = null;
	/**
	 * Client that handles every HSC call except the element-level ones; no constructor leaves it
	 * null, because each one throws first.
	 */
	private PIHSCCECClient      cecClient      = null;
	/**
	 * Handles fruLevelActivate, fruLevelDeactivate, setServiceLock, resetServiceLock and
	 * displayServiceEffect; it is built last in each constructor because it needs the MTMS.
	 */
	private PIIoConcurrentMaintenance ioConcMaint = null;
	/**
	 * Stored without a null check, yet every forwarding method calls it first, so callers must
	 * pass a non-null tracer or those methods fail with NullPointerException.
	 */
	private PETrace			peTrace			 = null;		
	
	
	
	
	/**
	 * Synchronized on the class, so it never runs while getInstance is running; it fails with
	 * PIFspCommandException when cecClient is null or when the host name or MTMS lookup fails.
	 */
	public final static synchronized PIPowerHypervisor create( PETrace PETrace, PIHSCCECClient cecClient )
														throws PIFspCommandException 
	{
		PIPowerHypervisor pHyp=null;
		
	
		 pHyp = new PIPowerHypervisor( PETrace, cecClient );
		
		return pHyp;
	} 
	
	/**
	 * Same as the two-argument create, except that userData and serviceableElement are passed
	 * through to the PIIoConcurrentMaintenance the constructor builds.
	 */
	public final static synchronized PIPowerHypervisor create( PETrace PETrace, PIHSCCECClient cecClient, Map userData, ServiceableElement serviceableElement )
															throws PIFspCommandException 
	{
		PIPowerHypervisor pHyp=null;
		
		
		pHyp = new PIPowerHypervisor( PETrace, cecClient, userData, serviceableElement );
		
	
		return pHyp;		
	} 
	
	/**
	 * Creates an instance of this class. 
	 * 
	 * @param cecClient    The PIHSCCECClient to use for all HSC interactions.
	 * @throws PIFspCommandException
	 */
	private PIPowerHypervisor( PETrace peTrace, PIHSCCECClient cecClient )
									throws PIFspCommandException 
	{
		
		super();	
		// The default is replaced inside the try; if the host lookup throws, construction fails
		// instead, so the default never reaches PIIoConcurrentMaintenance.
		String hostName="unknown";
		String version = null;
		// Checked before the try so the caller gets this message rather than a wrapped
		// NullPointerException from getCecMtms.
		if ( cecClient == null )
		{
			String strMsg = "The 'cecClient' input parameter must be a non-null value.";
			throw new PIFspCommandException( strMsg );
		} // end if
		
		// The same fixed string is the version argument for PIIoConcurrentMaintenance in every
		// constructor.
		version = "root/ibmhscS1_0";
		version = "root/ibmhscS1_0";		
		
		// Catches any Exception, including UnknownHostException from the host lookup and
		// PIFspCommandException from getCecMtms, and wraps it in a new PIFspCommandException.
		try
		{
			
			hostName = InetAddress.getLocalHost().getHostName();					
			this.peTrace = peTrace;
			this.cecClient = cecClient;
			// Must run after the client is known and before PIIoConcurrentMaintenance is created,
			// since that object is keyed by this MTMS.
			this.strCecMtms = getCecMtms(cecClient);
			ioConcMaint = new PIIoConcurrentMaintenance( hostName, this.strCecMtms, true, version);
			
		} 
		catch ( Exception e )
		{
			throw new PIFspCommandException( e );
		} // end try
	} // end method()
	
	/**
	 * Creates an instance of this class. 
	 * 
	 * @param cecClient    The PIHSCCECClient to use for all HSC interactions.
	 * @throws PIFspCommandException
	 */
	private PIPowerHypervisor( PETrace peTrace, PIHSCCECClient cecClient, Map userData , ServiceableElement serviceableElement)
									throws PIFspCommandException 
	{
		
		super();	
		String hostName="unknown";
		String version = null;
		// Written before the null check, so the entry trace appears in userData even when
		// construction then fails.
		PETrace.petrace(userData, "<-! PIPowerHypervisor PETrace, cecClient, userData, serviceableElement ");
		
		if ( cecClient == null )
		{
			String strMsg = "The 'cecClient' input parameter must be a non-null value.";
			throw new PIFspCommandException( strMsg );
		} // end if
		
		version = "root/ibmhscS1_0";
		
		try
		{
			
			hostName = InetAddress.getLocalHost().getHostName();					
			this.peTrace = peTrace;
			this.cecClient = cecClient;
			this.strCecMtms = getCecMtms(cecClient);
			// Unlike the two-argument constructor, this one hands the serviceable element and
			// userData to the maintenance object.
			ioConcMaint = new PIIoConcurrentMaintenance( hostName, this.strCecMtms, true, version, serviceableElement, userData);
			
		} 
		catch ( Exception e )
		{
			throw new PIFspCommandException( e );
		} // end try
	} // end method()	
	
	
	/**
	 * Returns the CEC MTMS as a String: the first type/model token followed by "*",
	 * any further tokens each followed by "/", then the serial number.
	 */
	private  String getCecMtms( PIHSCCECClient cecClient )
									throws PIFspCommandException 
	{
		// Worked example: type/model "9119 MHE" with serial "1234567" gives "9119*MHE/1234567"; a
		// single token "9119-MHE" gives "9119-MHE*1234567"; an empty type/model gives the serial
		// alone.
		StringBuffer cecMtmsBuffer = null;
		
		try
		{
			PICECDataBean cecDataBean = cecClient.getCECDataBean();
			// StringTokenizer with no delimiter argument splits on whitespace only, so hyphens or
			// other marks stay inside a token.
			StringTokenizer mtmTokens = new StringTokenizer( cecDataBean.getTypeModel() );
			// A null serial is appended by StringBuffer as the text "null" rather than causing a
			// failure.
			String serialNumber = cecDataBean.getSerial();
			cecMtmsBuffer = new StringBuffer();			
			int i = 0;
			
			while ( mtmTokens.hasMoreTokens() )
			{				
				cecMtmsBuffer.append( mtmTokens.nextToken() );
				
				// i serves only as a first-token flag: it becomes 1 after the first token and is
				// never incremented again, so every later token gets "/".
				if ( i==0 )
				{
					cecMtmsBuffer.append( "*" );
					i++;
				}
				else
				{
					cecMtmsBuffer.append( "/" );
				}
			} // end while()
			
			cecMtmsBuffer.append( serialNumber );
			
		} // end try
		catch ( PIHscClientException e )
		{
			throw new PIFspCommandException( e );
		} // end catch()
		
		return cecMtmsBuffer.toString();
	} // end method()	
	
	/**
	 * Returns the cached instance for the given CEC, creating and caching one if needed. 
	 * 
	 * @param strCecMtms The MTMS of the CEC for which to return an instance.
	 * @return The instance for the given managed system.
	 */
	public final synchronized static PIPowerHypervisor getInstance(PETrace inPETrace, String strCecMtms )
																throws PIFspCommandException 
	{
		// A null MTMS finds no entry (unless a null key was stored) and then fails in the
		// constructor's null check.
		PIPowerHypervisor pHyp = INSTANCE_MAP.get( strCecMtms );
		
		if ( pHyp == null )
		{
			// If construction throws, nothing is stored, so a later call for the same MTMS tries
			// again.
			pHyp = new PIPowerHypervisor( inPETrace, strCecMtms );
			INSTANCE_MAP.put( strCecMtms, pHyp );
		} // end if()
		
		return pHyp;
	} // end method()
	
	
	/**
	 * Creates an instance of this class. 
	 * 
	 * @param strCecMtms 
	 * 						The MTMS of the CEC for which to create an instance.
	 * @throws PIFspCommandException
	 */
	private PIPowerHypervisor( PETrace inPETrace, String strCecMtms )
									throws PIFspCommandException 
	{
		super();
		
		if ( strCecMtms == null )
		{
			// The message names 'strCecName', but the value checked is strCecMtms.
			String strMsg = "The 'strCecName' input parameter must be a non-null value.";
			throw new PIFspCommandException( strMsg );
		} // end if		
		
		// Both fields are set before the client is created, so a failure below leaves a partly set
		// object that is never returned or cached.
		this.strCecMtms = strCecMtms;		
		this.peTrace = inPETrace;
		
		try
		{
			PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();			
			// Unlike the other constructors, this one creates its own client from the MTMS instead
			// of receiving one, and it never calls getCecMtms.
			cecClient = fact.createCECClient( this.strCecMtms, true );
		} // end try
		catch ( PIHscClientException e )
		{
			throw new PIFspCommandException( e );
		} // end catch()
		
		// A factory that returns null without throwing is turned into the same exception type as a
		// factory failure.
		if ( cecClient == null )
		{
			throw new PIFspCommandException ("PICECConcurrentMaintenance ctor, unable to create PIHSCCECCIMClient (null returned)");
		} // end if
		
		try
		{
			String hostName = InetAddress.getLocalHost().getHostName();
			ioConcMaint = new PIIoConcurrentMaintenance( hostName, this.strCecMtms, true, "root/ibmhscS1_0" );
		} // end try
		catch ( Exception e )
		{
			throw new PIFspCommandException( e );
		} // end catch()
	} // end method()
	
	
	
	
	
	

	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#acquirePowerDomainServiceLock(FruType fruType, String locationCode)
	 */
	@Override
	public final synchronized AcquirePowerDomainServiceLockResponse acquirePowerDomainServiceLock
		( FruType fruType, String locationCode )
												throws FspCommandException 
	{
		// Only the location code is traced and sent to the client; fruType takes no part in this
		// method.
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "acquirePowerDomainServiceLock"
				, new String[]{"strPowerDomainLocation"}, new Object[]{ locationCode });

		PIAcquirePowerDomainServiceLockResponse acquireLockResp = null;
		
		try
		{
			// The raw client bean is converted, together with the requested location, into the
			// interface's response type; the synchronized modifier keeps lock calls on one
			// instance from overlapping.
			PICmDataBean pbServiceLock = cecClient.acquirePowerDomainServiceLock( locationCode );
			acquireLockResp = PIAcquirePowerDomainServiceLockResponse.parse( locationCode, pbServiceLock );
		} // end try
		catch ( PIHscClientException e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "acquirePowerDomainServiceLock", exc);
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "acquirePowerDomainServiceLock", acquireLockResp);
		return acquireLockResp;
	} // end method()
	
	
	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#releasePowerDomainServiceLock(String strPowerDomainLocation)
	 */
	@Override
	public final synchronized ReleasePowerDomainServiceLockResponse releasePowerDomainServiceLock
		( String locationCode ) throws FspCommandException 
	{
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "releasePowerDomainServiceLock"
				, new String[]{"LocationCode"}, new Object[]{ locationCode });

		PIReleasePowerDomainServiceLockResponse releaseServiceLockResp = null;
		
		try
		{
			// Mirrors acquirePowerDomainServiceLock: the client releases the lock and its bean is
			// parsed with the same location code.
			PICmDataBean pbServiceLock = cecClient.releasePowerDomainServiceLock( locationCode );
			releaseServiceLockResp = PIReleasePowerDomainServiceLockResponse.parse(locationCode, pbServiceLock );
		} // end try
		catch ( PIHscClientException e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "releasePowerDomainServiceLock", exc);
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "releasePowerDomainServiceLock", releaseServiceLockResp);
		return releaseServiceLockResp;
	} // end method()
	
	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#serviceProcedureBegin(FruType fruType)
	 */
	@Override
	public synchronized ServiceProcedureBeginResponse serviceProcedureBegin( FruType fruType )
																	throws FspCommandException
	{
		PIServiceProcedureBeginResponse startServiceResp = null;
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "serviceProcedureBegin"
								, new String[]{"fruType"}, new Object[]{fruType});
		
		try
		{
			// This overload sends only the FRU type id; the FruType object itself is kept for
			// parsing the response.
			PICmDataBean bean = cecClient.startService( fruType.getFruTypeId() );
			startServiceResp = PIServiceProcedureBeginResponse.parse( bean, fruType );
		} // end try
		catch ( PIHscClientException e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "serviceProcedureBegin", exc);
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "serviceProcedureBegin", startServiceResp);		
		return startServiceResp;
	} // end method()
	
	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#serviceProcedureBegin(FruType fruType, FspServiceActionType serviceActionType, String locationCode)
	 */
	@Override
	public synchronized ServiceProcedureBeginResponse serviceProcedureBegin(
			FruType fruType, FspServiceActionType serviceActionType,
			String locationCode) throws FspCommandException 
	{
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "serviceProcedureBegin"
				, new String[]{"fruType", "serviceActionType", "locationCode"}, new Object[]{fruType, serviceActionType, locationCode });
	
		PIServiceProcedureBeginResponse startServiceResp = null;
		
		try
		{
			// Sends the FRU type id, the action type id and the location code in that order; the
			// parsed response still depends only on the bean and the FRU type.
			PICmDataBean bean = cecClient.startService( fruType.getFruTypeId(), serviceActionType.
					getServiceActionTypeId(), locationCode );
			startServiceResp = PIServiceProcedureBeginResponse.parse( bean, fruType );
		} // end try
		catch ( PIHscClientException e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "serviceProcedureBegin", exc);
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "serviceProcedureBegin", startServiceResp);		
		return startServiceResp;
	} // end method()
	
	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#serviceProcedureUpdate(String oldLocationCode, String newLocationCode)
	 */	
	@Override
	public synchronized ServiceProcedureUpdateResponse serviceProcedureUpdate(
			String oldLocationCode, String newLocationCode) throws FspCommandException 
	{
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "serviceProcedureUpdate"
				, new String[]{"oldLocationCode", "newLocationCode"}, new Object[]{oldLocationCode, newLocationCode });
	
		PIServiceProcedureUpdateResponse startServiceResp = null;
		
		try
		{
			// The client receives the old and new location codes in the caller's order, and the
			// response is parsed from the bean alone.
			PICmDataBean bean = cecClient.updateService(oldLocationCode, newLocationCode);
			startServiceResp = PIServiceProcedureUpdateResponse.parse( bean );
		} // end try
		catch ( PIHscClientException e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "serviceProcedureUpdate", exc);
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "serviceProcedureUpdate", startServiceResp);		
		return startServiceResp;
	} // end method()
	
	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#serviceProcedureEnd(FruType fruType)
	 */
	@Override
	public synchronized ServiceProcedureEndResponse serviceProcedureEnd( FruType fruType )
																throws FspCommandException
	{
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "serviceProcedureEnd"
				, new String[]{"fruType"}, new Object[]{fruType});
		PIServiceProcedureEndResponse stopServiceResp = null;
		
		try
		{
			// Uses stopService with the FRU type id, whereas the three-argument overload calls
			// endService by location instead.
			PICmDataBean bean = cecClient.stopService( fruType.getFruTypeId() );
			stopServiceResp = PIServiceProcedureEndResponse.parse( bean, fruType );
		} // end try
		catch ( PIHscClientException e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "serviceProcedureEnd", exc);
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "serviceProcedureEnd", stopServiceResp);		
		return stopServiceResp;
	} // end method()
	
	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#serviceProcedureEnd(FruType fruType, FspServiceActionType serviceActionType, String locationCode)
	 */	
	@Override
	public synchronized ServiceProcedureEndResponse serviceProcedureEnd(
			FruType fruType, FspServiceActionType serviceActionType,
			String locationCode) throws FspCommandException 
	{
		// The entry trace records only fruType, though serviceActionType and locationCode are also
		// arguments.
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "serviceProcedureEnd"
				, new String[]{"fruType"}, new Object[]{fruType});
		PIServiceProcedureEndResponse stopServiceResp = null;
		
		try
		{
			// Only the location code reaches the client; serviceActionType is not used, and
			// fruType is used only to parse the bean.
			PICmDataBean bean = cecClient.endService( locationCode );
			stopServiceResp = PIServiceProcedureEndResponse.parse( bean, fruType );
		} // end try
		catch ( PIHscClientException e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "serviceProcedureEnd", exc);
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "serviceProcedureEnd", stopServiceResp);		
		return stopServiceResp;
	} // end method()
	
	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#getHCADevice( String powerDomainLocation )
	 */
	@Override
	public GetHCADeviceResponse getHCADevice( String powerDomainLocation )
															throws FspCommandException 
	{
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "getHCADevice"
				, new String[]{"powerDomainLocation"}, new Object[]{powerDomainLocation});

		PIGetHCADeviceResponse getHCADeviceResp = null;
		
		try
		{
			// A fresh CEC data bean is fetched on every call, and the device is then looked up in
			// it by power-domain location; like the other HCA and SPCN methods, this one is not
			// synchronized.
			PICECDataBean dataBean = cecClient.getCECDataBean();			
			getHCADeviceResp = PIGetHCADeviceResponse.parse( dataBean.getHCADevice( powerDomainLocation ) );
		} // end try
		catch ( PIHscClientException e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "getHCADevice", exc );
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getHCADevice", getHCADeviceResp);
		return getHCADeviceResp;
	} // end method()
	
	@Override
	public void fruLevelDeactivate( String powerDomainLocation ) throws FspCommandException 
	{
		// Entry is traced without the location argument, and the exit traces a null result because
		// nothing is returned.
		peTrace.traceMethodEntry(TraceFormat.SINGLE_LINE, "fruLevelDeactivate" );
	
		try
		{
			ioConcMaint.elementLevelDeactivate(powerDomainLocation);
		} // end try
		catch ( Exception e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "fruLevelDeactivate", exc);
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit( this, TraceFormat.SINGLE_LINE, "fruLevelDeactivate", null );		
	}
	
	@Override
	public void fruLevelActivate( String powerDomainLocation ) throws FspCommandException 
	{
		peTrace.traceMethodEntry(TraceFormat.SINGLE_LINE, "fruLevelActivate" );
		
		try
		{
			// Same shape as fruLevelDeactivate, activating the element at the given location
			// instead.
			ioConcMaint.elementLevelActivate(powerDomainLocation);
		} // end try
		catch ( Exception e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "fruLevelActivate", exc);
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit( this, TraceFormat.SINGLE_LINE, "fruLevelActivate", null );		
	}	
	
	@Override
	public void setServiceLock( String powerDomainLocation ) throws FspCommandException 
	{
		peTrace.traceMethodEntry(TraceFormat.SINGLE_LINE, "setServiceLock" );		
		try
		{
			// Sets the lock through the maintenance object, which is separate from the client used
			// by acquirePowerDomainServiceLock.
			ioConcMaint.setServiceLock(powerDomainLocation);
		} // end try
		catch ( Exception e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "setServiceLock", exc);
			throw exc;
		} // end catch()		
		peTrace.traceMethodExit( this, TraceFormat.SINGLE_LINE, "setServiceLock", null );
	}
	
	@Override
	public void resetServiceLock( String powerDomainLocation ) throws FspCommandException 
	{
		peTrace.traceMethodEntry(TraceFormat.SINGLE_LINE, "resetServiceLock" );		
		try
		{
			// Counterpart of setServiceLock, going through the same maintenance object.
			ioConcMaint.resetServiceLock(powerDomainLocation);
		} // end try
		catch ( Exception e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "resetServiceLock", exc);
			throw exc;
		} // end catch()		
		peTrace.traceMethodExit( this, TraceFormat.SINGLE_LINE, "resetServiceLock", null );				
	}
	
	@Override
	public void displayServiceEffect( String powerDomainLocation ) throws FspCommandException 
	{
		peTrace.traceMethodEntry(TraceFormat.SINGLE_LINE, "displayServiceEffect" );		
		try
		{
			// Asks the maintenance object for the service effect at the location; this method
			// returns nothing to its caller.
			ioConcMaint.getServiceEffect(powerDomainLocation);
		} // end try
		catch ( Exception e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "displayServiceEffect", exc);
			throw exc;
		} // end catch()		
		peTrace.traceMethodExit( this, TraceFormat.SINGLE_LINE, "displayServiceEffect", null );				
		
	}
	
	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#getSPCNLoopStatus( )
	 */
	@Override
	public GetSPCNLoopStatusResponse getSPCNLoopStatus(  ) 
														throws FspCommandException 
	{
		peTrace.traceMethodEntry(TraceFormat.SINGLE_LINE, "getSPCNLoopStatus" );	
		
		PIGetSPCNLoopStatusResponse getSPCNLoopStatusResp = null;
		
		try
		{
			// If the client returns null, intValue throws NullPointerException, which the catch
			// below does not cover.
			int loopStatus = (cecClient.getSPCNLoopStatus()).intValue();
			getSPCNLoopStatusResp = PIGetSPCNLoopStatusResponse.parse( loopStatus ); 
		} // end try
		catch ( PIHscClientException e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "getSPCNLoopStatus", exc );
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "getSPCNLoopStatus", getSPCNLoopStatusResp);		
		return getSPCNLoopStatusResp;		
	}
	
	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#assignHCAResources( GetHCADeviceResponse oldHCADevice, 
	 * 																										GetHCADeviceResponse newHCADevice )
	 */
	@Override
	public AssignHCAResourcesResponse assignHCAResources( GetHCADeviceResponse oldHCADevice, 
			GetHCADeviceResponse newHCADevice )	throws FspCommandException 
			{		
		peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "assignHCAResources"
				, new String[]{"oldHCADevice", "newHCADevice"}, new Object[]{oldHCADevice, newHCADevice});

		PIAssignHCAResourcesResponse assignHCAResourcesResp = null;
		PICmDataBean dataBean = null;

		try
		{			
			// Both responses must carry PIGetHCADeviceResponseData, as those built here by
			// getHCADevice do, or the casts throw ClassCastException; the client takes the new
			// device first and the old one second, the reverse of this method's parameter order.
			dataBean = cecClient.assignHCAResources( 
					((PIGetHCADeviceResponseData)newHCADevice.getResponseData()).getDevice(),
					((PIGetHCADeviceResponseData)oldHCADevice.getResponseData()).getDevice()
			);
			assignHCAResourcesResp = PIAssignHCAResourcesResponse.parse( dataBean );
		} // end try
		catch ( PIHscClientException e )
		{
			FspCommandException exc = new FspCommandException( e );
			peTrace.traceMethodExceptionExit( getClass(), "assignHCAResources", exc);
			throw exc;
		} // end catch()
		
		peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "assignHCAResources", assignHCAResourcesResp);
		return assignHCAResourcesResp;
	} // end method()

	
	/**
	 * @see com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor#traceObjectAttributes()
	 */
	@Override
	public Map traceObjectAttributes()
	{
		// LinkedHashMap keeps insertion order in the trace output; the MTMS is the only entry.
		Map ObjAttrMap = new LinkedHashMap();
		ObjAttrMap.put( "strCecMtms", this.strCecMtms );
		
		return ObjAttrMap;
	} // end method()

} // end class
