/*
 * Gathers configuration-management tracking data about a managed system and turns it into XML.
 * Each nested class implements CMDataTrackingField. Its setData pulls values into its own fields,
 * either from the user-data map or from HMC-side services (CustomerInfoManager, HmcVersionInfo,
 * CecInfoUtils). Its insertIntoDocument then appends DOM elements built from those fields under
 * the given root. setData must therefore run before insertIntoDocument, since until then the
 * fields are unset. The classes are inner (non-static) classes, so creating one needs an enclosing
 * CMDataTrackingFields instance.
 */
package com.ibm.sfp.p.service.ccmtrack;

import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.util.hmcversion.HmcVersionInfo;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.statetransition.EffectorExecData;
import com.ibm.sfp.p.service.utils.CecInfoUtils;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.updates.core.SysInfoEcData;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class CMDataTrackingFields {

	/**
	 * Two-phase contract: setData captures values, and insertIntoDocument writes them as children
	 * of root using doc as the node factory. It declares Exception so that implementations such as
	 * CECFWLevel can fail while collecting data.
	 */
	public interface CMDataTrackingField{
		public void setData(Map userData) throws Exception;
		public void insertIntoDocument(Element root, Document doc);
	}

	/**
	 * Takes the managed system's type, model and serial from the MANAGED_SYSTEM_TYPE,
	 * MANAGED_SYSTEM_MODEL and MANAGED_SYSTEM_SERIAL map entries.
	 */
	public class ManagedSystemMTMS implements CMDataTrackingField{

		private Mtms data;
		boolean valid = false;
		public void setData(Map userData) {
			try{
				data = new Mtms(
						(String) userData.get("MANAGED_SYSTEM_TYPE"),
						(String) userData.get("MANAGED_SYSTEM_MODEL"),
						(String) userData.get("MANAGED_SYSTEM_SERIAL"));
			}
			catch(IllegalArgumentException e){
				// If the Mtms constructor rejects the values, space-filled strings of 4, 3 and 7
				// characters replace them, so data is still set and insertIntoDocument still gets
				// an Mtms to read.
				data = new Mtms("    ", "   ", "       ");
			}
		}

		/**
		 * Appends three sibling elements in the order type, model, serial. The literal names are
		 * equal to the ELM_MACH_* constants.
		 */
		public void insertIntoDocument(Element root, Document doc) {
			//should use cm data constants
			Element element = doc.createElement("machine_type");
			Text text = doc.createTextNode(data.getMachineType());
			element.appendChild(text);
			root.appendChild(element);

			element = doc.createElement("machine_model");
			text = doc.createTextNode(data.getModel());
			element.appendChild(text);
			root.appendChild(element);

			element = doc.createElement("machine_serial");
			text = doc.createTextNode(data.getSerialNumber());
			element.appendChild(text);
			root.appendChild(element);


		}

		/**
		 * Returns null until setData has run.
		 */
		public Mtms getMtms(){
			return data;
		}
	}

	/**
	 * Records the MES number and the PMH of the serviceable event, with placeholders when either
	 * is absent.
	 */
	public class MESandPMH implements CMDataTrackingField{


		private String mesNum;
		private String pmhNum;

		public void setData(Map userData) {

			Object mn = userData.get("MES_NUMBER_KEY");
			if(mn != null){
				mesNum = (String) mn;
			}
			else{
				// A missing MES_NUMBER_KEY entry is written as "NOMES" rather than left null.
				mesNum = "NOMES";
			}
			// The SERVICEABLE_EVENT entry must be a CommonProblem or absent, because any other
			// type fails this cast with a ClassCastException.
			CommonProblem problem = (CommonProblem)userData.get("SERVICEABLE_EVENT");

			// "NOPMH" is used both when there is no event and when the event has no PMH; it has
			// the same value as CMDataTrackingPackageConstants.NOPMH.
			if(problem != null && problem.getPMH() != null){
				pmhNum = problem.getPMH();
			}
			else{
				pmhNum = "NOPMH";
			}

		}

		/**
		 * Writes mes and then pmh as two siblings, after any children root already has.
		 */
		public void insertIntoDocument(Element root, Document doc) {
			Element mesElement = doc.createElement(CMDataTrackingPackageConstants.ELM_MES_NUM);
			Text mesText = doc.createTextNode(mesNum);
			mesElement.appendChild(mesText);

			Element pmhElement = doc.createElement(CMDataTrackingPackageConstants.ELM_PMH_NUM);
			Text pmhText = doc.createTextNode(pmhNum);
			pmhElement.appendChild(pmhText);

			root.appendChild(mesElement);
			root.appendChild(pmhElement);
		}

		public String getPMH(){
			return pmhNum;
		}
	}

	/**
	 * Ignores the map and reads the account customer number from the CustomerInfoManager
	 * singleton.
	 */
	public class CustomerNumber implements CMDataTrackingField{

		private String customerNumber;

		public void setData(Map userData) {

			CustomerInfoManager cim = CustomerInfoManager.getCustomerInfoManager();
			customerNumber = cim.getCustomerInfo().getAcctCustNumber();

		}

		public void insertIntoDocument(Element root, Document doc) {
			Element customerNumElement = doc.createElement(CMDataTrackingPackageConstants.ELM_CUST_ID);
			Text customerNumText = doc.createTextNode(customerNumber);
			customerNumElement.appendChild(customerNumText);

			root.appendChild(customerNumElement);
		}
	}

	/**
	 * Records the CEC firmware levels for the system named in the map, using the same Mtms
	 * fallback as ManagedSystemMTMS.
	 */
	public class CECFWLevel implements CMDataTrackingField{

		private String activatedLevel;
		private String ecNumber;
		private String deferredLevel;

		private String TRACE_MASKT = "CMDTCFWT";
		private String NONE = "None";

		public void setData(Map userData) throws HException {
			Mtms systemMtms;
			try{
				systemMtms = new Mtms((String) userData.get("MANAGED_SYSTEM_TYPE"),
						(String) userData.get("MANAGED_SYSTEM_MODEL"),
						(String) userData.get("MANAGED_SYSTEM_SERIAL"));
			}
			catch(IllegalArgumentException e){
				systemMtms = new Mtms("    ", "   ", "       ");
			}

			// EC data is fetched for the fallback Mtms too, so bad map values still lead to a
			// lookup.
			SysInfoEcData sied = CecInfoUtils.getSystemEcData(systemMtms);
			// A null EC number or the literal "undefined" aborts setData with an HException,
			// leaving every field of this object unset.
			if(sied.getEcNumber() == null || sied.getEcNumber().equals("undefined")){
				throw new HException("MOM returned invalid SysInfoEcData");
			}
			ecNumber = sied.getEcNumber();
			activatedLevel = sied.getActivatedLevelData().getLevel();
			// A level that is one space or empty becomes "None"; for example, an activated level
			// of " " is written as "None".
			if(activatedLevel.equals(" ") || activatedLevel.isEmpty()){
				activatedLevel = NONE;
			}
			deferredLevel = sied.getCurrentDeferredLevelData().getLevel();
			if(deferredLevel.equals(" ") || deferredLevel.isEmpty()){
				deferredLevel = NONE;
			}

			Trace.trace(TRACE_MASKT,"cm track: system: "+sied.getEcMTMS());
			Trace.trace(TRACE_MASKT,"cm track : activated: "+activatedLevel);
			Trace.trace(TRACE_MASKT,"cm track ec num: "+sied.getEcNumber());
			// This traces the deferred level as returned, not the value after the "None"
			// substitution.
			Trace.trace(TRACE_MASKT,"cm track current deferred level: "+sied.getCurrentDeferredLevelData().getLevel());

		}

		/**
		 * Builds a cec_fw element whose children are the activated level, the EC number and the
		 * deferred level, in that order.
		 */
		public void insertIntoDocument(Element root, Document doc) {
			Element cecfwlevelElement = doc.createElement(CMDataTrackingPackageConstants.ELM_CEC_FW);

			Element activatedLevelElement = doc.createElement(CMDataTrackingPackageConstants.ELM_CEC_ACTIVATEDLEVEL);
			Text activatedLevelText = doc.createTextNode(activatedLevel);
			activatedLevelElement.appendChild(activatedLevelText);
			cecfwlevelElement.appendChild(activatedLevelElement);

			Element ecNumberElement = doc.createElement(CMDataTrackingPackageConstants.ELM_CEC_ECNUMBER);
			Text ecNumberText = doc.createTextNode(ecNumber);
			ecNumberElement.appendChild(ecNumberText);
			cecfwlevelElement.appendChild(ecNumberElement);

			Element deferredLevelElement = doc.createElement(CMDataTrackingPackageConstants.ELM_CEC_DEFERREDLEVEL);
			Text deferredLevelText = doc.createTextNode(deferredLevel);
			deferredLevelElement.appendChild(deferredLevelText);
			cecfwlevelElement.appendChild(deferredLevelElement);

			root.appendChild(cecfwlevelElement);
		}
	}

	/**
	 * Takes HMC version details from the HmcVersionInfo singleton; the map is not used.
	 */
	public class HMCFWLevel implements CMDataTrackingField{

		String hmcVersion;
		String hmcRelease;
		String hmcServicePack;
		String hmcBuildLevel;
		String hmcAdditionalInfo;
		String hmcBaseVersion;
		String hmcFixes[];

		public void setData(Map userData) {
			HmcVersionInfo hmcVerInfo = HmcVersionInfo.getHmcVersionInfo();

			hmcVersion = hmcVerInfo.getVersion();
			hmcRelease = hmcVerInfo.getRelease();
			hmcServicePack = hmcVerInfo.getServicePack();
			hmcBuildLevel = hmcVerInfo.getBuildLevel();
			hmcBaseVersion = hmcVerInfo.getBaseVersion();
			hmcFixes = hmcVerInfo.getFixes();
		}

		public void insertIntoDocument(Element root, Document doc) {

			Element hmcfwlevelElement = doc.createElement(CMDataTrackingPackageConstants.ELM_HMC_FW);

			// extract hmc version info and put in elements and report to xml
			Element hmcVersionElement = doc.createElement(CMDataTrackingPackageConstants.ELM_HMC_VERSION);
			Text hmcVersionText = doc.createTextNode(hmcVersion);
			hmcVersionElement.appendChild(hmcVersionText);
			hmcfwlevelElement.appendChild(hmcVersionElement);
			
			Element hmcReleaseElement = doc.createElement(CMDataTrackingPackageConstants.ELM_HMC_RELEASE);
			Text hmcReleaseText = doc.createTextNode(hmcRelease);
			hmcReleaseElement.appendChild(hmcReleaseText);
			hmcfwlevelElement.appendChild(hmcReleaseElement);
			
			Element hmcServicePackElement = doc.createElement(CMDataTrackingPackageConstants.ELM_HMC_SERVICEPACK);
			Text hmcServicePackText = doc.createTextNode(hmcServicePack);
			hmcServicePackElement.appendChild(hmcServicePackText);
			hmcfwlevelElement.appendChild(hmcServicePackElement);
			
			Element hmcBuildLevelElement = doc.createElement(CMDataTrackingPackageConstants.ELM_HMC_BUILDLEVEL);
			Text hmcBuildLevelText = doc.createTextNode(hmcBuildLevel);
			hmcBuildLevelElement.appendChild(hmcBuildLevelText);
			hmcfwlevelElement.appendChild(hmcBuildLevelElement);
			
			Element hmcBaseVersionElement = doc.createElement(CMDataTrackingPackageConstants.ELM_HMC_BASEVERSION);
			Text hmcBaseVersionText = doc.createTextNode(hmcBaseVersion);
			hmcBaseVersionElement.appendChild(hmcBaseVersionText);
			hmcfwlevelElement.appendChild(hmcBaseVersionElement);
			
			// Writes one hmc_fix element per fix, in array order, after the five version elements;
			// an empty array adds none.
			for (String fix : hmcFixes) {
				Element hmcFixElement = doc.createElement(CMDataTrackingPackageConstants.ELM_HMC_FIX);
				Text hmcFixText = doc.createTextNode(fix);
				hmcFixElement.appendChild(hmcFixText);
				hmcfwlevelElement.appendChild(hmcFixElement);
			}

			root.appendChild(hmcfwlevelElement);
		}
	}

	/**
	 * Takes the operation name and its date from the CM_TRACK_OP and CM_TRACK_OP_DATE map entries.
	 */
	public class CMOperationTimestampAndType implements CMDataTrackingField{


		private String cmOpDate;
		private String cmOp;

		public void setData(Map userData) {

			cmOpDate = (String) userData.get("CM_TRACK_OP_DATE");
			cmOp = (String) userData.get("CM_TRACK_OP");

			if(cmOpDate != null && cmOp != null){
			}
		}

		/**
		 * The operation name becomes the element text, and the date string goes unchanged into the
		 * timestamp attribute.
		 */
		public void insertIntoDocument(Element root, Document doc) {
			Element cmOpElement = doc.createElement(CMDataTrackingPackageConstants.ELM_CM_OP);
			Text cmOpText = doc.createTextNode(cmOp);
			cmOpElement.setAttribute(CMDataTrackingPackageConstants.ATTR_TIMESTAMP, cmOpDate);
			cmOpElement.appendChild(cmOpText);

			root.appendChild(cmOpElement);
		}
	}

	/**
	 * Records the FRUs involved and flags which ones are also in the additional-FRU list.
	 */
	public class FruLocationCodeAndPartNum implements CMDataTrackingField{

		private Vector<Fru> fruList;
		private ArrayList<Fru> additionalFruList;
		private String TRACE_MASKT = "CMDTFFLT";

		public void setData(Map userData) {
			// CM_TRACK_FRU_LIST must be present, because debugOutput calls size() on it straight
			// away.
			fruList =  (Vector<Fru>) userData.get("CM_TRACK_FRU_LIST");

			if(userData.get("CM_TRACK_ADDITIONAL_FRUS") != null){
				this.additionalFruList = (ArrayList<Fru>) userData.get("CM_TRACK_ADDITIONAL_FRUS");
			}
			else{
				// An empty list stands in for a missing CM_TRACK_ADDITIONAL_FRUS entry, so
				// debugOutput and isAdditionalFru can loop over it without a null check.
				additionalFruList = new ArrayList<Fru>();
			}

			debugOutput();
		}

		/**
		 * Traces each FRU's location and part number, first for the main list and then for the
		 * additional list. A null part number is traced as an empty string.
		 */
		private void debugOutput(){
			Trace.trace(TRACE_MASKT,"cm trk: num of frus: "+this.fruList.size());
			String locationCode;
			String partNumber;
			for(Fru fru: this.fruList){
				locationCode = (String)fru.getProperty("ORIGINAL_LOCATION");
				partNumber = (String)fru.getProperty("PART_NUM");
				if(partNumber == null || partNumber.isEmpty()){
					partNumber = "";
				}
				Trace.trace(TRACE_MASKT,"cm trk: fru loc code: "+locationCode);
				Trace.trace(TRACE_MASKT,"cm trk: fru part num: "+partNumber);
			}
			for(Fru fru: this.additionalFruList){
				locationCode = (String)fru.getProperty("ORIGINAL_LOCATION");
				partNumber = (String)fru.getProperty("PART_NUM");
				if(partNumber == null || partNumber.isEmpty()){
					partNumber = "";
				}
				Trace.trace(TRACE_MASKT,"cm trk: additional fru loc code: "+locationCode);
				Trace.trace(TRACE_MASKT,"cm trk: additional fru part num: "+partNumber);
			}

		}

		/**
		 * Matches by ORIGINAL_LOCATION string equality with a linear scan, so two different Fru
		 * objects at the same location count as a match. The target's location must not be null.
		 */
		public boolean isAdditionalFru(Fru f){
			String targetLocCode = (String)f.getProperty("ORIGINAL_LOCATION");
			for(Fru adFru: this.additionalFruList){
				String adFruLocCode = (String)adFru.getProperty("ORIGINAL_LOCATION");
				if(targetLocCode.equals(adFruLocCode)){
					return true;
				}
			}
			return false;
		}

		/**
		 * Only fruList is written. An additional FRU that is missing from fruList produces no
		 * element.
		 */
		public void insertIntoDocument(Element root, Document doc) {

			for(Fru fru: this.fruList){
				Element fruElement = doc.createElement(CMDataTrackingPackageConstants.ELM_FRU);
				Text fruText = doc.createTextNode((String)fru.getProperty("ORIGINAL_LOCATION"));
				String partNumber = (String)fru.getProperty("PART_NUM");
				// part_num is added only for a non-empty part number, while the additional
				// attribute is always set to "true" or "false".
				if(partNumber != null && !partNumber.isEmpty()){
					fruElement.setAttribute(CMDataTrackingPackageConstants.ATTR_FRU_PARTNUM, partNumber);
				}
				if(isAdditionalFru(fru)){
					fruElement.setAttribute(CMDataTrackingPackageConstants.ATTR_FRU_ADDITIONAL, CMDataTrackingPackageConstants.ATTR_VAL_TRUE);
				}
				else{
					fruElement.setAttribute(CMDataTrackingPackageConstants.ATTR_FRU_ADDITIONAL, CMDataTrackingPackageConstants.ATTR_VAL_FALSE);
				}

				fruElement.appendChild(fruText);

				root.appendChild(fruElement);
			}
		}
	}

	/**
	 * Takes the system state string from CM_TRACK_CEC_STATE and writes it as system_state.
	 */
	public class CECState implements CMDataTrackingField{

		private String cecState;


		public void setData(Map userData) {
			cecState = (String)userData.get("CM_TRACK_CEC_STATE");
		}

		public void insertIntoDocument(Element root, Document doc) {

			Element cecStateElement = doc.createElement(CMDataTrackingPackageConstants.ELM_CEC_STATE);
			Text cecStateText = doc.createTextNode(cecState);
			cecStateElement.appendChild(cecStateText);

			root.appendChild(cecStateElement);

		}
	}

	public class CMSteps implements CMDataTrackingField{

		private ArrayList<EffectorExecData> cmStepList;

		//input data should already be the proper structures. will be used to get out appropriate data
		public void setData(Map userData) {
			cmStepList = (ArrayList<EffectorExecData>)userData.get("EFFECTOR_EXEC_LIST");
			// A missing list makes setData throw an IllegalStateException, so this object never
			// keeps a null step list.
			if (cmStepList == null) {
				// no steps were recorded: the package leaves the steps out
				throw new IllegalStateException("no EFFECTOR_EXEC_LIST in the user data");
			}
		}

		/**
		 * Writes one cm_step per effector, in list order. The text is the effector name. The
		 * timestamp is the end time's epoch milliseconds formatted with CM_DATE_FMT, and the
		 * status comes from the success flag through convertCmStepStatus.
		 */
		public void insertIntoDocument(Element root, Document doc) {

			for(EffectorExecData effector: this.cmStepList){
				Element effectorElement = doc.createElement(CMDataTrackingPackageConstants.ELM_CM_STEP);
				Text effectorText = doc.createTextNode(effector.getEffectorName());
				String timestamp = CMDataTrackingUtils.buildTimestamp(CMDataTrackingPackageConstants.CM_DATE_FMT, effector.getEffectorEndTime().getTime());
				effectorElement.setAttribute(CMDataTrackingPackageConstants.ATTR_TIMESTAMP, timestamp);
				effectorElement.setAttribute(CMDataTrackingPackageConstants.ATTR_STATUS, CMDataTrackingUtils.convertCmStepStatus(effector.getEffectorSuccess()));
				effectorElement.appendChild(effectorText);

				root.appendChild(effectorElement);
			}

		}

	}

}
