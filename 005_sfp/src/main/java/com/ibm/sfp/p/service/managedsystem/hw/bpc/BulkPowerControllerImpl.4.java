package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.HwsCmdLineRequestTraceObjectFactory;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import java.util.StringTokenizer;

/**
 * This class is Service Framework for POWER's base implementation of 
 * the {@link com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController}
 * class.
 */
public class BulkPowerControllerImpl 
implements BulkPowerControllerA, BulkPowerControllerB {
    
    /**
     * Instance-level vport; the static command-line runners below keep their own local vport and
     * do not read this field.
     */
    private short vport;

    
    /**
     * Parses the command line parameters for QueryFruRedundancy and, when they are valid,
     * sends the request.  
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runQueryFruRedundancy(String args[]) {
        
        // The trace log is created before parsing so that the same object can be passed on to the
        // execute call once the inputs are valid.
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "QueryFruRedundancy", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("QueryFruRedundancy").append(" ");
        // The echo starts at index 1, so args[0] is not repeated after the command name.
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 5) {
            //  Not enough inputs
            System.out.println("Missing parameters, parameter count:  " + args.length);
            System.out.println();
            printQueryFruRedundancyHelp();
            
        } else {
            

            // -1 marks vport as not given. Negative input is rejected during parsing, so any
            // negative value left after the loop means the key never appeared.
            short vport = -1;
            QueryFruRedundancyVersion version = null;
            CageId cageId = null;
            FruId fruId = null;
            
            
            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    // StringTokenizer drops empty tokens. "vport=" and "=5" therefore give one
                    // token, and "a=b=c" gives three; all of these fail the count check.
                    // "vport==5" gives two tokens and is accepted.
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printQueryFruRedundancyHelp();

                        return;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            try {
                                // Short.valueOf accepts only -32768 to 32767. A larger number such
                                // as 40000 throws NumberFormatException and is reported as an
                                // invalid vport.
                                vport = Short.valueOf(parmValue);
                                
                                if (vport < 0) {
                                    System.out.println("Invalid vport:  " + vport);
                                    System.out.println();
                                    printQueryFruRedundancyHelp();

                                    return;
                                }
                                
                            } catch (NumberFormatException e) {
                                System.out.println("Invalid vport:  " + parmValue);
                                System.out.println();
                                printQueryFruRedundancyHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("version")) {

                            try {
                                
                                // NumberFormatException is a subclass of IllegalArgumentException,
                                // so non-numeric text and values refused by evaluate both reach
                                // the same handler.
                                int versionNum = Integer.valueOf(parmValue);
                                // The cast keeps only the low eight bits. For example, 300 becomes
                                // 44 and 256 becomes 0, so an out-of-range number can still map to
                                // a valid byte before evaluate sees it.
                                version = QueryFruRedundancyVersion.evaluate((byte) versionNum);

                }   catch (IllegalArgumentException e) {
                    System.out.println("Invalid version:  " + parmValue);
                    System.out.println();
                    printQueryFruRedundancyHelp();

                    return;
                }
                                
                        } else if (parmKey.equalsIgnoreCase("cageid")) {

                            try {
                                int cageIdValue = Integer.valueOf(parmValue);
                                // Same low-byte truncation as for version; for example, 257
                                // becomes cage byte 1.
                                cageId = CageId.evaluate((byte) cageIdValue);
                    }   catch (IllegalArgumentException e) {
                        System.out.println("Invalid cageid:  " + parmValue);
                        System.out.println();
                        printQueryFruRedundancyHelp();

                        return;
                    }
                                
                        } else if (parmKey.equalsIgnoreCase("fruid")) {

                            try {
                                int fruIdValue = Integer.valueOf(parmValue);
                                fruId = FruId.evaluate((byte) fruIdValue);
                }   catch (IllegalArgumentException e) {
                    System.out.println("Invalid fruid:  " + parmValue);
                    System.out.println();
                    printQueryFruRedundancyHelp();

                    return;
                }
                                
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printQueryFruRedundancyHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                e.printStackTrace();
            }
            
            // These checks run in a fixed order, so only the first missing parameter is reported.
            if (vport < 0) {
                System.out.println("Required parameter missing:  vport");
                System.out.println();
                printQueryFruRedundancyHelp();

                
            } else if (version == null) {
                System.out.println("Required parameter missing:  version");
                System.out.println();
                printQueryFruRedundancyHelp();

                
            } else if (cageId == null) {
                System.out.println("Required parameter missing:  cageid");
                System.out.println();
                printQueryFruRedundancyHelp();

                
            } else if (fruId == null) {
                    System.out.println("Required parameter missing:  fruid");
                    System.out.println();
                    printQueryFruRedundancyHelp();

                    
            } else {
                
                // Reached only when all four values were parsed and none of them is null.
                executeQueryFruRedundancy(peTrace, version, vport, cageId, fruId);
            }
        }
    }

    
    
    /**
     * Parses the command line parameters for ReadBpaPowerStatus and, when they are valid,
     * reads the sensor data from the specified BPA.  
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runReadBpaPowerStatus(String args[]) {
        
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "ReadBpaPowerStatus", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("ReadBpaPowerStatus");
        sb.append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 3) {
            //  Not enough inputs
            System.out.println("Invalid number of parameter:  " + args.length);
            System.out.println();
            printReadBpaPowerStatusHelp();
            
        } else {
            

            short vport = -1;
            ReadBpaPowerStatusVersion version = null;
            

            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printReadBpaPowerStatusHelp();

                        // break leaves the loop instead of returning, so the required-parameter
                        // checks below still run on whatever was parsed before this entry.
                        break;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            try {
                                vport = Short.valueOf(parmValue);
                                
                                // No return here, so parsing goes on. The negative value stays in
                                // vport, and the vport < 0 check after the loop stops the request.
                                if (vport < 0) {
                                    System.out.println("Invalid vport:  " + vport);
                                    System.out.println();
                                    printReadBpaPowerStatusHelp();

                                }

                            } catch (RuntimeException e) {
                                System.out.println("Invalid vport:  " + parmValue);
                                System.out.println();
                                printReadBpaPowerStatusHelp();

                                return;
                            }
                            
                        } else if (parmKey.equalsIgnoreCase("version")) {
                            
                            try {
                                
                                int versionNum = Integer.valueOf(parmValue);

                                version = ReadBpaPowerStatusVersion.evaluate((byte) versionNum);

                            } catch (RuntimeException e) {
                                System.out.println("Invalid version:  " + parmValue);
                                System.out.println();
                                printReadBpaPowerStatusHelp();

                                return;
                            }
                            
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printReadBpaPowerStatusHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                System.out.println("Caught exception parsing input parameters:  " + e.toString());
                System.out.println();
                e.printStackTrace();
            }
            
            // This also catches a negative vport that was reported but not rejected during
            // parsing.
            if (vport < 0) {
                System.out.println("Missing required parameter:  vport");
                System.out.println();
                printReadBpaPowerStatusHelp();

                
            } else if (version == null) {
                System.out.println("Missing required parameter:  version");
                System.out.println();
                printReadBpaPowerStatusHelp();

                   
            } else {
                
                // Both vport and version are known to be set at this point.
                executeReadBpaPowerStatus(peTrace, vport, version);
            }
        }
    }

    

    
    /**
     * Parses the command line parameters for Lock and, when they are valid,
     * sends the lock request.
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runLock(String args[]) {
        
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "Lock", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("Lock");
        sb.append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 2) {
            //  Not enough inputs
            System.out.println("Invalid number of parameter:  " + args.length);
            System.out.println();
            printLockHelp();
            
        } else {
            

            short vport = -1;
            LockVersion version = null;
            Mtms requestorMtms = null;
            

            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printLockHelp();

                        // As in ReadBpaPowerStatus, break lets the checks after the loop run on
                        // the values parsed so far.
                        break;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            try {
                                vport = Short.valueOf(parmValue);
                                
                                // Parsing continues after this message. The vport < 0 check after
                                // the loop keeps the lock request from being sent.
                                if (vport < 0) {
                                    System.out.println("Invalid vport:  " + vport);
                                    System.out.println();
                                    printLockHelp();

                                }

                            } catch (RuntimeException e) {
                                System.out.println("Invalid vport:  " + parmValue);
                                System.out.println();
                                printLockHelp();

                                return;
                            }
                            
                        } else if (parmKey.equalsIgnoreCase("version")) {
                            
                            try {
                                
                                int versionNum = Integer.valueOf(parmValue);
                                version = LockVersion.evaluate((byte) versionNum);

                            } catch (RuntimeException e) {
                                System.out.println("Invalid version:  " + parmValue);
                                System.out.println();
                                printLockHelp();

                                return;
                            }
                            
                        } else if (parmKey.equalsIgnoreCase("mtms")) {
                            
                            try {
                                // MtmsParseException is caught here. Any unchecked error from
                                // parse goes to the outer Throwable handler instead.
                                requestorMtms = Mtms.parse(parmValue);
                                
                            } catch (MtmsParseException e) {
                                System.out.println("Invalid mtms:  " + parmValue);
                                System.out.println();
                                printLockHelp();

                                return;
                            }
                            
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printLockHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                System.out.println("Caught exception parsing input parameters:  " + e.toString());
                System.out.println();
                e.printStackTrace();
            }
            
            
            if (vport < 0) {
                System.out.println("Missing required parameter:  vport");
                System.out.println();
                printLockHelp();
                
            } else if (version == null) {
                System.out.println("Missing required parameter:  version");
                System.out.println();
                printLockHelp();
                
            } else if (version == LockVersion.GET_LOCK || version == LockVersion.CLEAR_LOCK) {
                if (requestorMtms == null) {
                    System.out.println("Missing required parameter:  mtms");
                    System.out.println();
                    printLockHelp();
                    
                } else {
                    executeLock(peTrace, vport, version, requestorMtms);
                }
                
            } else {
                
                // Other lock versions are sent even when mtms was not given, in which case
                // requestorMtms is null.
                executeLock(peTrace, vport, version, requestorMtms);
            }
        }
    }

    

    
    /**
     * Parses the command line parameters for LedControl and, when they are valid,
     * applies the LED action to the specified FRU.
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runLedControl(String args[]) {
        
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "LedControl", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("LedControl");
        sb.append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 5) {
            //  Not enough inputs
            System.out.println("Invalid number of parameter:  " + args.length);
            System.out.println();
            printLedControlHelp();
            
        } else {
            

            short vport = -1;
            CageId cageId = null;
            FruId fruId = null;
            LedAction ledAction = null;
            // connectorid is optional. If the key is absent, null is passed on to
            // executeLedControl.
            FruConnectorId fruConnectorId = null;
            

            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printLedControlHelp();

                        return;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            // There is no local handler here. A non-numeric or out-of-range vport
                            // goes to the outer Throwable catch, vport stays -1, and the run ends
                            // with the missing-vport message.
                            vport = Short.valueOf(parmValue);
                                
                            if (vport < 0) {
                                System.out.println("Invalid vport:  " + vport);
                                System.out.println();
                                printLedControlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("cageid")) {

                            try {
                                // The low-byte cast applies here too; for example, 258 becomes
                                // cage byte 2.
                                byte cageIdByte = (byte) Integer.valueOf(parmValue).intValue();
                                cageId = CageId.evaluate(cageIdByte);
                                
                            } catch (IllegalArgumentException e) {
                                System.out.println("Invalid cageid:  " + parmValue);
                                System.out.println();
                                printLedControlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("fruid")) {

                            try {
                                byte fruIdByte = (byte) Integer.valueOf(parmValue).intValue();
                                fruId = FruId.evaluate(fruIdByte);
                                
                            }   catch (IllegalArgumentException e) {
                                System.out.println("Invalid fruid value:  " + parmValue);
                                System.out.println();
                                printLedControlHelp();

                                return;
                            }
                                
                        } else if (parmKey.toLowerCase().startsWith("ledaction")) {
                            
                            if (parmValue.equalsIgnoreCase("on")) {
                                ledAction = LedAction.ON;
                                
                            } else if (parmValue.equalsIgnoreCase("off")) {
                                ledAction = LedAction.OFF;
                                
                            } else if (parmValue.equalsIgnoreCase("blink")) {
                                ledAction = LedAction.BLINK;
  
                            } else {
                                System.out.println("Invalid ledaction value:  " + parmValue);
                                System.out.println();
                                printLedControlHelp();

                                return;
                            }

                        } else if (parmKey.toLowerCase().startsWith("connectorid")) {
                            
                            try {
                                // The low-byte cast applies; for example, -1 and 255 both become
                                // byte -1.
                                byte connectorIdByte = (byte) Integer.valueOf(parmValue).intValue();
                                fruConnectorId = FruConnectorIdImpl.create(connectorIdByte);
                                
                            } catch (IllegalArgumentException e) {
                                System.out.println("Invalid connectorid value:  " + parmValue);
                                System.out.println();
                                printLedControlHelp();

                                return;
                            }
                                
                                
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printLedControlHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                System.out.println("Caught exception parsing input parameters:  " + e.toString());
                System.out.println();
                e.printStackTrace();
            }
            
            // Negative values other than -1 are rejected inside the loop, so -1 here means vport
            // was never given or its parse failed.
            if (vport == -1) {
                System.out.println("Missing required parameter:  vport");
                
            } else if (cageId == null) {
                System.out.println("Missing required parameter:  cageid");
                
            } else if (fruId == null) {
                System.out.println("Missing required parameter:  fruid");
                
            } else if (ledAction == null) {
                System.out.println("Missing required parameter:  ledaction");
                
            } else {

                // fruConnectorId may be null here. Every other argument has been checked for null.
                executeLedControl(peTrace, vport, cageId, fruId, ledAction, fruConnectorId);
            }
        }

    }

    
    
    /**
     * Parses the command line parameters for Acdl and, when they are valid,
     * starts the Auto Code Download.
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runAutoCodeDownload(String args[]) {
        
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "Acdl", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("Acdl").append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 3) {
            //  Not enough inputs
            System.out.println("Missing parameters, parameter count:  " + args.length);
            System.out.println();
            printAcdlHelp();
            
        } else {
            

            short vport = -1;
            AutoCodeDownloadVersion version = null;
            // lfb is never required by the checks below, so it may be passed on as null.
            LocationFormatByte lfb = null;
            CageId cageId = null;
            FruId fruId = null;
            
            
            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printAcdlHelp();

                        return;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            try {
                                vport = Short.valueOf(parmValue);
                                
                                if (vport < 0) {
                                    System.out.println("Invalid vport:  " + vport);
                                    System.out.println();
                                    printAcdlHelp();

                                    return;
                                }
                                
                            } catch (RuntimeException e) {
                                System.out.println("Invalid vport:  " + parmValue);
                                System.out.println();
                                printAcdlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("version")) {
                            
                            try {
                                
                                int versionNum = Integer.valueOf(parmValue);
                                version = AutoCodeDownloadVersion.evaluate((byte) versionNum);

                            } catch (IllegalArgumentException e) {
                                System.out.println("Invalid version:  " + parmValue);
                                System.out.println();
                                printAcdlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("lfb")) {

                            try {
                                
                                int lfbNum = Integer.valueOf(parmValue);
                                // Only 0 and 1 are accepted. 0 maps to CAGE_AND_FRU_ID and 1 maps
                                // to LOCATION_CODE; any other number is reported as an invalid
                                // lfb.
                                switch (lfbNum) {
                                    
                                    case 0:
                                        lfb = LocationFormatByte.CAGE_AND_FRU_ID;
                                        break;
                                        
                                    case 1:
                                        lfb = LocationFormatByte.LOCATION_CODE;
                                        break;
                                        
                                    default:
                                        System.out.println("Invalid lfb:  " + parmValue);
                                        System.out.println();
                                        printAcdlHelp();

                                        return;
                                }
                                
                            } catch (IllegalArgumentException e) {
                                System.out.println("Invalid lfb:  " + parmValue);
                                System.out.println();
                                printAcdlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("cageid")) {

                            try {
                                int cageIdValue = Integer.valueOf(parmValue);
                                cageId = CageId.evaluate((byte) cageIdValue);
                            }   catch (IllegalArgumentException e) {
                                System.out.println("Invalid cage ID:  " + parmValue);
                                System.out.println();
                                printAcdlHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("fruid")) {

                            try {
                                int fruIdValue = Integer.valueOf(parmValue);
                                fruId = FruId.evaluate((byte) fruIdValue);

                            }   catch (IllegalArgumentException e) {
                                System.out.println("Invalid FRU ID:  " + parmValue);
                                System.out.println();
                                printAcdlHelp();

                                return;
                            }
                                
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printAcdlHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                System.out.println("Caught exception:  " + e.toString());
                System.out.println();
                
                printAcdlHelp();
            }
            
            // -1 is the not-given marker. Other negative values were rejected in the loop.
            if (vport == -1) {
                System.out.println("Missing parameter:  vport");
                System.out.println();
                printAcdlHelp();
                
            } else if (version == null) {
                System.out.println("Missing parameter:  version");
                System.out.println();
                printAcdlHelp();
                
            } else {
                

                //  The single FRU versions need both the cage ID and the FRU ID
                if (version == AutoCodeDownloadVersion.START_SINGLE_FRU_ACDL) {
                    
                    if (cageId == null) {
                        System.out.println("Missing parameter:  cageid");
                        System.out.println();
                        printAcdlHelp();
                        
                    } else if (fruId == null) {
                        System.out.println("Missing parameter:  fruid");
                        System.out.println();
                        printAcdlHelp();
                        
                    } else {
                        executeAutoCodeDownload(peTrace, vport, version, lfb, cageId, fruId);

                    }
                    
                } else if (version == AutoCodeDownloadVersion.START_FORCED_SINGLE_FRU_ACDL) {
                    
                    if (cageId == null) {
                        System.out.println("Missing parameter:  cageid");
                        System.out.println();
                        printAcdlHelp();
                        
                    } else if (fruId == null) {
                        System.out.println("Missing parameter:  fruid");
                        System.out.println();
                        printAcdlHelp();
                        
                    } else {
                        executeAutoCodeDownload(peTrace, vport, version, lfb, cageId, fruId);

                    }
                    
                } else {
                    // cageId, fruId and lfb may all be null on this path.
                    executeAutoCodeDownload(peTrace, vport, version, lfb, cageId, fruId);
                }

            }
        }

    }

    

    
    /**
     * Parses the command line parameters for DeactivateFru and, when they are valid,
     * deactivates the specified FRU.
     * 
     * @param args the command line arguments; the first entry is skipped
     */
    private static void runDeactivateFru(String args[]) {
        
        PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class, "DeactivateFru", false);
        
        
        StringBuffer sb = new StringBuffer("Executing ").append("DeactivateFru").append(" ");
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        System.out.println(sb.toString());
        System.out.println();
        
        
        
        
        //  Now check the parameters...
        if (args.length < 3) {
            //  Not enough inputs
            System.out.println("Missing parameters, parameter count:  " + args.length);
            System.out.println();
            printDeactivateFruHelp();
            
        } else {
            

            short vport = -1;
            CageId cageId = null;
            FruId fruId = null;
            
            
            
            try {
                
                for (int i = 1; i < args.length; i++) {
                    
                    StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
                    
                    if (parmTokenizer.countTokens() != 2) {
                        System.out.println("Invalid parameter:  " + args[i]);
                        System.out.println();
                        printDeactivateFruHelp();

                        return;
                        
                    } else {
                        
                        String parmKey = parmTokenizer.nextToken();
                        String parmValue = parmTokenizer.nextToken();
                            
                                
                        if (parmKey.equalsIgnoreCase("vport")) {
                            
                            try {
                                vport = Short.valueOf(parmValue);
                                
                                if (vport < 0) {
                                    System.out.println("Invalid vport:  " + vport);
                                    System.out.println();
                                    printDeactivateFruHelp();

                                    return;
                                }
                                
                            } catch (RuntimeException e) {
                                System.out.println("Invalid vport:  " + parmValue);
                                System.out.println();
                                printDeactivateFruHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("cageid")) {

                            try {
                                int cageIdValue = Integer.valueOf(parmValue);
                                cageId = CageId.evaluate((byte) cageIdValue);
                            }   catch (IllegalArgumentException e) {
                                System.out.println("Invalid cage ID:  " + parmValue);
                                System.out.println();
                                printDeactivateFruHelp();

                                return;
                            }
                                
                        } else if (parmKey.equalsIgnoreCase("fruid")) {

                            try {
                                int fruIdValue = Integer.valueOf(parmValue);
                                fruId = FruId.evaluate((byte) fruIdValue);

                            }   catch (IllegalArgumentException e) {
                                System.out.println("Invalid FRU ID:  " + parmValue);
                                System.out.println();
                                printDeactivateFruHelp();

                                return;
                            }
                                
                        } else {
                            System.out.println("Invalid parameter:  " + args[i]);
                            System.out.println();
                            printDeactivateFruHelp();

                            return;
                        }
                    }
                }
                    

            } catch (Throwable e) {
                System.out.println("Caught exception:  " + e.toString());
                System.out.println();
                
                printDeactivateFruHelp();
            }
            
            // -1 means vport was not given. Negative input was already rejected in the loop.
            if (vport == -1) {
                System.out.println("Missing parameter:  vport");
                System.out.println();
                printDeactivateFruHelp();
                
            } else if (cageId == null) {
                System.out.println("Missing parameter:  cageid");
                System.out.println();
                printDeactivateFruHelp();
                
            } else {
                // No check is made on fruId, so it is passed on as null when the fruid key is
                // absent.
                executeDeactivateFru(peTrace, vport, cageId, fruId);
            }
        }

    }

    
}
