/*
 * Models PHyp return codes as shared instances keyed by an int id. valueOf, isPICmPhypRc and
 * readResolve map an id back to its matching constant, and valueOf and readResolve create a fresh
 * instance for any other id. getMessageText turns a code and its additional-data bytes into
 * display text from PICmText, filling format arguments from fixed byte offsets for some codes.
 * Code 0x0400 carries a block of nested entries, each with a size, its own code and its own data.
 * processMultipleErrors formats each entry through valueOf, and the two static effectiveReturnCode
 * methods walk the same layout to pick the largest code other than 0x0400.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hwmca.fw.util.ByteArray;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.text.MessageFormat;

/**
 * type safe enum of the PHyp return codes.<br>
 * This class implements Comparable and uses static final instances of the class to represent the return code values.<br>
 */
	public class PICmPhypRc implements Comparable, Serializable{

		/**
		 * Fixes the version of the serialized form; changing it makes previously serialized
		 * instances fail to deserialize.
		 */
		private static final long serialVersionUID = 5024945496607395275L;

		/**
		 * Each constant is the single shared instance for its id, and valueOf and readResolve hand
		 * these back so known codes can be compared with ==. A constant added here also needs a
		 * branch in valueOf, isPICmPhypRc, readResolve and getMessageText, or it is handled as an
		 * unknown code.
		 */
		public static final PICmPhypRc      PHYP_RC_0x0000 = new PICmPhypRc(0x0000);							
		public static final PICmPhypRc      PHYP_RC_0x0100 = new PICmPhypRc(0x0100);
		public static final PICmPhypRc      PHYP_RC_0x0300 = new PICmPhypRc(0x0300);
		public static final PICmPhypRc      PHYP_RC_0x0400 = new PICmPhypRc(0x0400);
		public static final PICmPhypRc      PHYP_RC_0x0301 = new PICmPhypRc(0x0301);
		public static final PICmPhypRc      PHYP_RC_0x0302 = new PICmPhypRc(0x0302);
		public static final PICmPhypRc      PHYP_RC_0x0303 = new PICmPhypRc(0x0303);
		public static final PICmPhypRc      PHYP_RC_0x0304 = new PICmPhypRc(0x0304);
		public static final PICmPhypRc      PHYP_RC_0x0305 = new PICmPhypRc(0x0305);
		public static final PICmPhypRc      PHYP_RC_0x0306 = new PICmPhypRc(0x0306);
		public static final PICmPhypRc      PHYP_RC_0x0307 = new PICmPhypRc(0x0307);
		public static final PICmPhypRc      PHYP_RC_0x0309 = new PICmPhypRc(0x0309);
		public static final PICmPhypRc      PHYP_RC_0x030A = new PICmPhypRc(0x030A);
		public static final PICmPhypRc      PHYP_RC_0x030B = new PICmPhypRc(0x030B);
		public static final PICmPhypRc      PHYP_RC_0x030C = new PICmPhypRc(0x030C);
		public static final PICmPhypRc      PHYP_RC_0x030D = new PICmPhypRc(0x030D);		
		public static final PICmPhypRc      PHYP_RC_0x030E = new PICmPhypRc(0x030E);		
		public static final PICmPhypRc      PHYP_RC_0x030F = new PICmPhypRc(0x030F);		
		public static final PICmPhypRc      PHYP_RC_0x0310 = new PICmPhypRc(0x0310);		
		public static final PICmPhypRc      PHYP_RC_0x0311 = new PICmPhypRc(0x0311);		
		public static final PICmPhypRc      PHYP_RC_0x0312 = new PICmPhypRc(0x0312);		
		public static final PICmPhypRc      PHYP_RC_0x0313 = new PICmPhypRc(0x0313);	
		public static final PICmPhypRc      PHYP_RC_0x0314 = new PICmPhypRc(0x0314);
		public static final PICmPhypRc      PHYP_RC_0x0321 = new PICmPhypRc(0x0321);
		public static final PICmPhypRc      PHYP_RC_0x0322 = new PICmPhypRc(0x0322);
		public static final PICmPhypRc      PHYP_RC_0x0326 = new PICmPhypRc(0x0326);
		/**
		 * These two ids lie outside the range of the other constants, and getMessageText maps each
		 * of them to its own PICmText entry.
		 */
		public static final PICmPhypRc      PHYP_RC_NO_CONNECTION  = new PICmPhypRc(0x7ffe);
		public static final PICmPhypRc      PHYP_RC_WRONG_STATE    = new PICmPhypRc(0x7ffd);

		/**
		 * Assigned only in the constructor, and read by hashCode, toString, compareTo and every
		 * lookup, so it identifies the instance for its whole life.
		 */
		private int iPICmPhypRcId;


		/**
		 * The private constructor.
		 * @param iPICmPhypRcId the phyp return code id. 
		 */
	    private PICmPhypRc(int iPICmPhypRcId) {
	        // The constructor is private, so instances come only from the constants and from the
	        // fallback branches of valueOf and readResolve.
	        this.iPICmPhypRcId = iPICmPhypRcId;
	    }

		/**
		 * @return the current phyp return code id. 
		 */
	    public int getPICmPhypRcId() {
	        return iPICmPhypRcId;
	    }


		/**
		 * Overriding the toString() method just like in the class Object.
		 * @return string consisting of the classname:PICmPhypRcId="id"
		 */
	    public String toString() {

	        StringBuffer sbToString = 
	            new StringBuffer(getClass().getName()).append(":");

	        // The id is printed in decimal: PHYP_RC_0x0301 gives the class name followed by
	        // :PICmPhypRcId="769".
	        sbToString.append("PICmPhypRcId").append("=\"").append(iPICmPhypRcId).append("\"");
	        return sbToString.toString();        
	    }

		/**
		 * Overriding the hashCode() method just like in the class Object.
		 * @return hash code for this object which is just the return code id
		 */
	    public int hashCode() {
	    	// Equal ids give equal hashes; for example, PHYP_RC_0x030A hashes to 778.
	    	return iPICmPhypRcId;
	    }
	    
	    /**
	     * Compare two PICmPhypRc objects by their string representations.
	     * @param obj Object
	     * @return the result of comparing the toString() values of both objects
	     */
	    public int compareTo(Object obj)  {

	    	// A null argument is not an instance of this class, so it enters this block and
	    	// obj.getClass() throws NullPointerException. Objects of other types go on to the
	    	// string comparison below.
	    	if (!(obj instanceof PICmPhypRc)) {
	    		StringBuffer sbMsg = 
					new StringBuffer("The input object class=")
					.append(obj.getClass().getName());
				sbMsg.append(" is not an instance of ")
					 .append(this.getClass().getName());
	    	}

	    	// Ordering follows the text of toString, so ids compare by their decimal digits as
	    	// characters. For example, 0x0100 ("256") sorts after 0x0400 ("1024") because '2' is
	    	// greater than '1'.
	    	return toString().compareTo(obj.toString());
	    }
	    
	    /**
		 * Returns the predefined PICmPhypRc object for the given id, or a new
		 * object if the id is not one of the predefined return codes.
		 * 
		 * @param iPICmPhypRcId   return code id used for association with the object 
		 * @return PICmPhypRc object which identifies the return code.
		 */
	    public static final PICmPhypRc valueOf(int iPICmPhypRcId) {

	    	PICmPhypRc thePICmPhypRc = null;
	    	
	    	// Each branch checks one constant in declaration order, and the first match yields the
	    	// shared instance.
	    	if (iPICmPhypRcId == PHYP_RC_0x0000.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0000;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0100.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0100;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0300.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0300;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0400.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0400;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0301.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0301;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0302.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0302;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0303.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0303;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0304.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0304;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0305.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0305;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0306.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0306;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0307.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0307;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0309.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0309;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030A.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030A;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030B.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030B;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030C.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030C;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030D.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030D;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030E.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030E;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030F.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030F;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0310.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0310;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0311.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0311;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0312.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0312;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0313.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0313;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0314.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0314;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0321.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0321;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0322.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0322;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0326.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0326;	 
	    	} else if (iPICmPhypRcId == PHYP_RC_NO_CONNECTION.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_NO_CONNECTION;	 
	    	} else if (iPICmPhypRcId == PHYP_RC_WRONG_STATE.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_WRONG_STATE;	 	    			    		    	 	    	
	    	} else {
	    		// An id with no constant gets a new instance on every call, so two results of
	    		// valueOf(0x0500) are distinct objects; compare such codes by getPICmPhypRcId
	    		// rather than by reference.
	    		thePICmPhypRc = new PICmPhypRc(iPICmPhypRcId);
	    	}	
	    		    	
	    	return thePICmPhypRc;
	    }

	    /**
		 * Checks if the specified integer value identifies one of the PICmPhypRc objects.
		 * @param iPICmPhypRcId   return code id used for association with the object 
		 * @return true if an instance of the return code was found.
		 */
	    public static final boolean isPICmPhypRc(int iPICmPhypRcId) {
	    	
	    	// True for exactly the ids of the declared constants. For example, 0x0308 has no
	    	// constant and gives false, although valueOf(0x0308) still returns an instance.
	    	boolean bIdentifiesInstance =
	    		(    (iPICmPhypRcId == PHYP_RC_0x0000.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0100.getPICmPhypRcId()) ||  		    			  	
	    			 (iPICmPhypRcId == PHYP_RC_0x0300.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0400.getPICmPhypRcId()) ||	    		    			 	
	    			 (iPICmPhypRcId == PHYP_RC_0x0301.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0302.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0303.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0304.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0305.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0306.getPICmPhypRcId()) ||	  
	    			 (iPICmPhypRcId == PHYP_RC_0x0307.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0309.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x030A.getPICmPhypRcId()) ||	 
	    			 (iPICmPhypRcId == PHYP_RC_0x030B.getPICmPhypRcId()) ||	 
	    			 (iPICmPhypRcId == PHYP_RC_0x030C.getPICmPhypRcId()) ||	 
	    			 (iPICmPhypRcId == PHYP_RC_0x030D.getPICmPhypRcId()) ||	 
	    			 (iPICmPhypRcId == PHYP_RC_0x030E.getPICmPhypRcId()) ||	 
	    			 (iPICmPhypRcId == PHYP_RC_0x030F.getPICmPhypRcId()) ||	 
	    			 (iPICmPhypRcId == PHYP_RC_0x0310.getPICmPhypRcId()) ||	 
	    			 (iPICmPhypRcId == PHYP_RC_0x0311.getPICmPhypRcId()) ||	 
	    			 (iPICmPhypRcId == PHYP_RC_0x0312.getPICmPhypRcId()) ||	 
	    			 (iPICmPhypRcId == PHYP_RC_0x0313.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0314.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0321.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0322.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_0x0326.getPICmPhypRcId()) ||
	    			 (iPICmPhypRcId == PHYP_RC_WRONG_STATE.getPICmPhypRcId()) ||	 	    			 	 
	    			 (iPICmPhypRcId == PHYP_RC_NO_CONNECTION.getPICmPhypRcId())
	    		);
	    	    	
	    	return bIdentifiesInstance;
	    }    


		/**
		 * Method defined by the <i>Serializable</i> interface. Ensures that the 
		 * current object is the actual instance when the object is deserialized.
		 */
		public Object readResolve() throws ObjectStreamException  {

	    	PICmPhypRc thePICmPhypRc = null;
	    	
	    	// Deserialization builds a new object and then calls this method. Returning the
	    	// matching constant makes the result the shared instance, so == against the constants
	    	// still works after a round trip.
	    	if (iPICmPhypRcId == PHYP_RC_0x0000.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0000;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0100.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0100;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0300.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0300;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0400.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0400;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0301.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0301;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0302.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0302;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0303.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0303;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0304.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0304;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0305.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0305;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0306.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0306;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0307.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0307;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0309.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0309;
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030A.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030A;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030B.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030B;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030C.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030C;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030D.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030D;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030E.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030E;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x030F.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x030F;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0310.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0310;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0311.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0311;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0312.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0312;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0313.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0313;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0314.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0314;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0321.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0321;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0322.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0322;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_0x0326.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_0x0326;	    		
	    	} else if (iPICmPhypRcId == PHYP_RC_NO_CONNECTION.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_NO_CONNECTION;
	    	} else if (iPICmPhypRcId == PHYP_RC_WRONG_STATE.getPICmPhypRcId()) {
	    		thePICmPhypRc = PHYP_RC_WRONG_STATE;
	    	} else {
	    		// An unknown id resolves to a fresh instance with the same id, as in valueOf.
	    		thePICmPhypRc = new PICmPhypRc(iPICmPhypRcId);
	    	}	
	    		    	
	    	return thePICmPhypRc;
		}
		
		
 		/**
		 * @param strAddlData
		 * @return the message text for the current PICmPhypRc
		 */
		public String getMessageText(String strAddlData) {
			// getBytes uses the platform default charset, so the bytes that the offset-based
			// parsing reads depend on that charset for non-ASCII text. A null string is passed on
			// as null data.
			byte [] addlDataBytes = (strAddlData != null) ? strAddlData.getBytes() : null;

			// Code 0x0400 goes straight to the multiple error parser. Every other code goes
			// through the byte overload, which also routes 0x0400 there.
			if (iPICmPhypRcId == PHYP_RC_0x0400.getPICmPhypRcId())
				return processMultipleErrors(addlDataBytes);
			else
				return getMessageText(addlDataBytes);
		}

		/**
		 * @param inAddlData
		 * @return the message text for the current PICmPhypRc
		 */
		public String getMessageText(byte[] inAddlData) {
			// Each branch picks the PICmText entry for this id. Codes whose text takes arguments
			// read them from the additional data and use "n/a" when the data is missing or too
			// short.
			String 	strMsg  = null;

			if (iPICmPhypRcId == PHYP_RC_0x0000.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0000.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x0100.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0100.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x0300.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0300.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x0301.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0301.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x0302.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0302.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x0303.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0303.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x0304.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0304.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x0305.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0305.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x0306.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0306.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x0307.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0307.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x0309.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0309.toString();
			} else if (iPICmPhypRcId == PHYP_RC_0x030A.getPICmPhypRcId()) {
				// The array is created as String[] but held as Object[] to match the argument list
				// of MessageFormat.format.
				Object[] astrArgs = new String[3];
				// Requires at least 8 bytes. Four bytes at offset 0, one at offset 4 and two at
				// offset 6 each become a 0x-prefixed hex argument.
				if (inAddlData != null && inAddlData.length > 7) {
					astrArgs[0] = "0x" + ByteArray.extractHexString(inAddlData, 0, 4);
					astrArgs[1] = "0x" + ByteArray.extractHexString(inAddlData, 4, 1);
					astrArgs[2] = "0x" + ByteArray.extractHexString(inAddlData, 6, 2);
				} else {
					astrArgs[0] = "n/a";
					astrArgs[1] = "n/a";
					astrArgs[2] = "n/a";
				}
				strMsg = MessageFormat.format(PICmText.PHYP_RC_0x030A.toString(), astrArgs);
			} else if (iPICmPhypRcId == PHYP_RC_0x030B.getPICmPhypRcId()) {
				Object[] astrArgs = new String[3];
				if (inAddlData != null && inAddlData.length > 7) {
					// Reads one byte at offset 0 and two at offset 2 as hex. The two bytes at
					// offset 4 give the length of the string that starts at offset 6.
					astrArgs[0] = "0x" + ByteArray.extractHexString(inAddlData, 0, 1);
					astrArgs[1] = "0x" + ByteArray.extractHexString(inAddlData, 2, 2);
					String strLocCode = "n/a";
					// Any exception from reading the length or the string is swallowed, so the
					// third argument stays "n/a" while the first two are still shown.
					try {
						int iLocCodeLen = ByteArray.extractU16(inAddlData, 4, false);
						strLocCode = ByteArray.extractString(inAddlData, 6, iLocCodeLen);
					} catch (Exception e){};
					astrArgs[2] = strLocCode;
				} else {
					astrArgs[0] = "n/a";
					astrArgs[1] = "n/a";
					astrArgs[2] = "n/a";
				}
				strMsg = MessageFormat.format(PICmText.PHYP_RC_0x030B.toString(), astrArgs);
			} else if (iPICmPhypRcId == PHYP_RC_0x030C.getPICmPhypRcId()) { 
				strMsg = PICmText.PHYP_RC_0x030C.toString(); 
			} else if (iPICmPhypRcId == PHYP_RC_0x030D.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x030D.toString(); 
			} else if (iPICmPhypRcId == PHYP_RC_0x030E.getPICmPhypRcId()) {				
				strMsg = PICmText.PHYP_RC_0x030E.toString(); 
			} else if (iPICmPhypRcId == PHYP_RC_0x030F.getPICmPhypRcId()) {				
				strMsg = PICmText.PHYP_RC_0x030F.toString(); 
			} else if (iPICmPhypRcId == PHYP_RC_0x0310.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0310.toString(); 
			} else if (iPICmPhypRcId == PHYP_RC_0x0311.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0311.toString(); 
			} else if (iPICmPhypRcId == PHYP_RC_0x0312.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0312.toString(); 
			} else if (iPICmPhypRcId == PHYP_RC_0x0313.getPICmPhypRcId()) {
				// With null data the whole message is just "n/a" rather than the formatted text;
				// otherwise every byte goes into a single hex argument.
				strMsg = (inAddlData != null) ? 
					MessageFormat.format(PICmText.PHYP_RC_0x0313.toString(), "0x"+ByteArray.extractHexString(inAddlData, 0, inAddlData.length)) : "n/a";
			} else if (iPICmPhypRcId == PHYP_RC_0x0314.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0314.toString(); 
			} else if (iPICmPhypRcId == PHYP_RC_0x0321.getPICmPhypRcId()) {
				// Requires at least two bytes, which are read with extractU16 and passed as an
				// Integer; null or shorter data yields only "n/a".
				strMsg = (inAddlData!=null && inAddlData.length >= 2) ? 
					MessageFormat.format(PICmText.PHYP_RC_0x0321.toString(), Integer.valueOf(ByteArray.extractU16(inAddlData, 0, false))) : "n/a";
			} else if (iPICmPhypRcId == PHYP_RC_0x0322.getPICmPhypRcId()) {
				// Requires at least four bytes, which are read with extractU32 and wrapped in a
				// Long for formatting; null or shorter data yields only "n/a".
				strMsg = (inAddlData!=null && inAddlData.length >= 4) ? 
					MessageFormat.format(PICmText.PHYP_RC_0x0322.toString(), Long.valueOf(ByteArray.extractU32(inAddlData, 0, false))) : "n/a";
			} else if (iPICmPhypRcId == PHYP_RC_0x0326.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_0x0326.toString(); 
				}
				  else if (iPICmPhypRcId == PHYP_RC_NO_CONNECTION.getPICmPhypRcId()) {
					strMsg = PICmText.PHYP_RC_NO_CONNECTION.toString(); 
			} else if (iPICmPhypRcId == PHYP_RC_WRONG_STATE.getPICmPhypRcId()) {
				strMsg = PICmText.PHYP_RC_WRONG_STATE.toString();
				} else if (iPICmPhypRcId == PHYP_RC_0x0400.getPICmPhypRcId()) {
			    strMsg = processMultipleErrors(inAddlData);
			} else {
				// Any other id formats PICmText.PHYP_RC_UNKNOWN with the id in decimal; for
				// example, 0x0500 appears as "1280".
				strMsg = MessageFormat.format(PICmText.PHYP_RC_UNKNOWN.toString(), String.valueOf(iPICmPhypRcId));
			}

			
			return strMsg;
		}

		/**
		 * Builds the message text for each entry of a multiple error block.
		 * Each entry is formatted by the PICmPhypRc of its own code.
		 */
		String processMultipleErrors(byte[] inAddlData) {
			StringBuffer   sbuf      = new StringBuffer();
			// The result starts with a newline and each entry's text is followed by a blank line,
			// so a block with no readable entries returns just "\n".
			sbuf.append("\n");
			
			// The block starts with a two-byte entry count. Each entry then has a two-byte size
			// that counts its own four header bytes, a two-byte code, and size minus 4 bytes of
			// data. Null or one-byte data gives a count of 0.
			int numberOfEntries = (inAddlData != null && inAddlData.length >= 2) ?
				ByteArray.extractU16(inAddlData, 0, false) : 0;

			// The first entry starts right after the two-byte count.
			int offset = 2;
			// Each entry is formatted by valueOf of its code, so this shared instance keeps its
			// own id while the loop runs.

			for (int i = 0; i < numberOfEntries; i++) {
				// Stops when fewer than four bytes remain for the next entry header, so a count
				// larger than the number of entries present does not read past the end.
				if (offset + 4 > inAddlData.length) {
					break;
				}
				int eSize = ByteArray.extractU16(inAddlData, offset, false);
				// A size below 4 is smaller than the header itself (0 would leave offset
				// unchanged), and a size that runs past the end would overrun the data. Either
				// case ends the loop and keeps the text built so far.
				if (eSize < 4 || offset + eSize > inAddlData.length) {
					break;
				}
				byte [] eAddlDataBytes = new byte [eSize];
				
				int rc = ByteArray.extractU16(inAddlData, offset+2, false);
				// The entry's data is the eSize-4 bytes after its header. For example, an entry at
				// offset 2 with eSize 6 hands bytes 6 and 7 to its code.
				eAddlDataBytes = ByteArray.extractBytes(inAddlData, offset+4, eSize-4, false);
				offset += eSize;
				// The entry's own code formats its data, so a nested 0x0400 entry recurses on a
				// block that is at least four bytes shorter than this one.
				sbuf.append(valueOf(rc).getMessageText(eAddlDataBytes));
				sbuf.append("\n\n");
			}

			return sbuf.toString();						
		}


		/**
		 * Determines the Effective Pseriod error code for an (eritem) item which is
		 * either:<p>
		 * 1) single error - no change<p>
		 * 2) a success/failure mix = success ignored.<p>
		 * 3) multiple failures - most serious error reported.  If more than one 
		 * device has the most serious error the first device in the item is
		 * reported.<p>
		 */
		static int effectiveReturnCode(byte[] inAddlData) {
			// Walks the same entry layout as processMultipleErrors and applies the same bounds
			// checks.
			int offset = 2;
			int rc = 0x0;
			if (inAddlData != null && inAddlData.length >= 2) {
				int numberOfEntries = ByteArray.extractU16(inAddlData, 0, false);
				for (int i = 0; i < numberOfEntries; i++) {
					if (offset + 4 > inAddlData.length) {
						break;
					}
					int eSize = ByteArray.extractU16(inAddlData, offset, false);
					if (eSize < 4 || offset + eSize > inAddlData.length) {
						break;
					}
					int eRc = ByteArray.extractU16(inAddlData, offset + 2, false);
					// Keeps the numerically largest code other than 0x0400, and entries with
					// 0x0000 never exceed the starting 0. The strict > lets ties keep the earlier
					// entry. Example: count 2, a first entry of size 6 with code 0x0321 and a
					// second of size 8 with code 0x0322 (16 bytes in all) give 0x0322.
					if (eRc != 0x0400  && eRc > rc) {
						rc = eRc;
					}
					offset += eSize;
				}
			}
			// When no entry qualifies, including null, short or empty blocks, the result is 0x0400
			// itself.
			if (rc == 0x0) 
				rc = 0x0400;
			return rc;
		}

		/**
		 * Determines the Effective Pseriod error code for an (eritem) item which is
		 * either:<p>
		 * 1) single error - no change<p>
		 * 2) a success/failure mix = success ignored.<p>
		 * 3) multiple failures - most serious error reported.  If more than one 
		 * device has the most serious error the first device in the item is
		 * reported.<p>
		 * @param inAddlData byte[] - addlData block.<p>
		 * returns return code and offset and size of bytes to be presented
		 */
		public static int[] effectiveReturnCodeAndPointers(byte[] inAddlData) {
			// Returns {code, data offset, data size}, where the offset and size locate the chosen
			// entry's data within inAddlData, just past its four-byte header.
			int offset = 2;
			int rc = 0x0;
			int data_offset = 0;
			int data_size = 0;

			if (inAddlData != null && inAddlData.length >= 2) {
				int numberOfEntries = ByteArray.extractU16(inAddlData, 0, false);
				for (int i = 0; i < numberOfEntries; i++) {
					if (offset + 4 > inAddlData.length) {
						break;
					}
					int eSize = ByteArray.extractU16(inAddlData, offset, false);
					if (eSize < 4 || offset + eSize > inAddlData.length) {
						break;
					}
					int eRc = ByteArray.extractU16(inAddlData, offset + 2, false);
					// The offset and size are updated together with rc, so they always describe
					// the winning entry. For the 16-byte block above, the second entry starts at
					// offset 8, giving {0x0322, 12, 4}.
					if (eRc != 0x0400  && eRc > rc) {
						rc = eRc;
						data_offset = offset+4;
						data_size = eSize-4;
					}
					offset += eSize;
				}
			}
			// If no entry wins, both pointers stay 0; for example, null data returns {0x0400, 0,
			// 0}.
			if (rc == 0x0) 
				rc = 0x0400;
			return new int [] {rc, data_offset, data_size};
		}

}
