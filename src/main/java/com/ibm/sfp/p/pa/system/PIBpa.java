package com.ibm.sfp.p.pa.system;

import com.ibm.hmc.idp.client.HmcClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCConnectionClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PIConnectionDataBean;
import com.ibm.hsc.client.PIFrameDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.log.PILog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt8;
import org.w3c.dom.Node;

/**
 * Class representing a BPA.
 */
public class PIBpa extends PIMachineSystem{

	private static final String TRACE_MASKT = "PPABPA T";
	private static final String TRACE_MASKF = "PPABPA F";

    /**
     * Persistent data object.
     */
    public PIBpaPersistentData bpaPD = null;
		
	/**
	 * Map for relationships between BPAs to BPCs
	 */
	private transient Map bpcMap = new HashMap();

	/**
	 * Set for relationships between BPAs and CECs
	 */
	private transient HashSet cecSet = new HashSet();
	
	/**
	 * Set for relationships between BPAs and a set of virtual IO MTMS values
	 */
	 private transient HashSet ioSet = new HashSet();
    
    /**
     * String representation of the MTMS value of the CEC with the lowest cage ID in the BPA.
     * This MTMS is in standard form using the '/' as the delimiter.
     */
    private transient String firstCecMTMS = null;

    /**
     * String representation of the MTMS value of the switch with the lowest cage ID in the BPA.
     * This MTMS is in standard form, using the '/' delimiter.
     */
    private transient String firstSwitchMTMS = null;



    /**
     * Flag to indicate if cec is in this frame
     */
	transient boolean cecInFrame = false;
	
	/**
	 * Flag to indicate if the CIM data related to cages is parsed or not.
	 */
	transient boolean cimDataParsed = false;
	
	/**
	 * Flag to indicate if an exception occurred while attempting to parse the CIM data related
	 * to cecs and their association to this FSP.
	 */
	transient boolean cimParseError = false;
	
	/**
	 * Flag set while the persist constructor runs, so that associated BPCs are not pointed
	 * back at this instance.
	 */
	transient boolean inPersistCtor = false;
	
    
    
    private static final long serialVersionUID = 5551062520002122628L;

    /**
     * String constant representing the CIM class for this managed object.
     */
    public static final String CIM_CLASS = "IBMHSC_Frame";

    /** CEC associated cage instances could not be located */
	public static final short CEC_CAGE_ERROR = 1;
	
	/** Frame client couldn't be created */
	public static final short FRAME_CLIENT_ERROR = 2;

    
    /**
     * Creates a new Bpa PcMgmtSystem instance.
     */
    public PIBpa() {
    	Trace.trace(TRACE_MASKT,"<> PIBpa.PIBpa() 01/16/2008 Object id: "+getObjectString());
        initPersistentData();
    }

    /**
     * Creates a PcMgmtSystem instance to represent the BPA identified by the input parameters.
     * @param machineType The machine type of the BPA.
     * @param machineModel The machine model of the BPA.
     * @param machineSerial The serial number of the BPA.
     */
    public PIBpa(String machineType, String machineModel, String machineSerial) {

    	super(machineType, machineModel, machineSerial);
    	
    	Trace.trace(TRACE_MASKT,"<> PIBpa.PIBpa(machineType=" + machineType + ", " + "machineModel=" + machineModel + ", " + "machineSerial=" + machineSerial + ") 01/16/2008 Object id: "+getObjectString());
        initPersistentData();

    }
    
    /**
     * Creates a PcMgmtSystem instance to represent the system identified by the input MTMS value.
     * @param systemName The MTMS of the system to represent.
     */
    public PIBpa(String systemName) {

    	super(systemName);
    	Trace.trace(TRACE_MASKT,"<> PIBpa.PIBpa("+systemName+") 01/16/2008 Object id: "+getObjectString());
        initPersistentData();
        setSystemInformation(systemName);
        
    }

    /**
     * Creates a new PcMgmtSystem instance based on the data contained within the specified persistent
     * data object.
     * @param data The persistent data object that contains the data that this managed object is to contain.
     * @throws com.ibm.hwmca.fw.persist.PersistenceException Problems during creation of the managed object.
     */
    public PIBpa(PersistentData data)throws PersistenceException {
    	super(((PIBpaPersistentData)data).superData);
		// While this flag is set, associateEncapsulatedBpcs() only records the BPCs in bpcMap and
		// does not call setEncapsulatingBpa on them. The flag is cleared again only when the
		// constructor completes normally, so an exception thrown from associateEncapsulatedBpcs()
		// would leave it set on a partly built object.
		inPersistCtor = true;
    	Trace.trace(TRACE_MASKT,"<> PIBpa.PIBpa(PersistentData) 01/16/2008 Object id: "+getObjectString());
    	// This must run after the superclass constructor, so that superData wraps the state
    	// restored from the persisted data.
    	initPersistentData();
    	associateEncapsulatedBpcs();
		inPersistCtor = false;
    }

    /**
     * Initializes the persistent data object associated with this managed object instance.
     */
    private void initPersistentData(){
    	
    	bpaPD = new PIBpaPersistentData();
        // PIBpaPersistentData adds no fields of its own. It only carries the PIMachineSystem data,
        // so superData has to be filled before the object is persisted.
        bpaPD.superData = super.getPersistentData();
        Trace.trace(TRACE_MASKF,"<> PIBpa.initPersistentData()");
    }
	
    /**
     * Returns the persistent data object associated with this managed object instance.
     * @return The persistent data object associated with this managed object instance.
     */
    public PersistentData getPersistentData() {
        // superData may still be null when the superclass constructor calls this override before
        // initPersistentData has run. It is then filled in lazily here.
        if (bpaPD.superData == null){
            bpaPD.superData = super.getPersistentData();
        }
        Trace.trace(TRACE_MASKT,"<> PIBpa.getPersistentData()");
        return bpaPD;
    }


    /**
     * Returns the CIM class to use for this instance. The value returned is the IBMHSC_Frame CIM class.
     * @return The value "IBMHSC_Frame".
     */
    public String getCIMClass() {

		Trace.trace(TRACE_MASKT,"<> PIBpa.getCIMClass(): returns " + CIM_CLASS);
    	return CIM_CLASS;

    }

    /*
     * Sets the System information (MTMS and MOID) and associates the BPCs and CECs of this BPA.
     */
    private void setSystemInformation(String systemName) {
        
        Trace.trace(TRACE_MASKF,"-> PIBpa.setSystemInformation(" + systemName + ")");
        
        try {
            
            // if our Client was defined, then get the MOID from this object...
            HmcClient client = getClient();
            if (client != null) {
                setMOID(client.getObjectId());
            }else{
                Trace.trace(TRACE_MASKF,"client for BPA is null. Could not determine MOID.");
            }
            
        }catch (PIHscClientException hx) {
            
            Trace.trace(TRACE_MASKF,"Caught exception while attempting to get the frame client: " + hx);
            new PILog(new FrameworkClassLogInfo((byte) 0x32, "PI BPA ERR"), FRAME_CLIENT_ERROR, hx).log();

        } 

        try{
            // split the CIM system name into machine type, model and serial
            String cecName = getCIMSystemName();
            // Splits a CIM system name of the form type-model*serial, e.g. "9119-FHA*0212345"
            // gives type "9119", model "FHA" and serial "0212345". If either '-' or '*' is absent,
            // substring throws and the catch below falls back to type, model and serial "0".
            setMachineType(cecName.substring(0,cecName.indexOf("-")));
            setMachineModel(cecName.substring(cecName.indexOf("-")+1,cecName.indexOf("*")));
            setMachineSerial(cecName.substring(cecName.indexOf("*")+1));
            Trace.trace(TRACE_MASKF,"set this system name to be" + getMTMS());
        	setSystemName(getMTMS());
        	
        }catch(Exception  ex){
        	
            Trace.trace(TRACE_MASKF,ex);
            // This fallback gives an MTMS built from "0" parts, and instances whose CIM system
            // name starts with "0-0" are treated as dummies by isDummy(). The BPC and CEC
            // association below is then skipped for them.
            setMachineType("0");
            setMachineModel("0");
            setMachineSerial("0");
            setSystemName(getMTMS());
            
        }
        
        if (isDummy()) {
        	Trace.trace(TRACE_MASKF,"<- PIBpa.setSystemInformation() Halting system information processing - dummy instance");
            return;

        }
        
		associateEncapsulatedBpcs();
		associateEncapsulatedCecs();
		
        Trace.trace(TRACE_MASKF,"<- PIBpa.setSystemInformation()");
    }
    
    public boolean isDummy() {

		Trace.trace(TRACE_MASKF,"<> PIBpa.isDummy()");
    	// Instances built by the fallback in setSystemInformation have a CIM system name beginning
    	// "0-0". Those instances are reported as dummies.
    	return getCIMSystemName().startsWith("0-0");

    }
    
    

    public boolean isCecInFrame(){
        
		Trace.trace(TRACE_MASKT,"-> PIBpa.isCecInFrame()");
        // The cage data is parsed lazily, at most once, until associateEncapsulatedCecs() is
        // called again. If parsing failed, cecInFrame stays false and no new parse is attempted
        // here.
        if (!cimDataParsed && !cimParseError){
			Trace.trace(TRACE_MASKF,"data not parse not. So parse it.");
			associateEncapsulatedCecs();
        }
      	Trace.trace(TRACE_MASKT,"<- PIBpa.isCecInFrame(): returns " + cecInFrame);
		return cecInFrame;
    }
    
  	public HmcClient getClient() throws PIHscClientException {
            
		Trace.trace(TRACE_MASKT,"-> PIBpa.getClient()");
    	PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
  		PIHSCFrameClient client = factory.createFrameClient(getCIMSystemName(), true);
		Trace.trace(TRACE_MASKT,"<- PIBpa.getClient(): returns " + client);
		return client;

    }
  	
	public PIHSCSysClient getSysClient() throws PIHscClientException {
            
		Trace.trace(TRACE_MASKT,"-> PIBpa.getSysClient()");
    	PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
  		PIHSCSysClient client = factory.createSysClient(getCIMSystemName(), true, 1);
		Trace.trace(TRACE_MASKT,"<- PIBpa.getSysClient(): returns " + client);
		return client;

    }
    
    
	/**
	 * Return true if WE can communicate with the BPA. Otherwise return false.<br>
	 * 
	 * The Bpa state will be retrieved from CIMOM.  The states 1, 2 and 3 are considered
	 * to allow communication; every other state, or a failure to obtain the state,
	 * does not.
	 */
	public boolean canCommunicate() {
            
		int sysState = 0;	
		
		try {
			sysState = getFrameState();
		} catch (Exception  ex) {
			Trace.trace(TRACE_MASKF,getSystemTrace("PIBpa::canCommunicate(): Exception obtaining State attribute") + " " + ex);
			return false;
		}
		
		// returnValue is used only in the trace message. The switch below decides the result, and
		// it gives the same answer: states 1, 2 and 3 return true, and every other state returns
		// false.
		boolean returnValue = (sysState == 2 || sysState == 1 || sysState == 3);
		
		Trace.trace(TRACE_MASKF,"PIBpa::canCommunicate() sysState is " + sysState + " PIBpa::canCommunicate() returning " + returnValue);
        
		switch (sysState) {
		case 0:
		case 241:
		case 242:
		case 250:
		case 253:
		case 254:
			return false;

		case 1:
		case 2:
		case 3:
			return true;
	
		default:
			return false;
		}
		
	}

	/**
	 * Return an Iterator over the PIBpa instances found from the PIConnectionDataBeans vector
	 * 
	 * @param retryTime the number of seconds to retry obtaining the list of systems if
	 *                  an exception occurs.  A -1 indicates that it should retry the
	 *                  call forever.
	 */
	public static Iterator getLiveSystems(int retryTime)
			throws PIHscClientException {

		Trace.trace(TRACE_MASKT,"-> PIBpa.getLiveSystems(" + retryTime + ")");
		HashSet mtmsSet = new HashSet();
		// retryTime is in seconds, e.g. 30 gives a deadline 30000 ms from now. With -1 the
		// deadline is never checked and the call retries forever. With 0 the first failure is
		// rethrown.
		long pollTime = System.currentTimeMillis() + (retryTime * 1000);
		Vector connectionDataBeans = null;
		PIConnectionDataBean connectionDataBean = null;
		PIHSCConnectionClient connectionClient = null;
		String mTMS = null;
		
		while (true) {
			try {
				PIHSCClientObjectFactory clientFactory = PIHSCClientObjectFactory.getInstance();
		        connectionClient = clientFactory.createConnectionClient();
				
		        if (connectionClient != null) {
		            
		        	connectionDataBeans = connectionClient.getConnectionDataBeansCIMOnly(new String[] { "resource_type", "type_model_serial_num"});
					
		        	if (connectionDataBeans != null) {
		                
		                for (Iterator i = connectionDataBeans.iterator(); i.hasNext();) {
		                    
		                    connectionDataBean = (PIConnectionDataBean) i.next();
		                    
                            // Only entries of resource type 1 are collected
		                    if (connectionDataBean.getResourceType() == 1) {
		                        
		                        Vector mtms = connectionDataBean.getMTMS();
		                        
		                        if (mtms != null) {
		                            for (Iterator j = mtms.iterator(); j.hasNext();) {
		                                
		                                mTMS = (String) j.next();
		                                if (mTMS != null) {
		                                    mtmsSet.add(mTMS);
		                                }
		                            }
		                        }
		                    }
		                }
		            }
		        }
			} catch (PIHscClientException x) {
				Trace.trace(TRACE_MASKF,x);
									
				if (retryTime != -1) {
				    // This rethrows the last client exception once the deadline has passed. Until
				    // then, the call retries every 500 ms.
				    if (System.currentTimeMillis() >= pollTime) {
				        
						throw x;
					}
				}							
				Trace.trace(TRACE_MASKF,"Retrying");			
			
				// We want to retry, so wait a little while
				try {
					Thread.sleep(500);
				} catch (InterruptedException ix) {
					// An interrupt is only traced. The interrupt status is not restored, and the
					// loop keeps retrying.
					Trace.trace(TRACE_MASKF,ix);
				}
				continue;
			}

			// We got a result, so we're done with the loop
			break;
		}		
	
        // We got a result. Convert it to a list of PIBpa instances
		ArrayList systemList = new ArrayList();
		
        for (Iterator i = mtmsSet.iterator(); i.hasNext();) {
            
            mTMS = (String)i.next();
            
			// This constructor already associates the BPCs and CECs, making client calls for every
			// MTMS, before the dummy check below runs.
			PIBpa system = new PIBpa(mTMS);
			
			// filter out dummy instances
			if (system.isDummy()) {
Trace.trace(TRACE_MASKF,"Ignoring dummy CIMInstance ["+system.getCIMSystemName()+"]");
			    continue;
			}
			
            system.setCIMRetryTime(retryTime);

Trace.trace(TRACE_MASKF,"System key="+system.getUniqueCIMKey());

            // get the system state when the system is created.
		    try {
		        
		        // This reads the state once when the system is created. The value is only traced,
		        // and a failure here does not drop the system from the list.
		        int systemState = system.getFrameState();
		Trace.trace(TRACE_MASKF,"System state="+systemState);
		    }
		    catch (Exception ex) {

		Trace.trace(TRACE_MASKF,"Failure getting system state: "+ex);
		        
		    }
            
			systemList.add(system);
		}
		
		Trace.trace(TRACE_MASKT,"<- PIBpa.getLiveSystems(): returns " + systemList.size() + " systems");
		return systemList.iterator();
		
	}
    
    /**
     * Fetch the BPA's state from CIMOM.
     * @return the State property from the CIM instance associated with this PI object
     */
    private int getFrameState() throws PIHscClientException {
        
        Trace.trace(TRACE_MASKF,"-> PIBpa.getFrameState()");
		PIHSCFrameClient frameClient = (PIHSCFrameClient)getClient();
		String[] keysWeNeed = new String[] {"state"};
		PIFrameDataBean frameBean = frameClient.getFrameDataBean(keysWeNeed);
		UnsignedInt8 cimFrameState = frameBean.getState();
		int sysState = cimFrameState.intValue();

		Trace.trace(TRACE_MASKF,"<- PIBpa.getFrameState(): returns " + sysState);
		return sysState;
	}


	/**
	 * Method used by BPC management code to associate a BPC to the BPA
	 */
	public void addBpc(PIBpcFsp bpc) {
		
		Trace.trace(TRACE_MASKT,"-> PIBpa.addBpc(" + bpc + ")");
		synchronized (bpcMap) {
			Trace.trace(TRACE_MASKF,"    PIBpa::addBpc() " + bpc.getLocationCode() + " " + bpc.getUniqueCIMKey() + "    PIBpa::addBpc() PIBpa object id is " + getObjectString() + "    PIBpa::addBpc() PIBpcFsp object id is " + bpc.getObjectString());
			// BPCs are keyed by location code, so a second BPC with the same location code
			// replaces the first one.
			bpcMap.put(bpc.getLocationCode(),bpc);
		}
		Trace.trace(TRACE_MASKT,"<- PIBpa.addBpc()");
	}
	
	/**
	 * Method used by BPA management code to remove a BPC association
	 */
	public void removeBpc(PIBpcFsp bpc) {
		Trace.trace(TRACE_MASKT,"-> PIBpa.removeBpc(" + bpc + ")");
		synchronized (bpcMap) {
			Trace.trace(TRACE_MASKT,"    PIBpa::removeBpc() " + bpc.getLocationCode() + " " + bpc.getUniqueCIMKey() + "    PIBpa::removeBpc() PIBpa object id is " + getObjectString() + "    PIBpa::addBpc() PIBpcFsp object id is " + bpc.getObjectString());
			bpcMap.remove(bpc.getLocationCode());
		}
		Trace.trace(TRACE_MASKT,"<- PIBpa.removeBpc()");
	}
	
	/**
	 * Returns the BPC associated with the given location code.
	 */
	public PIBpcFsp getBpc(String locationCode) {
		Trace.trace(TRACE_MASKT,"-> PIBpa.getBpc(" + locationCode + ")");
		synchronized (bpcMap) {
			Trace.trace(TRACE_MASKT,"<- PIBpa.getBpc()");
			return((PIBpcFsp)bpcMap.get(locationCode));
		}
	}

	
	/**
	 * Returns a copy of the set of CEC MTMS values in this BPA.
	 */
	public Set getCecSet() {
		Trace.trace(TRACE_MASKT,"-> PIBpa.getCecSet()");
		synchronized (cecSet) {
			Trace.trace(TRACE_MASKT,"<- PIBpa.getCecSet()");
			// Returns a shallow clone taken under the lock, so callers can iterate over it while
			// associateEncapsulatedCecs() clears and refills cecSet.
			return((Set)cecSet.clone());
		}
	}

    public ObjectId getMOID() {
        
        Trace.trace(TRACE_MASKT,"<> PIBpa.getMOID()");
	    return psPD.moid;
	}
	
    /**
     * Associates the known PIBpcFsp objects with the same MTMS to this PIBpa.
     */
    public void associateEncapsulatedBpcs() {
		Trace.trace(TRACE_MASKT,"-> PIBpa.associateEncapsulatedBpcs() with this BPA " + getObjectString());
		RemoteSystemManager rsm = RemoteSystemManager.getRemoteSystemManager();
		if (rsm != null) {	
			Set bpcSet = rsm.getKnownSystems(PIBpcFsp.class);
			if ((bpcSet == null) || (bpcSet.size() == 0)) {
				Trace.trace(TRACE_MASKT,"<- PIBpa.associateEncapsulatedBpcs() empty BPC set");
				return;
			}
			String myMtms = getMTMS();
			Trace.trace(TRACE_MASKF,"building the associations for [" + myMtms + "]");
			for (Iterator bpcIter = bpcSet.iterator();bpcIter.hasNext();) {
				PIBpcFsp bpc = (PIBpcFsp)bpcIter.next();
				String bpcMtms = bpc.getMTMS();
				Trace.trace(TRACE_MASKF,"working with bpc [" + bpcMtms + "]");
				// A BPC belongs to this BPA when their MTMS strings match exactly. No '*' or '/'
				// normalisation is applied here, unlike the CEC matching.
				if (bpcMtms.equals(myMtms)) {
					Trace.trace(TRACE_MASKF,"associating BPA [" + getUniqueCIMKey() + "] with BPC [" + bpc.getUniqueCIMKey() + "]" + "      BPA " + getObjectString() + " with BPC " + bpc.getObjectString());
					addBpc(bpc);
					if (!inPersistCtor) { // see comment on inPersistCtor
						bpc.setEncapsulatingBpa(this);
					}
				}
			}
		} else {
			Trace.trace(TRACE_MASKF," associateEncapsulatedBpcs: No RemoteSystemManager - can't associate PIBpcFsp yet");
		}
		Trace.trace(TRACE_MASKT,"<- PIBpa.associateEncapsulatedBpcs()");
	}
	
    /**
     * Finds the live BPA whose CEC set contains the given CEC, or null if there is none.
     */
    public static PIBpa findAssociatedBPA(PICecFsp cec) {
        
		Trace.trace(TRACE_MASKT,"-> PIBpa.findAssociatedBPA(" + cec + ") for [" + cec.getMTMS() + "]");
        Set bpaSet = RemoteSystemManager.getRemoteSystemManager().getLiveSystems(PIBpa.class);
			Trace.trace(TRACE_MASKF,"the bpa set has " + bpaSet.size() + " entries");
		Iterator bpaIter = bpaSet.iterator();
        PIBpa bpa = null;
		Iterator cecIter = null;
        while (bpaIter.hasNext()) {
            bpa = (PIBpa) bpaIter.next();
            // MTMS values may use '*' or '/' as the delimiter, so both sides are changed to '/'
            // before they are compared.
            String bpaPaName = bpa.getMTMS().replace('*','/');
				Trace.trace(TRACE_MASKF,"Working with [" + bpaPaName + "]");
			cecIter = bpa.getCecSet().iterator();
			while (cecIter.hasNext()) {
                // need to standardize names...
                String cecSetName = ((String) cecIter.next()).replace('*','/');
                String cecSearchName = cec.getMTMS().replace('*','/');
					Trace.trace(TRACE_MASKF,"comparing CEC name of [" + cecSetName + "]");
				if (cecSearchName.equals(cecSetName)) {
					Trace.trace(TRACE_MASKT,"<- PIBpa.findAssociatedBPA() returning [" + bpa.getMTMS() + "]");
					return(bpa);
				}
			}
        }
		Trace.trace(TRACE_MASKT,"<- PIBpa.findAssociatedBPA(): returns null");
        return null;
	}
	
    /**
     * Reads the cage information of the IBMHSC_Frame instance and rebuilds the CEC and I/O sets
     * as well as the first CEC and switch MTMS values.
     */
	public void associateEncapsulatedCecs() {
		
		Trace.trace(TRACE_MASKT,"-> PIBpa.associateEncapsulatedCecs()");
		// Every field rebuilt here, including ioSet and the first CEC and switch MTMS, is reset
		// under the cecSet lock. This keeps getCecSet() and the ioSet clone in getEntitledSystem()
		// from seeing a half-built state.
		synchronized (cecSet) {
			cecSet.clear();
			ioSet.clear();
            cecInFrame = false;
			cimDataParsed = false;
			cimParseError = false;
            firstCecMTMS = null;
            firstSwitchMTMS = null;
			
            String ownerMtms = null;
			
            try {
				PIHSCFrameClient frameClient = (PIHSCFrameClient)getClient();
				PICageInfoDataBean[] cageInstances = frameClient.getFrameCageInfo();
				PICageInfoDataBean cageInst = null;
				int cageId = Integer.MAX_VALUE;
                // The data is marked as parsed as soon as the client returns. If a later step
                // throws, both cimDataParsed and cimParseError end up true.
                cimDataParsed = true;
				
                // Make sure we have a zero length array rather than null
                if (cageInstances == null) {
                    cageInstances = new PICageInfoDataBean[0];
                }
                if (cageInstances.length == 0){
                    Trace.trace(TRACE_MASKF,"No IBMHSC_FrameCage yet for this BPA");
                }else{
                    Trace.trace(TRACE_MASKF,"Cage instances length = " + cageInstances.length);
                }
                
                int firstCecCageId = Integer.MAX_VALUE;
                int firstSwitchCageId = Integer.MAX_VALUE;
                
				for (int idx = 0; idx < cageInstances.length; idx++) {
                    
                    cageInst = cageInstances[idx];
					int cageType = cageInst.getCageType();
                    String cageMtms = cageInst.getCageMtms();
					String cageName = cageInst.getCageName();
                    Trace.trace(TRACE_MASKF,"PIBpa.associateEncapsulatedCecs(): cageType = " + cageType + " cageMtms = " + cageMtms + " cageName = " + cageName);
					
					// Extract a cage ID out of the cage Name.  We're looking for the switch with the lowest
					// cage ID or the CEC with the lowest cage ID.
                    cageId = Integer.MAX_VALUE;
					try {
						// The cage ID is the numeric prefix of the cage name before '*', e.g.
						// "3*..." gives 3. If the name cannot be parsed, the ID stays at
						// Integer.MAX_VALUE, so such a cage is chosen as "first" only if it is the
						// only one of its type, because the comparison below is strict.
						cageId = Integer.parseInt(cageName.substring(0,cageName.indexOf('*')));
                        Trace.trace(TRACE_MASKF,"PIBpa.associateEncapsulatedCecs(): cageId = " + cageId);
					} catch (Exception  ex) {
                        Trace.trace(TRACE_MASKF,"Unable to determine cageId from cage name " + cageName + " exception " + ex );
					}

					
                    // Only the most significant nibble of the cage type is of interest here.
                    cageType = cageType & 0xf0;

                    // Look for the type of cage we're interested in:
                    // CEC (0x10)
                    // Switchbox (0x30)
                    // Support Intelligent I/O (0x20)
                    switch (cageType) {
                        
                        case 0x10:	// CEC cage
							Trace.trace(TRACE_MASKF,"Noting association between BPA [" + getUniqueCIMKey() + "] with CEC [" + cageMtms + "]");

                            // CEC cage, save in CEC set
							cecInFrame = true;
							cecSet.add(cageMtms);
                            // A strict less-than keeps the earliest cage in array order when two
                            // cages share the lowest ID.
                            if (cageId < firstCecCageId) {
                                firstCecMTMS = cageMtms.replace('*','/');
                                firstCecCageId = cageId;
                            }					
                            break;
							
                        case 0x20:	// IO
                            Trace.trace(TRACE_MASKF,"Found an I/O cage, getting the Owner MTMS");
                            try {
								// ownerMtms is declared outside the loop and is not reset for each
								// cage. If getOwnerMtms() throws, the previous I/O cage's owner is
								// added again.
								ownerMtms = cageInst.getOwnerMtms();
                                Trace.trace(TRACE_MASKF,"PIBpa.associateEncapsulatedCecs(): ownerMtms = " + ownerMtms);
                            }catch (Exception e) {
                                Trace.trace(TRACE_MASKF,e);
                            }
							
							if (ownerMtms != null) {
								String paOwningMtms = ownerMtms.replace('*','/');
								Trace.trace(TRACE_MASKF,"The owning CEC MTMS for [" + getUniqueCIMKey() + "] is [" + paOwningMtms + "]");
								// ioSet stores owner MTMS values in '/' form, which
								// findOwningCec() relies on when it compares against normalised
								// CEC names.
								ioSet.add(paOwningMtms);
							}
                            break;

                        case 0x30:  // switch box
                            Trace.trace(TRACE_MASKF,"Found a switch cage, setting first switch cage ID");
                            if (cageId < firstSwitchCageId) {
                                firstSwitchMTMS = cageMtms.replace('*','/');
                                firstSwitchCageId = cageId;
                            }					
                            break;
							
                        default:	// some other cage - ignore it
                            break;
                    }               			
				}
            } catch (Exception  ex) {
                
				Trace.trace(TRACE_MASKF,"Exception obtaining CEC cage information " + ex);
                // Generate a PIL log
                new PILog(new FrameworkClassLogInfo((byte) 0x32, "PI BPA ERR"), CEC_CAGE_ERROR, ex).log();

				cimParseError = true;
            }

            Trace.trace(TRACE_MASKF,"  firstSwitchMTMS for [" + getUniqueCIMKey() + "] is " + firstSwitchMTMS + "  firstCecMTMS for [" + getUniqueCIMKey() + "] is " + firstCecMTMS);

			if (!ioSet.isEmpty()) {
				for (Iterator iosI = ioSet.iterator();iosI.hasNext();) {
					Trace.trace(TRACE_MASKF,"  ioSet MTMS for [" + getUniqueCIMKey() + "] is " + (String)iosI.next());
				}
			}
		}			
        
		Trace.trace(TRACE_MASKT,"<- PIBpa.associateEncapsulatedCecs()");
	}
	
	
    /**
     * This checks the ioSet to see which CECS are available and then checks to see which
     * of those is the owning CEC.
     */
	public PICecFsp findOwningCec() {
		
		Trace.trace(TRACE_MASKT,"-> PIBpa.findOwningCec()");
        // using cached data
        if (!cimDataParsed && !cimParseError){
            Trace.trace(TRACE_MASKF,"data not parse not. So parse it.");
            associateEncapsulatedCecs();
        }
		
        // Returns null when the last parse failed, even if data from an earlier successful parse
        // exists.
        if (cimParseError) {
			Trace.trace(TRACE_MASKT,"<- PIBpa.findOwningCec(): returns null");
			return null;
		}
		PICecFsp returnFSP = null;
		if (!ioSet.isEmpty()) {
			
			Trace.trace(TRACE_MASKF,"there are IO cages");
			Set liveCecSet = RemoteSystemManager.getRemoteSystemManager().getLiveSystems(PICecFsp.class);
			Iterator liveCecIter = null;
			liveCecIter = liveCecSet.iterator();
			
			while (liveCecIter.hasNext()) {
				PICecFsp picf = (PICecFsp) liveCecIter.next();
				// standardize the name
				String fspPaMTMS = picf.getMTMS().replace('*','/');	
				Trace.trace(TRACE_MASKF,"Checking if ioset contains " + fspPaMTMS);
				if (ioSet.contains(fspPaMTMS)) {
					Trace.trace(TRACE_MASKF,"set contains it.");
					returnFSP = picf;
					break;
				}	
			}
		}

		Trace.trace(TRACE_MASKT,"<- PIBpa.findOwningCec(): returns " + returnFSP);
		return returnFSP;
	}
	
    /**
     * This maps the CEC MTMS set to the known CEC objects.
     */
	public Set getAssociatedCECs() {
		Trace.trace(TRACE_MASKT,"-> PIBpa.getAssociatedCECs()" + getObjectString());
		Set mtmsSet = getCecSet();
        // An empty CEC set triggers one re-parse before giving up. If the re-parse also finds no
        // CECs, an empty set is returned rather than null.
        if (mtmsSet == null || mtmsSet.size() == 0) {
            associateEncapsulatedCecs();
            mtmsSet = getCecSet();
            if ((mtmsSet == null) || (mtmsSet.size() == 0)) {
                Trace.trace(TRACE_MASKT,"<- PIBpa.getAssociatedCECs(): size was 0 returns " + mtmsSet);
                return mtmsSet;
            }
        }
		
		Set associatedCecSet = new HashSet();
		Iterator mtmsIter = mtmsSet.iterator();
		String  associatedMtms = null;
            
		Set knownCecSet = RemoteSystemManager.getRemoteSystemManager().getKnownSystems(PICecFsp.class);
		Iterator knownCecIter = null;
		PICecFsp picf = null;

		while (mtmsIter.hasNext()) {
			
			associatedMtms = (String) mtmsIter.next();
			knownCecIter = knownCecSet.iterator();

            Trace.trace(TRACE_MASKT,"PIBpa.getAssociatedCECs() ************************");
			        	
            while (knownCecIter.hasNext()) {
				picf = (PICecFsp) knownCecIter.next();

                String standardizedAssociatedMtms = associatedMtms.replaceAll("\\*", "/");
                String standardizedPcifMtms = picf.getMTMS();
                standardizedPcifMtms = standardizedPcifMtms.replaceAll("\\*", "/");

                Trace.trace(TRACE_MASKT,"PIBpa.getAssociatedCECs() pcif MTMS " + standardizedPcifMtms);
                Trace.trace(TRACE_MASKT,"PIBpa.getAssociatedCECs() associatedMtms " + standardizedAssociatedMtms);

                if (standardizedPcifMtms.equals(standardizedAssociatedMtms)) {
					associatedCecSet.add(picf);
					// Each associated MTMS maps to at most one known CEC, the first match found.
					break;
				}				
			}
		}
		
		Trace.trace(TRACE_MASKT,"<- PIBpa.getAssociatedCECs(): returns " + associatedCecSet);
		return associatedCecSet;
	}
	
    /**
     * This method returns the entitled node for this BPA as indicated by the CIM data.  If there's a CEC
     * in the BPA, then the CEC with the lowest cage ID gains entitlement.  If there's no CEC, then the
     * switch with the lowest cage ID is used.  Finally, in the event that we have an I/O-only tower
     * (no CEC or switch) then we'll use the MTMS of the CEC that owns the I/O tower.
     */
    public PASystem getEntitledSystem() {
        
		Trace.trace(TRACE_MASKT,"-> PIBpa.getEntitledSystem()");
        PASystem entitledSystem = null;
		// This always re-reads the cage data, so the result reflects the current CIM state and
		// never a cached value.
		associateEncapsulatedCecs();

        if (firstCecMTMS != null) {
			Trace.trace(TRACE_MASKF,"firstCecMTMS = " + firstCecMTMS);
            // If there is a CEC we'll report it as the entitled system
            Set cecs = RemoteSystemManager.getRemoteSystemManager().getKnownSystems(PICecFsp.class);
			Trace.trace(TRACE_MASKF,"cecs.size() = " + cecs.size());
            Iterator cecIter = cecs.iterator();
            while ((cecIter.hasNext()) && (entitledSystem == null)) {
                entitledSystem = (PASystem) cecIter.next();
				Trace.trace(TRACE_MASKF,"entitledSystem = " + entitledSystem);
                // firstCecMTMS is in '/' form, so the known CEC's MTMS is put in '/' form too
                // before comparing. If none matches, a new PICecFsp is built below.
                if (!(firstCecMTMS.equals(entitledSystem.getMTMS().replace('*','/')))) {
                    entitledSystem = null;
                }
            }
            if (entitledSystem == null) {
				Trace.trace(TRACE_MASKF,"Didn't find an entitled system in the CEC set, building a new CEC object now");
				// This parses type-model/serial, e.g. "9119-FHA/0212345" gives "9119", "FHA" and
				// "0212345". A value without '-' or '/' would throw
				// StringIndexOutOfBoundsException.
				entitledSystem = new PICecFsp(firstCecMTMS.substring(0,firstCecMTMS.indexOf('-')),firstCecMTMS.substring(firstCecMTMS.indexOf('-')+1,firstCecMTMS.indexOf('/')),firstCecMTMS.substring(firstCecMTMS.indexOf('/')+1));
            }
        } else if (firstSwitchMTMS != null) {
			
			Trace.trace(TRACE_MASKF,"Using switch MTMS for entitled system.");
            entitledSystem = new PASystem(firstSwitchMTMS.substring(0,firstSwitchMTMS.indexOf('-')),firstSwitchMTMS.substring(firstSwitchMTMS.indexOf('-')+1,firstSwitchMTMS.indexOf('/')),firstSwitchMTMS.substring(firstSwitchMTMS.indexOf('/')+1));
            
		} else if (!ioSet.isEmpty()) {
            
			PICecFsp owningCEC = findOwningCec();
			Trace.trace(TRACE_MASKF,"owningCEC = " + owningCEC);
			if (owningCEC != null) {
				entitledSystem = owningCEC;
			}
			else {
				Iterator iosI = null;
				synchronized (cecSet) {				
					// ioSet is cloned under the cecSet lock, which is the same lock
					// associateEncapsulatedCecs() uses when it rebuilds the set. Because ioSet is
					// a HashSet, which owner is picked when there are several is arbitrary.
					iosI = ((HashSet)ioSet.clone()).iterator();
				}
				
				if (iosI.hasNext()) {
					String ioCECMTMS = (String)iosI.next();
					entitledSystem = new PASystem(ioCECMTMS.substring(0,ioCECMTMS.indexOf('-')),ioCECMTMS.substring(ioCECMTMS.indexOf('-')+1,ioCECMTMS.indexOf('/')),ioCECMTMS.substring(ioCECMTMS.indexOf('/')+1));
				}
			}
		}

		Trace.trace(TRACE_MASKT,"<- PIBpa.getEntitledSystem(): returns " + entitledSystem);
        return entitledSystem;
	}

	
	/**
	 * Persistent data associated with the PIBpa object. This encapsulates the PersistentData
	 * for the PIMachineSystem.
	 */
	public static class PIBpaPersistentData implements PersistentData, XMLEncodeable{
    
		private static final long serialVersionUID = 1L;
		
		/**
		 * There is no extra persistent data for the PIBpa object. This is only defined here because we need to
		 * override the methods within the upper object to actually return this type of data.
		 */
		public PersistentData superData = null;

		
		public void toXML(StringBuffer sb) {
			// nothing to encode
		}

		public void fromXML(Node n) {
			// nothing to decode
		}
	}
	
};
