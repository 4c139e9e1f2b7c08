/*
 * Turns a BPC command and its caller-supplied data into a FIPS network message for the FSP. Each
 * constant fixes a one-byte BPC command code together with the FIPS operation and flag placed in
 * the message header. buildFipSNetMessage first calls buildBpcCommandPacket to lay out the command
 * bytes. It then wraps them in a header carrying the packet length, the client correlator, the BPC
 * primary target and a no-error status.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.managedsystem.hw.FipSFlag;
import com.ibm.sfp.p.service.managedsystem.hw.FipSNetMessage;
import com.ibm.sfp.p.service.managedsystem.hw.FipSNetMessageData;
import com.ibm.sfp.p.service.managedsystem.hw.FipSNetMessageHeader;
import com.ibm.sfp.p.service.managedsystem.hw.FipSOperation;
import com.ibm.sfp.p.service.managedsystem.hw.FipSPrimaryTarget;
import com.ibm.sfp.p.service.managedsystem.hw.FspResponseStatus;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encapsulates the methods to build BPC commands for the FSP.
 * 
 * BpcCommand is an enumeration that describes the methods to build a BPC Command. 
 */


public enum BpcCommand {
	

	  /**
	   * Each constant's arguments are a display name, the command code written as the first packet
	   * byte, the FIPS operation and the FIPS flag; every constant listed uses
	   * NETC_APP_RESPONSE_EXPECTED.
	   */
	  ADD_DRAWER( "BPC_ADD_DRAWER", 							(byte) 0x41, 
			  					   						FipSOperation.BPC_ADD_DRAWER, 		FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  QUERY_FRU_REDUNDANCY( "QUERY P/T FRU REDUNDANCY",    	(byte) 0x9B, 
				  					   	FipSOperation.BPC_QUERY_FRU_REDUNDANCY,FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  DEACTIVATE_FRU( "DEACTIVATE POWER/THERMAL FRU OR CAGE",(byte) 0x10,
	  								 FipSOperation.BPC_DEACTIVATE_FRU,		FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  ACTIVATE_FRU( "ACTIVATE POWER/THERMAL FRU OR CAGE",	(byte) 0x11,	
	  								 FipSOperation.BPC_ACTIVATE_FRU,		FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  LOCATION_CODE_TRANSLATION("LOCATION CODE TRANSLATION",(byte) 0x38,	
	  								 FipSOperation.BPC_LOCATION_CODE_TRANSLATION, 	FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  GET_FRAME_INFO("GET FRAME INFO",						(byte) 0x9C, 
				  					 FipSOperation.BPC_GET_FRAME_INFO, 		FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  LED_CONTROL( "LED CONTROL",							(byte) 0x27, 
									 FipSOperation.BPC_LED_CONTROL,		    FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  READ_BPA_POWER_STATUS( "READ BPA POWER STATUS", 		(byte) 0x97, 
				  						FipSOperation.BPC_READ_BPA_POWER_STATUS,FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  LOCK( "BPC_LOCK",										(byte) 0x13, 
				  						FipSOperation.BPC_LOCK,          		FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  ACDL( "BPC_ACDL",										(byte) 0xA0, 
				  						FipSOperation.BPC_ACDL,          		FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  GET_BPC_STATE("GET BPC STATE",						(byte) 0x9D, 
									 FipSOperation.BPC_GET_BPC_STATE, 			FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  HEALTH_CHECK( "HEALTH CHECK",							(byte) 0x9A, 
				                     FipSOperation.BPC_HEALTH_CHECK,  			FipSFlag.NETC_APP_RESPONSE_EXPECTED),	  
	  FDT_CONTROL( "FDT CONTROL",							(byte) 0x2D, 
				                     FipSOperation.BPC_FDT_CONTROL,      		FipSFlag.NETC_APP_RESPONSE_EXPECTED),	  
	  MWU_CONTROL( "MWU CONTROL",							(byte) 0x2C, 
									 FipSOperation.BPC_MWU_CONTROL,     		FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  POWER_OFF_CAGE( "POWER OFF CAGE",						(byte) 0x16,
									 FipSOperation.BPC_POWER_OFF_CAGE,  		FipSFlag.NETC_APP_RESPONSE_EXPECTED),
	  POWER_ON_CAGE( "POWER ON CAGE",						(byte) 0x17,
									 FipSOperation.BPC_POWER_ON_CAGE,   		FipSFlag.NETC_APP_RESPONSE_EXPECTED);  

	  /**
	   * Shared by all constants, so every message built here is addressed to the BPC primary
	   * target.
	   */
	  private static final FipSPrimaryTarget FIPS_PRIMARY_TARGET_FIELD = FipSPrimaryTarget.BPC;
	  
      // Store off the name of the enumeration and the Bpc command code  
	  private String bpcCommandName = null;
	  /**
	   * Set once by the constructor and used by buildBpcCommandPacket as byte 0 of the packet.
	   */
	  private byte bpcCommandCode;
	  
	  // Store off the corresponding FIPS operation and FIPS Flag
	  private FipSOperation fipSOperation = null;
	  /**
	   * The operation and flag are copied unchanged into each header built by buildFipSNetMessage.
	   */
	  private FipSFlag fipSFlag = null;
	  
  // Constructor invoked during enum construction
  private BpcCommand( String inBpcCommandName, byte inBpcCommandCode, FipSOperation inFipSOperation, FipSFlag inFipSFlag) {
	      bpcCommandName = inBpcCommandName;
		  bpcCommandCode = inBpcCommandCode;		  
		  fipSOperation = inFipSOperation;
		  fipSFlag      = inFipSFlag; 
	  }
  
  /**
   * Returns the descriptive string given to the constant, which can differ from the constant's own
   * name, as LOCK returns "BPC_LOCK".
   */
  public   String  getBpcCommandName( ) { return bpcCommandName; }
  

  /**
   * The packet is built before the header because the header needs the packet's length; the same
   * byte array then becomes the message data.
   */
  public FipSNetMessage buildFipSNetMessage( BpcCommandData bpcCommandData) {
	  // Build the BPC command
      byte [] bpcCmdPacket = buildBpcCommandPacket( bpcCommandData );
      
      // Now create the FIPS Header
      FipSNetMessageHeader fipSMsgHeader = new FipSNetMessageHeader( bpcCmdPacket.length, bpcCommandData.getClientCorrelator(),
    		                                                         FIPS_PRIMARY_TARGET_FIELD, fipSFlag, fipSOperation, FspResponseStatus.NO_ERROR_0x0000);
      
      // Now create the FIPS Message Data
      FipSNetMessageData fipSMsgData = new FipSNetMessageData( bpcCmdPacket );
      
      // Return the FIPS Message
      return new FipSNetMessage( fipSMsgHeader, fipSMsgData );
	  
  }
  
// ---------------------------------------------------
// --------      P R I V A T E     M E T H O D S -----	  
// ---------------------------------------------------	  
	  
	  
  private byte [] buildBpcCommandPacket( BpcCommandData bpcCommandData ) {
	  
	  // Packet layout is command code, one reserved zero byte, location format byte, command
	  // version byte, then any data bytes. For LOCK with no data bytes the packet is 0x13, 0x00,
	  // format, version, so the header length is 4.
	  ByteArrayOutputStream bpcCmdStream = new ByteArrayOutputStream( );
	  DataOutputStream dataOutStream = new DataOutputStream( bpcCmdStream );
	  
      // DataOutputStream writes each byte in the order shown, so this order is the wire layout.
      try {   	  
	      dataOutStream.writeByte( bpcCommandCode );
	      // Add reserved byte
	      dataOutStream.writeByte( 0x00 );
	      
	      // These two bytes come from the data object, so the same command code can be sent with
	      // different location formats and versions.
	      dataOutStream.writeByte( bpcCommandData.getLocationFormatByte().toByte() );
	      dataOutStream.writeByte( bpcCommandData.getCommandVersion().toByte()     );	      

	      byte [] dataBytes = bpcCommandData.getDataBytes();
	      // A null or empty data array gives the 4-byte packet with only the fixed fields.
	      if( dataBytes != null) { dataOutStream.write( dataBytes ); }
      }
      catch ( IOException e ) {
    	  // Writing to an in-memory stream is not expected to fail
      }
	  // Returns whatever was written to the in-memory buffer, so a caught IOException would yield
	  // a shorter packet whose length the header still reports.
	  return (bpcCmdStream.toByteArray());
  }
  
}
