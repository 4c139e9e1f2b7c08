/*
 * Maps each kind of hardware unit handled through the BPA to a pair of values: an interface
 * version family and a FRU id. Each constant also carries a flag saying whether code can be
 * downloaded to that unit. The three values are fixed when the constant is built; getters expose
 * them, and traceObjectAttributes packs them into an ordered map for tracing. evaluate works the
 * other way, scanning the constants in declaration order and returning the first one whose family
 * and FRU id both match, or throwing when none does. The second group of constants reuses the
 * first group's family and most of its FRU ids, so declaration order decides which constant a
 * lookup yields.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements TraceAware through traceObjectAttributes. Each constant is a single shared instance,
 * and no method here changes its three fields after construction.
 */
public enum BpaFruType implements Serializable,TraceAware {

	/**
	 * BPA FRU types for EclipZ family.
	 */
	ECLIPZ_ENCLOSURE(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_01,false),
	/**
	 * In this group the BPC, BPD, BPR, BPF, DCA and MDA entries pass true as the third argument,
	 * so isCodeDownloadable reports true for them. The enclosure, IBF, EPO, riser, DASD and planar
	 * entries pass false.
	 */
	ECLIPZ_BPC_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_80,true),
	ECLIPZ_BPC_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C0,true),
	ECLIPZ_BPD1_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_81,true),
	ECLIPZ_BPD2_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_82,true),
	ECLIPZ_BPD3_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_83,true),
	ECLIPZ_BPD1_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C1,true),
	ECLIPZ_BPD2_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C2,true),
	ECLIPZ_BPD3_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C3,true),
	ECLIPZ_BPR1_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_84,true),
	ECLIPZ_BPR2_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_85,true),
	ECLIPZ_BPR3_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_86,true),
	ECLIPZ_BPR4_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_87,true),
	ECLIPZ_BPR5_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_88,true),
	ECLIPZ_BPR6_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_89,true),
	ECLIPZ_BPR1_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C4,true),
	ECLIPZ_BPR2_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C5,true),
	ECLIPZ_BPR3_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C6,true),
	ECLIPZ_BPR4_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C7,true),
	ECLIPZ_BPR5_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C8,true),
	ECLIPZ_BPR6_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C9,true),
	ECLIPZ_IBF1_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8A,false),
	ECLIPZ_IBF2_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8B,false),
	ECLIPZ_IBF3_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8C,false),
	ECLIPZ_IBF4_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8D,false),
	ECLIPZ_IBF5_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8E,false),
	ECLIPZ_IBF6_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8F,false),
	ECLIPZ_IBF1_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CA,false),
	ECLIPZ_IBF2_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CB,false),
	ECLIPZ_IBF3_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CC,false),
	ECLIPZ_IBF4_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CD,false),
	ECLIPZ_IBF5_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CE,false),
	ECLIPZ_IBF6_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CF,false),
	ECLIPZ_EPO(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_EF,false),
	ECLIPZ_BPF_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_B0,true),
	ECLIPZ_BPF_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_B1,true),
	ECLIPZ_DCA1(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_90,true),
	ECLIPZ_DCA2(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_91,true),
	ECLIPZ_MDA1(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_98,true),
	ECLIPZ_MDA2(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_99,true),
	ECLIPZ_MDA3(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_9A,true),
	ECLIPZ_MDA4(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_9B,true),
	ECLIPZ_FED_SW_RISER1(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A0,false),
	ECLIPZ_FED_SW_RISER2(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A1,false),
	ECLIPZ_FED_SW_RISER3(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A2,false),
	ECLIPZ_FED_SW_RISER4(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A3,false),
	ECLIPZ_FED_SW_RISER5(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A4,false),
	ECLIPZ_FED_SW_RISER6(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A5,false),
	ECLIPZ_FED_SW_RISER7(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A6,false),
	ECLIPZ_FED_SW_RISER8(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A7,false),
	ECLIPZ_FED_SW_RISER9(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A8,false),
	ECLIPZ_FED_SW_RISER10(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A9,false),
	ECLIPZ_FED_SW_RISER11(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AA,false),
	ECLIPZ_FED_SW_RISER12(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AB,false),
	ECLIPZ_FED_SW_RISER13(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AC,false),
	ECLIPZ_FED_SW_RISER14(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AD,false),
	ECLIPZ_FED_SW_RISER15(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AE,false),
	ECLIPZ_FED_SW_RISER16(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AF,false),
	ECLIPZ_DASD_BP_1(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_D0,false),
	ECLIPZ_DASD_BP_2(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_D1,false),
	ECLIPZ_DASD_BP_3(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_D2,false),
	ECLIPZ_DASD_BP_4(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_D3,false),
	ECLIPZ_IO_PLANAR_1(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_E0,false),
	ECLIPZ_IO_PLANAR_2(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_E1,false),
	ECLIPZ_SWITCH_PLANAR(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_E8,false),
	
	/**
	 * BPA FRU types for Squadrons family.
	 */
	SQUADRONS_ENCLOSURE(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_01,false),
	/**
	 * Every constant in this group passes InterfaceVersionFamily.ECLIPZ, so it shares a family
	 * with the group above. Of its FRU ids, only FRU_ID_02, FRU_ID_92, FRU_ID_9C and FRU_ID_9D are
	 * absent above, so evaluate can reach only the constants in this group that hold those four
	 * ids.
	 */
	SQUADRONS_BPC_FSP_CARD(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_02,false),
	SQUADRONS_BPC_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_80,true),
	SQUADRONS_BPC_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C0,true),
	SQUADRONS_BPD1_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_81,true),
	SQUADRONS_BPD2_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_82,true),
	SQUADRONS_BPD3_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_83,true),
	SQUADRONS_BPD1_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C1,true),
	SQUADRONS_BPD2_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C2,true),
	SQUADRONS_BPD3_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C3,true),
	SQUADRONS_BPH_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_84,true),
	SQUADRONS_BPH_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C4,true),
	SQUADRONS_BPR1_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_88,true),
	SQUADRONS_BPR2_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_89,true),
	/**
	 * Uses the same FRU id as ECLIPZ_IBF1_SIDE_A above but with the flag true. evaluate(ECLIPZ,
	 * FRU_ID_8A) stops at the earlier constant, so the caller gets a flag of false.
	 */
	SQUADRONS_BPR3_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8A,true),
	SQUADRONS_BPR1_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C8,true),
	SQUADRONS_BPR2_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_C9,true),
	SQUADRONS_BPR3_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CA,true),
	SQUADRONS_IBF1_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8B,false),
	SQUADRONS_IBF2_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8C,false),
	SQUADRONS_IBF3_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8D,false),
	SQUADRONS_IBF1_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CB,false),
	SQUADRONS_IBF2_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CC,false),
	SQUADRONS_IBF3_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CD,false),
	SQUADRONS_EPO_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8E,false),
	SQUADRONS_EPO_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CE,false),
	SQUADRONS_BPF_SIDE_A(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_8F,false),
	SQUADRONS_BPF_SIDE_B(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_CF,false),
	SQUADRONS_DCA1(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_90,true),
	SQUADRONS_DCA2(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_91,true),
	SQUADRONS_DCA3(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_92,true),
	SQUADRONS_AMD1(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_98,true),
	SQUADRONS_AMD2(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_99,true),
	SQUADRONS_AMD3(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_9A,true),
	SQUADRONS_AMD4(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_9B,true),
	SQUADRONS_AMD5(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_9C,true),
	SQUADRONS_AMD6(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_9D,true),
	SQUADRONS_FED_SW_RISER1(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A0,false),
	SQUADRONS_FED_SW_RISER2(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A1,false),
	SQUADRONS_FED_SW_RISER3(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A2,false),
	SQUADRONS_FED_SW_RISER4(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A3,false),
	SQUADRONS_FED_SW_RISER5(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A4,false),
	SQUADRONS_FED_SW_RISER6(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A5,false),
	SQUADRONS_FED_SW_RISER7(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A6,false),
	SQUADRONS_FED_SW_RISER8(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A7,false),
	SQUADRONS_FED_SW_RISER9(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A8,false),
	SQUADRONS_FED_SW_RISER10(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_A9,false),
	SQUADRONS_FED_SW_RISER11(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AA,false),
	SQUADRONS_FED_SW_RISER12(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AB,false),
	SQUADRONS_FED_SW_RISER13(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AC,false),
	SQUADRONS_FED_SW_RISER14(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AD,false),
	SQUADRONS_FED_SW_RISER15(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AE,false),
	SQUADRONS_FED_SW_RISER16(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_AF,false),
	SQUADRONS_DASD_BP_1(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_D0,false),
	SQUADRONS_DASD_BP_2(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_D1,false),
	SQUADRONS_DASD_BP_3(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_D2,false),
	SQUADRONS_DASD_BP_4(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_D3,false),
	SQUADRONS_IO_PLANAR_1(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_E0,false),
	SQUADRONS_IO_PLANAR_2(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_E1,false),
	SQUADRONS_SWITCH_PLANAR(InterfaceVersionFamily.ECLIPZ,FruId.FRU_ID_E8,false),
	/**
	 * The semicolon ends the constant list. Reordering the constants above changes which one
	 * evaluate returns for an id used by both groups.
	 */
	;
	
	/**
	 * Set once in the constructor and compared by reference in evaluate.
	 */
	private InterfaceVersionFamily interfaceVersionFamily = null;
	
	/**
	 * Matched together with the family in evaluate; the same id appears in more than one constant.
	 */
	private FruId fruId = null;
	
	/**
	 * Flag returned by isCodeDownloadable, taken as given from the constructor argument and not
	 * derived from the FRU id.
	 */
	private boolean isCodeDownloadable;
	
	/**
	 * Constructor
	 */
	private BpaFruType(InterfaceVersionFamily inInterfaceVersionFamily, FruId inFruId, boolean inIsCodeDownloadable) {
		
		// An enum constructor runs once per constant when the type is initialized, so these three
		// assignments fix each constant's values for the life of the class.
		this.interfaceVersionFamily = inInterfaceVersionFamily;
		this.fruId = inFruId;
		this.isCodeDownloadable = inIsCodeDownloadable;
		
	}
	
	/**
	 * Evaluates the {@code inInterfaceVersionFamily} and the {@code inFruId} and returns the first matching {@link BpaFruType} constant.
	 * If no constant matches, it throws an {@link IllegalArgumentException}. 
	 */
	public static final BpaFruType evaluate(InterfaceVersionFamily inInterfaceVersionFamily, FruId inFruId) {
		
		// Stays null unless the loop finds a match; the check below turns that case into an
		// exception.
		BpaFruType outBpaFruType = null;
		
		 // values() returns the constants in declaration order, so the Eclipz group is scanned
		 // before the Squadrons group. For example, family ECLIPZ with FRU_ID_80 stops at
		 // ECLIPZ_BPC_SIDE_A and never reaches SQUADRONS_BPC_SIDE_A.
		 for (BpaFruType anInstance : BpaFruType.values()) {

			// Both tests use ==, so a match needs the very instances the constants were built
			// with; an equal but distinct object would not match.
			if (anInstance.interfaceVersionFamily == inInterfaceVersionFamily && 
					anInstance.fruId == inFruId){
				
				outBpaFruType = anInstance;
				// Breaking on the first hit is what gives earlier constants priority over later
				// ones with the same family and id.
				break;
			}
		}	
		
		// The caller never gets null back: any pair that matched no constant ends here.
		if (outBpaFruType == null) {
			// The message is built by string concatenation from the family argument and the enum's
			// class.
			throw new IllegalArgumentException("The input value inInterfaceVersionFamily="+inInterfaceVersionFamily+" does not evaluate to a "+BpaFruType.class+" instance.");
		}			
		
		return outBpaFruType;
			
	}
	
	public final FruId getFruId() {

		return this.fruId;
	}
	
	public final InterfaceVersionFamily getInterfaceVersionFamily() {

		return this.interfaceVersionFamily;
	}
	
	/**
	 * Returns the flag fixed at construction. For a constant obtained through evaluate, this is
	 * the flag of the first match, not of a later constant with the same family and id.
	 */
	public final boolean isCodeDownloadable() {

		return this.isCodeDownloadable;
	}	
	
	@Override
	public Map traceObjectAttributes() {

		// A LinkedHashMap keeps insertion order, so the trace lists the family, FRU id and flag in
		// the order they are put here. A new map is built on each call.
		LinkedHashMap<String,Object> objAttrMap = new LinkedHashMap<String,Object>();
		
		objAttrMap.put("interfaceVersionFamily", this.interfaceVersionFamily);
		objAttrMap.put("fruId", this.fruId);
		// The primitive boolean is autoboxed to Boolean to fit the map's Object values.
		objAttrMap.put("isCodeDownloadable", this.isCodeDownloadable);
		
		// Returned through the raw Map type that the overriding signature declares.
		return objAttrMap;
	}

}
