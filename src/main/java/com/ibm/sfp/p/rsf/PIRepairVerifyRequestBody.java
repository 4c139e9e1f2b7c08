package com.ibm.sfp.p.rsf;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

/**
 *  => Request Body for Request Repair & Verify
 */
public class PIRepairVerifyRequestBody extends XFrameRsfRequestBody {
	/**
	 * Attribute key that isValid requires to be present.
	 */
	public static final String RSF_PMH = "PMH NUMBER";
	
	/* 
	 *   Persistent state of this request body
	 */
	private static class Persistent implements PersistentData {
		PersistentData parentData;
		RsfMachineInfo failingMachInfo;
		//Data for Extended Error Data
		String fruListData;
		/**
		 * Version written into every saved state; the restore constructor reads fruListData only
		 * when version is above 0.
		 */
		int version = 1;
		
		/**
		 * Fixed so saved request bodies stay readable by this class.
		 */
		private static final long serialVersionUID = 1L;
	}
	// end Persistent
	
	/* failing machine */
	private RsfMachineInfo failingMachInfo = null;
	private String fruListData = null;
	
	
	
	public PIRepairVerifyRequestBody() {
		super();
		functionUserid = '3';
		functionId = '0';	
	}
	
	/**
	 *  Constructor for persistent data.
	 * 
	 *@param  data  the data
	 */
	public PIRepairVerifyRequestBody(PersistentData data) {
		// The cast assumes data came from getPersistentData of this class; anything else fails
		// with ClassCastException.
		super(((Persistent) data).parentData);
		failingMachInfo = ((Persistent) data).failingMachInfo;
		if(((Persistent) data).version > 0) {
			fruListData = ((Persistent) data).fruListData; 
		}
	}


	/**
	 *  Returns a persistent data object for this operation.
	 *
	 *@return    the persistent data.
	 */
	public PersistentData getPersistentData() {
		Persistent result = new Persistent();
		// Parent state is nested, not flattened, so the superclass restores its own fields through
		// the constructor above.
		result.parentData = super.getPersistentData();
		result.failingMachInfo = failingMachInfo;
		result.fruListData = fruListData;
		return result; 
	}
	

	
	/**
	 *  Storage request type.
	 *
	 *@param  storageRequest  <code>true</code> for storage request, <code>false</code>
	 *      otherwise.
	 */
	public void setStorageRequest(boolean storageRequest) {
		if (storageRequest) {
			// A null requestType means a non-storage request.
			this.requestType = "szpap";
		} else {
			this.requestType = null;
		}
	}
	

	
	
	/**
	 *  Validation of set data.
	 *
	 *@return    <code>true</code> if request is valid, <code>false</code> otherwise.
	 */
	public boolean isValid() {
		if (! super.isValid())
			return false;
		// The PMH attribute is checked only after the superclass checks pass, so invalidMessage
		// reflects the first failure.
		if (getAttribute(RSF_PMH) == null) {
			invalidMessage = "No PMH specified.";
			return false;
		}
		return true;
	}

	/**
	 *  Set failing machine info.
	 * 
	 *   @param failingMachineInfo the failing machine info
	 */
	public void setFailingMachineInfo(RsfMachineInfo failingMachineInfo) {
		this.failingMachInfo = failingMachineInfo;
	}
	
	/**
	 *  get failing machine info.
	 * 
	 *   @return RsfMachineInfo failingMachInfo
	 */
	public RsfMachineInfo getFailingMachineInfo() {
		return failingMachInfo;
	}
	
	public void setFruListData(String fruListData) {
		this.fruListData = fruListData;
	}
	
	/**
	 *  Returns a String representation of this request body as it should be transferred in XML communications.
	 *
	 *@return    the XML transfer format String
	 */
	public String toXmlTransferFormat() {
		// Field order in the transfer format is userid/function, superclass entries, failing
		// machine, then FRU list data; FRU data is appended raw.
		StringBuffer buffer = new StringBuffer(buildUseridAndFunction());
		// append entries of superclass
		buffer.append(super.toXmlTransferFormat());
		
		//add failing machine info
		if(failingMachInfo != null) {
			buffer.append(failingMachInfo.toXmlTransferFormat());
		}

		//Add FRU list data
		if(fruListData != null) {		
			buffer.append(fruListData);
		}
		return buffer.toString();
	}
	
	/**
	 *  Returns a String representation of this request body.
	 *
	 *@return    the String.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(buildUseridAndFunction());
		//		 append entries of superclass
		buffer.append(super.toString());
		if(failingMachInfo != null) {
			buffer.append(failingMachInfo.toString());
		}
		
		if(fruListData != null) {			
			buffer.append(fruListData+'\n');
		}
		
		return buffer.toString();
	}
	
}
