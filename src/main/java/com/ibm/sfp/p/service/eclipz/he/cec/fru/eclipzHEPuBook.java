package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.util.Map;
import java.util.Properties;

/**
 * eclipzHEPuBook:
 * Class that represents a PU book.
 */
public class eclipzHEPuBook extends EClipzHENode
    implements DgxmlExchange, DgxmlInstall  {

    /**
     * Fixed serialization version; changing it makes previously serialized instances of this class
     * unreadable.
     */
    static final long serialVersionUID = -1L;

    /**
     * Never read or written anywhere in this class.
     */
    public boolean populatedPUBook = false;

    /**
     * HEPUBook() Constructor
     * @throws ServiceableElementException
     */
    // ===========================================================================
	public eclipzHEPuBook() throws ServiceableElementException {

        super();

    } // End of method eclipzHEPuBook()


	// ==========================================================================
	protected boolean isEnclosureInstallOperation(String svcActionType) {

		// Only MES_INSTALL_FRU counts as an install; a null type throws NullPointerException.
		if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {

			return true;
		}

		return false;

	}

	// ==========================================================================
	public void elementLevelDeactivate(Map userData)
	throws DeactivateException {

		// A missing "rvType" entry in userData throws NullPointerException inside
		// isEnclosureInstallOperation.
		if (isEnclosureInstallOperation(((String) userData.get("rvType")))) {

			PETrace.petrace(userData, "<> eclipzHEPuBook.elementLevelDeactivate NO-OP for install");
			// Clearing this keeps the later steps from cancelling an FSP concurrent maintenance
			// lock that this no-op never took.
			cancelFSPCMLockAllowed = false;  // suppress FSP Concurrent Maintenance lock flag.
			// No deactivation is performed during an install
		}
		else {
			// Normal call
			super.elementLevelDeactivate(userData);
		}
	}

	// ==========================================================================
	public void systemLevelDeactivate(Map userData)
	throws DeactivateException {

		// Same install rule as the element level path, so both deactivation levels are skipped
		// together.
		if (isEnclosureInstallOperation(((String) userData.get("rvType")))) {

			PETrace.petrace(userData, "<> eclipzHEPuBook.systemLevelDeactivate NO-OP for install");
			cancelFSPCMLockAllowed = false;  // suppress FSP Concurrent Maintenance lock flag.
			// No deactivation is performed during an install
		}
		else {
			// Normal call
			super.systemLevelDeactivate(userData);
		}
	}

    /**
     * Saves the current "locationCode" into "fruLocationCode" on both the FRU and the context
     * properties; ResetLocationCode reverses this, so the two are meant to run as a pair.
     */
    public static class SetLocationCode
        extends GenericApplicationAdapter {

        // -------------------------------------------------
        public String task(String someTokenIfNeeded)
        throws PsxmlException {

        	//
        	// Copy the FRU / Resource location code into the
        	// "fruLocationCode" property.
        	//
        	eclipzHEPuBook thisFruClass = (eclipzHEPuBook)super.getFru();

        	// A null FRU means the adapter was bound to a FRU of another class; the task stops
        	// here before anything is written.
        	if(thisFruClass == null) {
        		// invalid scenario, someone used wrong template?
        		throw new PsxmlException("task(): thisFruClass ITSELF was null!");
        	}

        	// Get the user data map by:
        	//
        	Map userData = thisFruClass.getUserData();

            // Get the GenericApplicationContext Properties by:
        	//
        	Properties prop = context.getProperties();


        	// If "locationCode" is absent, locCode is null and Properties.setProperty below throws
        	// NullPointerException.
        	String locCode = context.getProperties().getProperty("locationCode");

        	//
        	// Put the value to the one we want to use
        	//
        	thisFruClass.putProperty("fruLocationCode", locCode);
        	// Written to the context properties as well as the FRU, so that later tasks reading
        	// either place see the same value.
        	prop.setProperty("fruLocationCode", locCode);

        	// Just read it back by:
            //
            String fruLocCode = prop.getProperty("fruLocationCode");

        	//
        	// Trace
        	//
        	PETrace.trace(userData,
        			2,
        			"GENAPADF",
        			"-- ",
        			null,
        			TraceFormat.SINGLE_LINE,
        			"->SetLocationCode.task()");
        	PETrace.trace(userData,
        			2,
        			"GENAPADF",
        			"-- ",
        			null,
        			TraceFormat.SINGLE_LINE,
        			"Original Location Code is: " + locCode );
        	PETrace.trace(userData,
        			2,
        			"GENAPADF",
        			"-- ",
        			null,
        			TraceFormat.SINGLE_LINE,
        			"property 'fruLocationCode' is: " + fruLocCode);
        	PETrace.trace(userData,
        			2,
        			"GENAPADF",
        			"-- ",
        			null,
        			TraceFormat.SINGLE_LINE,
        			prop.toString());
        	// Always returns "DONE"; no failure is ever signalled through the return value.
        	String tbd = "DONE";
        	PETrace.trace(userData,
        			2,
        			"GENAPADF",
        			"-- ",
        			null,
        			TraceFormat.SINGLE_LINE,
        			"<-SetLocationCode.task() returns: "+ tbd);

            return tbd;
        }
    }

    //
    // Companion of SetLocationCode: restores the 'locationCode'
    // property from the 'fruLocationCode' property.
    //
    public static class ResetLocationCode
    extends GenericApplicationAdapter {

    // -------------------------------------------------------------------
	public String task(String someTokenIfNeeded)
    throws PsxmlException {

        // Restores "locationCode" from the value that SetLocationCode saved; if SetLocationCode
        // has not run, the saved value is missing and setProperty throws.
        eclipzHEPuBook thisFruClass = (eclipzHEPuBook)super.getFru();

    	if(thisFruClass == null) {
    		// invalid scenario, someone used wrong template?
    		throw new PsxmlException("task(): thisFruClass ITSELF was null!");
    	}

    	// Get the user data map by:
    	//
    	Map userData = thisFruClass.getUserData();

        // Get the GenericApplicationContext Properties by:
    	//
    	Properties prop = context.getProperties();

    	//
    	// Trace
    	//
    	PETrace.trace(userData,
    			2,
    			"GENAPADF",
    			"-- ",
    			null,
    			TraceFormat.SINGLE_LINE,
    			"->ResetLocationCode.task()");

    	// The saved value is in property: "fruLocationCode";
		//
		String currentPropName = "locationCode";
		String propName = "fruLocationCode";
		// Read from the context properties, not from the FRU, so only a value SetLocationCode
		// placed in the context is restored.
		String locCode = prop.getProperty(propName);

    	//
    	// Put the value to the one we want to use
    	//
    	thisFruClass.putProperty(currentPropName, locCode);
    	prop.setProperty(currentPropName, locCode);

    	// Just read it back by:
        //
        String fruLocCode = prop.getProperty(propName);

    	//
    	// Trace
    	//
    	PETrace.trace(userData,
    			2,
    			"GENAPADF",
    			"-- ",
    			null,
    			TraceFormat.SINGLE_LINE,
    			"Current Location Code was: "  + locCode);
    	PETrace.trace(userData,
    			2,
    			"GENAPADF",
    			"-- ",
    			null,
    			TraceFormat.SINGLE_LINE,
    			"Location Code now set to: " + fruLocCode);
    	PETrace.trace(userData,
    			2,
    			"GENAPADF",
    			"-- ",
    			null,
    			TraceFormat.SINGLE_LINE,
    			prop.toString());
    	String tbd = "DONE";
    	PETrace.trace(userData,
    			2,
    			"GENAPADF",
    			"-- ",
    			null,
    			TraceFormat.SINGLE_LINE,
    			"<-ResetLocationCode.task() returns: "+ tbd);

        return tbd;
      }
    }

public static class DisplayInstallMemoryPanel
    extends GenericApplicationAdapter {


// -------------------------------------------------------------------
public String task(String someTokenIfNeeded)
throws PsxmlException {

    eclipzHEPuBook thisFruClass = (eclipzHEPuBook)super.getFru();

	if(thisFruClass == null) {
		// invalid scenario, someone used wrong template?
		throw new PsxmlException("task(): thisFruClass ITSELF was null!");
	}

	// Get the user data map by:
	//
	Map userData = thisFruClass.getUserData();

    // Get the GenericApplicationContext Properties by:
	//
	Properties prop = context.getProperties();

	// To get the location code the getProperty method should be used
	//
	String propName = "locationCode";
	String locCode = prop.getProperty(propName);

	//
	// Need to determine type of memory to determine which
	// panel to display.
	//
	String fruType = "tbd";
	// fruType is the constant "tbd", so this test never matches and the traced type is always
	// "tbd"; the task displays no panel.
	if(fruType.endsWith("29")) {
		// Top Front?
		fruType = "InstallTopFront";	
	}
	
	//
	// Trace
	//
	PETrace.trace(userData,
			2,
			"GENAPADF",
			"-- ",
			null,
			TraceFormat.SINGLE_LINE,
			"->DisplayInstallMemoryPanel.task()");
	PETrace.trace(userData,
			2,
			"GENAPADF",
			"-- ",
			null,
			TraceFormat.SINGLE_LINE,
			"Location Code is: "  + locCode );
	PETrace.trace(userData,
			2,
			"GENAPADF",
			"-- ",
			null,
			TraceFormat.SINGLE_LINE,
			"DIMM type is: " + fruType);
			PETrace.trace(userData,
	2,
	"GENAPADF",
	"-- ",
	null,
	TraceFormat.SINGLE_LINE,
	prop.toString());
	String tbd = "DONE";
	PETrace.trace(userData,
			2,
			"GENAPADF",
			"-- ",
			null,
			TraceFormat.SINGLE_LINE,
			"<-DisplayInstallMemoryPanel.task() returns: "+ tbd);

    return tbd;
}

}
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {

        PETrace.petrace(userData, "-> eclipzHEPuBook.getNextSetServicePositionBean");

        // A null previous bean yields the one install procedure panel; every later call returns
        // null.
        if (pb == null) {
            return new PBMesUseWciiInstallProcedure();
        }

        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

         // Returning null at once means the remove procedure shows no panels.
         return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean pb) {

        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {

        PETrace.petrace(getUserData(), "-> eclipzHEPuBook.getNextResetServicePositionBean");

        // Completion panel on the first call, then null.
        if (pb == null) {
            return new PBMesUseWciiInstallProcedureComplete();
        }

        return null;
    }
}
