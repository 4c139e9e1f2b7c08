/*
 * Decides what kind of enclosure a type string names, builds display strings and counts or clears
 * UI table rows for the add, install and remove flow. Type checks look up the string in three
 * fixed sets filled once by the static block. The display helpers format machine type, model and
 * serial number. canInstallEnclosureType combines the CEC check with a cage's empty, CEC and I/O
 * state to allow or refuse a placement. The trace masks chosen at construction tag each trace
 * message.
 */
package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvProvidedObject;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureGuiInfo;
import com.ibm.sfp.ui.sys.service.CageInfo;
import com.ibm.sfp.ui.sys.service.FrameInfo;
import com.ibm.ui.framework.UserTaskManager;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashSet;

public class AddInstallRemoveBeanUtil implements Serializable
{

	private static final long serialVersionUID = -5296268517535422995L;
	/**
	 * Type strings that isTwentyFourInchIODrawer accepts, matched exactly and case-sensitively
	 * against EnclosureGuiInfo.getType().
	 */
	private static final HashSet SET_OF_24_INCH_IO_DRAWER_TYPE = new HashSet(3);
	/**
	 * Type strings that isCec accepts; canInstallEnclosureType uses the result to choose between
	 * the CEC-cage rule and the I/O-cage rule.
	 */
	private static final HashSet SET_OF_CEC_MACHINE_TYPE = new HashSet(11);
	/**
	 * Enclosure types checked only by isEnclosureSupportedOnTM, and only when the target is type
	 * "9119" model "FHB"; every other target accepts any enclosure.
	 */
	private static final HashSet SET_OF_SUPPORTED_ON_FHB = new HashSet(3);
	private static final String strFrameMTMSFormat = "{0}-{1}/{2}";
	private static final String strCecMTMSFormat = "{0}-{1}/{2}";
	private static final String strEnclosureMTMFormat = "{0}-{1}";
	private static final String strEnclosureMTMLocationCodeFormat = "U{0}.{1}";
	/**
	 * The method mask tags entry and exit traces at level 1, and the debug mask tags level 2
	 * result details.
	 */
	private String strMethodTraceMask = null;
	private String strFDebugTraceMask = null;

	/**
	 * Runs once when the class loads, and nothing else in the class adds to or removes from these
	 * sets, so all instances see the same lookups.
	 */
	static
	{
		SET_OF_CEC_MACHINE_TYPE.add("9113");
		SET_OF_CEC_MACHINE_TYPE.add("9117");
		SET_OF_CEC_MACHINE_TYPE.add("9118");
		SET_OF_CEC_MACHINE_TYPE.add("9119");
		SET_OF_CEC_MACHINE_TYPE.add("9124");
		SET_OF_CEC_MACHINE_TYPE.add("9125");
		SET_OF_CEC_MACHINE_TYPE.add("9413");
		SET_OF_CEC_MACHINE_TYPE.add("2D04");
		SET_OF_CEC_MACHINE_TYPE.add("6316");
		SET_OF_CEC_MACHINE_TYPE.add("7298");
		SET_OF_CEC_MACHINE_TYPE.add("789C");
		SET_OF_CEC_MACHINE_TYPE.add("78A0");
		SET_OF_CEC_MACHINE_TYPE.add("78A1");
		SET_OF_CEC_MACHINE_TYPE.add("8203");
		SET_OF_CEC_MACHINE_TYPE.add("8204");
		SET_OF_CEC_MACHINE_TYPE.add("8231");
		SET_OF_CEC_MACHINE_TYPE.add("78AB");
		SET_OF_CEC_MACHINE_TYPE.add("9406");
		SET_OF_CEC_MACHINE_TYPE.add("9407");
		SET_OF_CEC_MACHINE_TYPE.add("9408");
		SET_OF_CEC_MACHINE_TYPE.add("9409");
		SET_OF_CEC_MACHINE_TYPE.add("5854");
		SET_OF_CEC_MACHINE_TYPE.add("5864");
		SET_OF_CEC_MACHINE_TYPE.add("5885");
		SET_OF_CEC_MACHINE_TYPE.add("5865");

		SET_OF_24_INCH_IO_DRAWER_TYPE.add("7040");
		SET_OF_24_INCH_IO_DRAWER_TYPE.add("5791");
		SET_OF_24_INCH_IO_DRAWER_TYPE.add("5794");
		SET_OF_24_INCH_IO_DRAWER_TYPE.add("5797");
		SET_OF_24_INCH_IO_DRAWER_TYPE.add("5798");
		SET_OF_24_INCH_IO_DRAWER_TYPE.add("5803");
		SET_OF_24_INCH_IO_DRAWER_TYPE.add("5873");

		SET_OF_SUPPORTED_ON_FHB.add("5803");
		SET_OF_SUPPORTED_ON_FHB.add("5873");
		SET_OF_SUPPORTED_ON_FHB.add("5797");
		SET_OF_SUPPORTED_ON_FHB.add("5798");
		SET_OF_SUPPORTED_ON_FHB.add("5720");
	}

	/**
	 * Shared tracer used only by canInstallEnclosureType; the other methods call Trace directly.
	 */
	private static final TraceUtil TRACE_UTIL = TraceUtil.getTraceUtil();

	/**
	 * A null mask falls back to the same default the no-argument constructor uses.
	 */
	public AddInstallRemoveBeanUtil(String strMethodTraceMask,
			String strFDebugTraceMask, String strDebugTraceMask)
	{
		this.strMethodTraceMask = (strMethodTraceMask == null) ? "JAIRBNUT"
				: strMethodTraceMask;
		this.strFDebugTraceMask = (strFDebugTraceMask == null) ? "JAIRBNUF"
				: strFDebugTraceMask;
	}

	public AddInstallRemoveBeanUtil()
	{
		this.strMethodTraceMask = "JAIRBNUT";
		this.strFDebugTraceMask = "JAIRBNUF";
	}

	/**
	 * Reads the type and hands it to the String overload, so a null enclosureInfo throws
	 * NullPointerException before any lookup.
	 */
	public final boolean isCec(EnclosureGuiInfo enclosureInfo)
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(this.strMethodTraceMask,
					"-> AddInstallRemoveBeanUtil.isCec(EnclosureGuiInfo)");

		String strEnclosureType = enclosureInfo.getType();

		if (1 <= Trace.LEVEL)
			Trace.trace(this.strMethodTraceMask,
					"<- AddInstallRemoveBeanUtil.isCec(EnclosureGuiInfo)");

		return isCec(strEnclosureType);
	}

	public final boolean isCec(String strEnclosureType)
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(this.strMethodTraceMask,
					"-> AddInstallRemoveBeanUtil.isCec(\"" + strEnclosureType
							+ "\")");

		// No null entry is ever added, so a null type gives false; for example "9119" gives true
		// and "7040" gives false, because "7040" is only in the 24-inch drawer set.
		boolean bIsCec = SET_OF_CEC_MACHINE_TYPE.contains(strEnclosureType);

		// Level 2 adds the looked-up type and the result to the trace.
		if (2 <= Trace.LEVEL)
		{
			StringBuffer sbMsg = new StringBuffer(
					"-- returning:  SET_OF_CEC_MACHINE_TYPE.contains(");
			sbMsg.append(strEnclosureType);
			sbMsg.append(") = ");
			sbMsg.append(bIsCec).append("");
			Trace.trace(this.strFDebugTraceMask, sbMsg.toString());
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(this.strMethodTraceMask,
					"<- AddInstallRemoveBeanUtil.isCec(\"" + strEnclosureType
							+ "\")");

		return bIsCec;
	}

	public final boolean isTwentyFourInchIODrawer(EnclosureGuiInfo enclosureInfo)
    {
		if (1 <= Trace.LEVEL)
            Trace.trace(this.strMethodTraceMask,
                    "-> AddInstallRemoveBeanUtil.isTwentyFourInchIODrawer(EnclosureGuiInfo)");

        String strEnclosureType = enclosureInfo.getType();
        // For example "5803" gives true, while "9119" gives false.
        boolean bIsTwentyFourInchIODrawer = SET_OF_24_INCH_IO_DRAWER_TYPE.contains(strEnclosureType);

        if (2 <= Trace.LEVEL)
        {
            StringBuffer sbMsg = new StringBuffer(
                    "-- returning: SET_OF_24_INCH_IO_DRAWER_TYPE.contains(");
            sbMsg.append(strEnclosureType);
            sbMsg.append(") = ");
            sbMsg.append(bIsTwentyFourInchIODrawer).append("");
            Trace.trace(this.strFDebugTraceMask, sbMsg.toString());
        }

        if (1 <= Trace.LEVEL)
            Trace.trace(this.strMethodTraceMask,
                    "<- AddInstallRemoveBeanUtil.isTwentyFourInchIODrawer(EnclosureGuiInfo)");

        return bIsTwentyFourInchIODrawer;
    }

	public final boolean isEnclosureSupportedOnTM(EnclosureGuiInfo enclosureInfo,String type,String model)
    {
        boolean supported = true;
        // The type is compared first, so a null type throws, and the model is read only when the
        // type is "9119". For example, on a 9119 FHB an enclosure of type "5791" gives false and
        // "5720" gives true.
        if (type.equals("9119") && model.equals("FHB"))
        {
            String strEnclosureType = enclosureInfo.getType();
            supported = SET_OF_SUPPORTED_ON_FHB.contains(strEnclosureType);
            if ((1 <= Trace.LEVEL))
            {
                Trace.trace(this.strMethodTraceMask,
                        "<- AddInstallRemoveBeanUtil.isEnclosureSupportedOnTM for " + strEnclosureType
                                + " returning " + supported);
            }
        }

        return supported;
    }

	public final String getTargetName(CvProvidedObject target)
	{
		// Returned unchanged when target is null; the bundle lookup is given "Not Available" as
		// its default text.
		String strTargetName = HSCResourceBundleUtil.getMessage(
				"SFPResourceBundle", "NOT_AVAILABLE", "Not Available");

		if (target != null)
		{
			// CvComputerSystem is tested before CvFrame, so an object of both types gets the
			// computer-system formatting; any other object shows its own name.
			if (target instanceof CvComputerSystem)
				strTargetName = getDisplayMTMS((CvComputerSystem) target);
			else if (target instanceof CvFrame)
				strTargetName = getDisplayMTMS((CvFrame) target);
			else
				strTargetName = target.getName();
		}

		return strTargetName;
	}

	public final String getDisplayMTMS(CvFrame cvFrame)
	{
		String strMachineType = cvFrame.getMachineType();
		String strModel = cvFrame.getModel();
		String strSerialNumber = cvFrame.getSerialNumber();

		// Gives machine type, model and serial as, for example, "9119-FHB/1234567"; MessageFormat
		// writes a null field as the text "null".
		return MessageFormat.format("{0}-{1}/{2}", new String[] { strMachineType,
				strModel, strSerialNumber });
	}

	public final String getDisplayMTMS(FrameInfo info)
	{
		String strMachineType = info.getMachineType();
		String strModel = info.getModel();
		String strSerialNumber = info.getSerialNumber();

		// Same layout as the CvFrame overload, taken from a FrameInfo.
		return MessageFormat.format("{0}-{1}/{2}", new String[] { strMachineType,
				strModel, strSerialNumber });
	}

	public final String getDisplayMTMS(CvComputerSystem piCec)
	{
		String strMachineType = piCec.getMachineType();
		String strModel = piCec.getModel();
		String strSerialNumber = piCec.getSerialNumber();

		return MessageFormat.format("{0}-{1}/{2}", new String[] { strMachineType,
				strModel, strSerialNumber });
	}

	/**
	 * Gives type and model without a serial, for example "9119-FHB".
	 */
	public final String getDisplayMTM(EnclosureGuiInfo enclosureInfo)
	{
		String strMachineType = enclosureInfo.getType();
		String strModel = enclosureInfo.getModel();

		return MessageFormat.format("{0}-{1}", new String[] { strMachineType,
				strModel });
	}

	public final String getDisplayLocationCode(EnclosureGuiInfo enclosureInfo)
	{
		String strMachineType = enclosureInfo.getType();
		String strModel = enclosureInfo.getModel();

		// Prefixes "U" and joins type and model with a dot, for example type "5803" and model
		// "001" give "U5803.001".
		return MessageFormat.format("U{0}.{1}",
				new String[] { strMachineType, strModel });
	}

	/**
	 * Keeps deleting the first row, so the loop ends only when removeRow throws; any exception
	 * counts as the table being empty.
	 */
	public final void clearTable(UserTaskManager uiManager, String strTableName)
	{
		boolean bFinished = false;
		while (!bFinished)
		{
			try
			{
				uiManager.removeRow(strTableName, 0);
			}
			catch (Exception e)
			{
				bFinished = true;
			}
		}
	}

	/**
	 * Fetches rows 0, 1, 2 and so on until getRow throws. With three rows, indices 0 to 2 succeed,
	 * index 3 throws and the result is 3; an empty table gives 0.
	 */
	public final int getNumberOfRows(UserTaskManager uiManager,
			String strTableName)
	{
		boolean bFinished = false;
		int iNumRows = 0;

		while (!bFinished)
		{
			try
			{
				uiManager.getRow(strTableName, iNumRows);
				++iNumRows;
			}
			catch (Exception e)
			{
				bFinished = true;
			}
		}

		return iNumRows;
	}

	public boolean canInstallEnclosureType(String strEnclosureType,
			CageInfo frameCageInfo)
	{
		TRACE_UTIL.traceMethod(1, strMethodTraceMask, "-> ",
				TraceUtilFormat.MULTI_LINE, "AddInstallRemoveBeanUtil",
				"canInstallEnclosureType", new String[]
				{ "strEnclosureType" }, new Object[]
				{ strEnclosureType }, TraceUtilVoid.INSTANCE);

		// A default-mask instance does the CEC lookup, so that check traces under the default
		// masks, not this instance's masks.
		AddInstallRemoveBeanUtil beanUtil = new AddInstallRemoveBeanUtil();
		boolean bCanInstallEnclosureType = true;

		// An empty cage whose status is 0 refuses every type, before the CEC or I/O rule is
		// reached.
		if (frameCageInfo.isEmptyCage()
				&& frameCageInfo.getCageInfo().getCageStatus() == 0)
			bCanInstallEnclosureType = false;
		else if (beanUtil.isCec(strEnclosureType))
		{
			// A CEC type needs a cage that is both empty and a CEC cage; either condition failing
			// refuses it.
			if (!frameCageInfo.isEmptyCage() || !frameCageInfo.isCECCage())
				bCanInstallEnclosureType = false;

		}
		else
		{
			// Every non-CEC type is held to the I/O rule: the cage must be empty and an I/O cage.
			if (!frameCageInfo.isEmptyCage() || !frameCageInfo.isIOCage())
				bCanInstallEnclosureType = false;
		}

		TRACE_UTIL.traceMethod(1, strMethodTraceMask, "<- ",
				TraceUtilFormat.SINGLE_LINE, "AddInstallRemoveBeanUtil",
				"canInstallEnclosureType",
				Boolean.valueOf(bCanInstallEnclosureType));

		return bCanInstallEnclosureType;
	}

	public boolean canInstallEnclosureType(String strEnclosureType,
			PICageInfoDataBean piCageInfoDataBean)
	{
		// Wraps the data bean in a CageInfo with an empty string as its second argument, then
		// applies the same rules as the CageInfo overload.
		CageInfo frameCageInfo = new CageInfo(piCageInfoDataBean, "");

		return canInstallEnclosureType(strEnclosureType, frameCageInfo);
	}
}
