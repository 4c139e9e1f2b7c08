package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.BpaFspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerConnectionPool;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerException;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerObjectFactory;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerObjectFactoryImpl;
import com.ibm.sfp.p.service.managedsystem.hw.HwsCmdLineRequestTraceObjectFactory;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;
import java.util.StringTokenizer;

/**
 * Command-line driver for bulk power controller commands: each static execute method builds its
 * own connection pool for one vport, runs one command, and prints the result or the failure to
 * standard output.
 */
public class BulkPowerControllerImpl
  implements BulkPowerControllerA, BulkPowerControllerB
{
  private HardwareServerConnectionPool<BpaFspConnectionPort> hwsConnPool = null;
  
  private InterfaceVersionFamily interfaceVersionFamily = null;

  
  /**
   * Run the AddDrawer command from the command line arguments.
   * @param args the command line arguments; args[0] is the command name
   */
  private static void runAddDrawer(String[] args){
    PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
        "AddDrawer", false);
    
    //Echo the command being executed
    StringBuffer sb = new StringBuffer("Executing ").append("AddDrawer").append(" ");
    for (int i = 1; i < args.length; i++){
      sb.append(args[i]).append(" ");
    }
    System.out.println(sb.toString());
    System.out.println();
    
    // At least three key=value parameters are expected after the command name (vport, lfb and one
    // of cageid or loccode), so fewer than four arguments cannot form a complete request.
    if (args.length < 4){
      System.out.println("Invalid number of parameters:  " + args.length);
      printAddDrawerHelp();
      return;
    }
    
    short vport = -1;
    LocationFormatByte lfb = null;
    CageId cageId = null;
    LocationCode locCode = null;
    
    try {
      //Parse the key=value parameters
      for (int i = 1; i < args.length; i++){
        // Splitting on "=" treats repeated separators as one, so "vport==3" still yields two
        // tokens, while "vport=" or "a=b=c" are rejected by the count check.
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2){
          System.out.println("Invalid parameter:  " + args[i]);
          printAddDrawerHelp();
          return;
        }
        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        
        // Parameter keys are matched without regard to case, so "VPORT=3" and "vport=3" are the
        // same; a later occurrence of the same key overwrites the earlier value.
        if (parmKey.equalsIgnoreCase("vport")){
          // A non-numeric value or one outside the short range throws NumberFormatException, which
          // is not caught here and falls through to the outer Throwable handler, printing a stack
          // trace instead of the help text.
          vport = Short.valueOf(parmValue);
          // The -1 starting value doubles as the "not given" marker, so negative values must be
          // rejected here; otherwise "vport=-1" would later be reported as missing rather than
          // invalid.
          if (vport < 0){
            System.out.println("Invalid vport:  " + vport);
            System.out.println();
            printAddDrawerHelp();
            return;
          }
        }else if (parmKey.equalsIgnoreCase("lfb")){
          // NumberFormatException is a subclass of IllegalArgumentException, so a non-numeric lfb
          // value is caught here and reported as an invalid lfb.
          try {
            int lfbNum = Integer.valueOf(parmValue);
            // Only 0 (cage id form) and 1 (location code form) are accepted; any other number is
            // rejected before the required-parameter checks run.
            switch (lfbNum){
              case 0:
                lfb = LocationFormatByte.CAGE_ID;
                break;
              case 1:
                lfb = LocationFormatByte.LOCATION_CODE;
                break;
              default:
                System.out.println("Invalid lfb:  " + parmValue);
                System.out.println();
                printAddDrawerHelp();
                return;
            }
          }catch (IllegalArgumentException e){
            System.out.println("Invalid lfb:  " + parmValue);
            System.out.println();
            printAddDrawerHelp();
            return;
          }
        }else if (parmKey.equalsIgnoreCase("cageid")){
          try {
            // byteValue keeps only the low eight bits, so values outside -128..127 wrap silently;
            // for example 300 becomes 44 before it reaches CageId.evaluate.
            byte cageIdByte = Integer.valueOf(parmValue).byteValue();
            cageId = CageId.evaluate(cageIdByte);
          }catch (IllegalArgumentException e){
            System.out.println("Invalid cageid:  " + parmValue);
            System.out.println();
            printAddDrawerHelp();
            return;
          }
        }else{
          // Any key that is not vport, lfb or cageid must be loccode; anything else ends the
          // command with the help text.
          if (!parmKey.equalsIgnoreCase("loccode")){
            System.out.println("Invalid parameter:  " + args[i]);
            printAddDrawerHelp();
            return;
          }
          try {
            locCode = LocationCode.parse(parmValue);
          }catch (IllegalArgumentException e){
            System.out.println("Invalid loccode value:  " + parmValue);
            System.out.println();
            printAddDrawerHelp();
            return;
          }
        }
      }
      
      //Check for the required parameters
      if (lfb == null){
        System.out.println("Missing parameter:  lfb");
        printAddDrawerHelp();
        return;
      }
      if (vport == -1){
        System.out.println("Missing parameter:  vport");
        printAddDrawerHelp();
        return;
      }
      // Each location format requires its own matching parameter; a cageid given with lfb=1, or a
      // loccode given with lfb=0, is accepted but ignored.
      if (lfb == LocationFormatByte.CAGE_ID && cageId == null){
        System.out.println("Missing parameter:  cageid");
        printAddDrawerHelp();
        return;
      }
      if (lfb == LocationFormatByte.LOCATION_CODE && locCode == null){
        System.out.println("Missing parameter:  loccode");
        printAddDrawerHelp();
        return;
      }
      
      // The lfb value alone picks which constructor is used, and the checks above guarantee the
      // chosen argument is not null.
      AddDrawerInputData addDrawerInputData = (lfb == LocationFormatByte.CAGE_ID) ? 
          new AddDrawerInputData(cageId) : 
            new AddDrawerInputData(locCode);
      executeAddDrawer(peTrace, vport, addDrawerInputData);
      return;
    }catch (Throwable e){
      e.printStackTrace();
      return;
    }
  }
  
  /**
   * Run the HealthCheck command from the command line arguments.
   * @param args the command line arguments; args[0] is the command name
   */
  private static void runHealthCheck(String[] args){
    PETrace peTrace = HwsCmdLineRequestTraceObjectFactory.createTraceLog(BulkPowerControllerImpl.class,
        "HealthCheck", false);
    
    //Echo the command being executed
    StringBuffer sb = new StringBuffer("Executing ").append("HealthCheck").append(" ");
    for (int i = 1; i < args.length; i++){
      sb.append(args[i]).append(" ");
    }
    System.out.println(sb.toString());
    System.out.println();
    
    // HealthCheck needs only the vport parameter, so one key=value after the command name is the
    // minimum.
    if (args.length < 2){
      System.out.println("Invalid number of parameters:  " + args.length);
      printHealthCheckHelp();
      return;
    }
    
    short vport = -1;
    
    try {
      //Parse the key=value parameters
      for (int i = 1; i < args.length; i++){
        StringTokenizer parmTokenizer = new StringTokenizer(args[i], "=");
        if (parmTokenizer.countTokens() != 2){
          System.out.println("Invalid parameter:  " + args[i]);
          printHealthCheckHelp();
          return;
        }
        String parmKey = parmTokenizer.nextToken();
        String parmValue = parmTokenizer.nextToken();
        
        // vport is the only key accepted here; any other key rejects the whole command.
        if (!parmKey.equalsIgnoreCase("vport")){
          System.out.println("Invalid parameter:  " + args[i]);
          printHealthCheckHelp();
          return;
        }
        // As in AddDrawer, a malformed or out-of-range number throws and is handled by the outer
        // catch as a stack trace, not as an invalid-vport message.
        vport = Short.valueOf(parmValue);
        if (vport < 0){
          System.out.println("Invalid vport:  " + vport);
          System.out.println();
          printHealthCheckHelp();
          return;
        }
      }
      
      // Reached only when no vport argument was parsed, because negative values are rejected in
      // the loop.
      if (vport == -1){
        System.out.println("Missing parameter:  vport");
        printHealthCheckHelp();
        return;
      }
      
      HealthCheckInputData healthCheckInputData = new HealthCheckInputData();
      executeHealthCheck(peTrace, vport, healthCheckInputData);
      return;
    }catch (Throwable e){
      e.printStackTrace();
    }
  }
 
  /**
   * Execute the GetFrameInfo command.
   * @param inPETrace
   * @param inVport
   * @param inVersion
   * @param inLfb
   */
  private static void executeGetFrameInfo(PETrace inPETrace, short inVport,
      GetFrameInfoVersion inVersion, LocationFormatByte inLfb){
    
    try {
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);

      //Construct the input data
      GetFrameInfoInputData gfiInputData = new GetFrameInfoInputData(inVersion, inLfb);
      
      
      //Execute the command
      GetFrameInfoReturn gfiReturn = bpc.getFrameInfo(gfiInputData);
      
      //Display the output data
      GetFrameInfoResponseDisplayer displayer = new GetFrameInfoResponseDisplayer(
                                            System.out, "GetFrameInfo");
      displayer.display(gfiReturn);
      
    }catch (HardwareServerException e){
      System.out.println("The GetFrameInfo failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The GetFrameInfo failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The GetFrameInfo failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }
    
  }

  /**
   * Get the bulk power controller object.
   * @param inPETrace
   * @param inVport
   * @return the bulk power controller for the given vport
   * @throws HardwareServerException
   * @throws BulkPowerControllerInstantiationException
   */
  private static BulkPowerController getBulkPowerController(PETrace inPETrace, short inVport)
    throws HardwareServerException, BulkPowerControllerInstantiationException{
    //Construct the HardwareServerConnectionPool
    HardwareServerObjectFactory hwsObjFactory = new HardwareServerObjectFactoryImpl();
    BpaFspConnectionPort bpaFspVport = hwsObjFactory.createBpaFspConnectionPort(inVport);
    HardwareServerConnectionPool<BpaFspConnectionPort> hwsConnPool = hwsObjFactory.
          createHardwareServerConnectionPool(bpaFspVport);
    
    //Construct the appropriate bulk power controller
    BulkPowerController bpc = create(inPETrace, hwsConnPool); 
    
    return bpc;
  
  }
  
  
  /**
   * Execute the QueryFruRedundancy command.
   * @param inPETrace
   * @param inVersion
   * @param inVport
   * @param inCageId
   * @param inFruId
   */
  private static void executeQueryFruRedundancy(PETrace inPETrace, QueryFruRedundancyVersion inVersion,
      short inVport, CageId inCageId, FruId inFruId){
    
    try {
      QueryFruRedundancyInputData qfrInputData = new QueryFruRedundancyInputData(
                               inVersion, inCageId, inFruId);

      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
      
      //Execute the command
      QueryFruRedundancyReturn qfrReturn = bpc.queryFruRedundancy(qfrInputData);
      
      //Print the output data
      QueryFruRedundancyResponseDisplayer displayer = new QueryFruRedundancyResponseDisplayer(System.out,
                               "QueryFruRedundancy");
      displayer.displayBpcCommandReturn(qfrReturn.getReturnCode(), qfrReturn.getReturnData());
      
    }catch (HardwareServerException e){
      System.out.println("The QueryFruRedundancy" + 
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The QueryFruRedundancy" + 
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The QueryFruRedundancy" + 
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }
    
    
  }
  
  /**
   * Execute the ReadBpaPowerStatus command.
   * @param inPETrace
   * @param inVport
   * @param inVersion
   */
  private static void executeReadBpaPowerStatus(PETrace inPETrace, short inVport,
        ReadBpaPowerStatusVersion inVersion){
    try {
      ReadBpaPowerStatusInputData inputData = new ReadBpaPowerStatusInputData(inVersion);

      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
      
      //Execute the command
      ReadBpaPowerStatusReturn readBpaPowerStatusReturn = bpc.readBpaPowerStatus(inputData);
      
      //Display the results
      ReadBpaPowerStatusResponseDisplayer displayer = new ReadBpaPowerStatusResponseDisplayer(System.out,
                  "ReadBpaPowerStatus");
      
      displayer.display(readBpaPowerStatusReturn);
      }catch (HardwareServerException e){
        System.out.println("The ReadBpaPowerStatus" + 
                             " failed with exception:  " + e.toString());
        System.out.println();
        e.printStackTrace();
      }catch (BpcCommandException e){
        System.out.println("The ReadBpaPowerStatus" + 
                             " failed with exception:  " + e.toString());
        System.out.println();
        e.printStackTrace();
      }catch (BulkPowerControllerInstantiationException e){
        System.out.println("The ReadBpaPowerStatus" + 
                             " failed with exception:  " + e.toString());
        System.out.println();
        e.printStackTrace();
      }  
  }
  
  /**
   * Execute the LedControl command.
   * @param inPETrace
   * @param inVport
   * @param inCageId
   * @param inFruId
   * @param inLedAction
   * @param inFruConnectorId
   */
  private static void executeLedControl(PETrace inPETrace, short inVport,
      CageId inCageId, FruId inFruId, LedAction inLedAction, FruConnectorId inFruConnectorId){
    
    LedControlInputData inputData  = null;
    
    try {
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);

      // A non-null connector id selects the per-connector LED request; otherwise the LED of the
      // whole FRU is changed. Both forms send a single-element change array.
      if (inFruConnectorId != null){  //FRU connector version
        FruConnectorLedStateChange fruConnectorLedStateChange = new 
            FruConnectorLedStateChange(inFruId, inFruConnectorId, inLedAction);
        inputData = new LedControlInputData(inCageId, 
              new FruConnectorLedStateChange[]{fruConnectorLedStateChange},  bpc.getInterfaceVersionFamily());
        
      }else{   //FRU version
        FruLedStateChange fruLedStateChange = new  FruLedStateChange(inFruId, inLedAction);
        inputData = new LedControlInputData(inCageId, 
                new FruLedStateChange[]{fruLedStateChange}, bpc.getInterfaceVersionFamily());
      }
      
      LedControlReturn ledControlReturn = bpc.ledControl(inputData);
      LedControlResponseDisplayer displayer = new LedControlResponseDisplayer(System.out,
          "LedControl", inputData);
      // LedControl returns no data to display, so only the return code is shown.
      displayer.displayBpcCommandReturn(ledControlReturn.getReturnCode(), null);
    }catch (HardwareServerException e){
      System.out.println("The LedControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The LedControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The LedControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }  
  }
  
  /**
   * Execute the AutoCodeDownload command.
   * @param inPETrace
   * @param inVport
   * @param inVersion
   * @param inLfb
   * @param inCageId
   * @param inFruId
   */
  private static void executeAutoCodeDownload(PETrace inPETrace, short inVport, 
      AutoCodeDownloadVersion inVersion, LocationFormatByte inLfb, CageId inCageId, FruId inFruId){
    
    try {
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
      
      //Single FRU downloads are not supported on Squadrons
      if((inVersion == AutoCodeDownloadVersion.START_SINGLE_FRU_ACDL || 
          inVersion == AutoCodeDownloadVersion.START_FORCED_SINGLE_FRU_ACDL) &&
          bpc.getInterfaceVersionFamily() == InterfaceVersionFamily.SQUADRONS){
        {
          System.out.println("version not supported on Squadrons:  " + inVersion.toByte());
          printAcdlHelp();
          return;
        }
      }
      
      AutoCodeDownloadInputData inputData  = null;
      // Each version uses a different input form: the status query needs only the location format,
      // whole-system starts need only the version, and every other version, including the
      // single-FRU ones, needs a cage and FRU.
      switch (inVersion){
        case GET_ACDL_STATUS:
          inputData = new AutoCodeDownloadInputData(inLfb);
          break;
          
        case START_NORMAL_ACDL:
        case START_FORCED_ACDL:
          inputData = new AutoCodeDownloadInputData(inVersion);
          break;
          
        default:
          inputData = new AutoCodeDownloadInputData(inVersion, inCageId, inFruId);
      }
      
      AutoCodeDownloadReturn acdlReturn = bpc.autoCodeDownload(inputData);
      AutoCodeDownloadDisplayer displayer = new AutoCodeDownloadDisplayer(System.out, 
          "Acdl", inputData);
      displayer.displayBpcCommandReturn(acdlReturn.getReturnCode(), acdlReturn.getReturnData());
      
    }catch (HardwareServerException e){
      System.out.println("The Acdl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The Acdl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The Acdl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }     
  }
  
  /**
   * Execute the DeactivateFru command.
   * @param inPETrace
   * @param inVport
   * @param inCageId
   * @param inFruId
   */
  private static void executeDeactivateFru(PETrace inPETrace, short inVport, CageId inCageId, FruId inFruId){
    try{
      
      // With no FRU id the request addresses the whole cage; with one it addresses that FRU only.
      DeactivateFruInputData inputData  = (inFruId != null) ? 
          new DeactivateFruInputData(inCageId, inFruId) : 
            new DeactivateFruInputData(inCageId);
      
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      DeactivateFruReturn deactivateFruReturn = bpc.deactivateFru(inputData);
      DeactivateFruResponseDisplayer displayer = new DeactivateFruResponseDisplayer(System.out, 
          "DeactivateFru");
      displayer.displayBpcCommandReturn(deactivateFruReturn.getReturnCode(), null);
       
    }catch (HardwareServerException e){
      System.out.println("The DeactivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The DeactivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The DeactivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }       

  }
  
  /**
   * Execute the ActivateFru command.
   * @param inPETrace
   * @param inVport
   * @param inCageId
   * @param inFruId
   */
  private static void executeActivateFru(PETrace inPETrace, short inVport, CageId inCageId, FruId inFruId){
    try{
      
      // Same rule as DeactivateFru: a null FRU id makes the request cover the whole cage.
      ActivateFruInputData inputData  = (inFruId != null) ? 
          new ActivateFruInputData(inCageId, inFruId) : 
            new ActivateFruInputData(inCageId);
      
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      ActivateFruReturn activateFruReturn = bpc.activateFru(inputData);
      ActivateFruResponseDisplayer displayer = new ActivateFruResponseDisplayer(System.out, 
          "ActivateFru");
      displayer.displayBpcCommandReturn(activateFruReturn.getReturnCode(), null);
       
    }catch (HardwareServerException e){
      System.out.println("The ActivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The ActivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The ActivateFru" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }      
  }
  
  
  /**
   * Execute the GetBpcState command.
   * @param inPETrace
   * @param inVport
   */
  private static void executeGetBpcState(PETrace inPETrace, short inVport){
   
    try{
      // GetBpcState takes no parameters, so the input data is built empty.
      GetBpcStateInputData inputData  = new GetBpcStateInputData();
      
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      GetBpcStateReturn getBpcStateReturn = bpc.getBpcState(inputData);
      GetBpcStateDisplayer displayer = new GetBpcStateDisplayer(System.out, 
          "GetBpcState");
      displayer.displayBpcCommandReturn(getBpcStateReturn.getReturnCode(), getBpcStateReturn.getReturnData());
       
    }catch (HardwareServerException e){
      System.out.println("The GetBpcState" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The GetBpcState" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The GetBpcState" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }   
  }
  
  /**
   * Execute the Location Code Translation  command.
   * @param inPETrace
   * @param inVport
   * @param inInputData
   */
  private static void executeLocationCodeTranslation(PETrace inPETrace, short inVport,
      LocationCodeTranslationInputData inInputData){
    
    try{
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      LocationCodeTranslationReturn bpcReturn = bpc.locationCodeTranslation(inInputData);
      LocationCodeTranslationResponseDisplayer displayer = new LocationCodeTranslationResponseDisplayer(System.out, 
          "LocationCodeTranslation", inInputData);
      displayer.displayBpcCommandReturn(bpcReturn.getReturnCode(), bpcReturn.getReturnData());
       
    }catch (HardwareServerException e){
      System.out.println("The LocationCodeTranslation" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The LocationCodeTranslation" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The LocationCodeTranslation" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }    
  }
    
  /**
   * Execute the FdtControl command.
   * @param inPETrace
   * @param inVport
   * @param inInputData
   */
  private static void executeFdtControl(PETrace inPETrace, short inVport, FdtControlInputData inInputData){

   try{
     BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
       
     FdtControlReturn bpcReturn = bpc.fdtControl(inInputData);
     FdtControlResponseDisplayer displayer = new FdtControlResponseDisplayer(System.out, 
         "FdtControl");
     displayer.displayBpcCommandReturn(bpcReturn.getReturnCode(), bpcReturn.getReturnData());
      
   }catch (HardwareServerException e){
     System.out.println("The FdtControl" +
                          " failed with exception:  " + e.toString());
     System.out.println();
     e.printStackTrace();
   }catch (BpcCommandException e){
     System.out.println("The FdtControl" +
                          " failed with exception:  " + e.toString());
     System.out.println();
     e.printStackTrace();
   }catch (BulkPowerControllerInstantiationException e){
     System.out.println("The FdtControl" +
                          " failed with exception:  " + e.toString());
     System.out.println();
     e.printStackTrace();
   }  
 }
  
  /**
   * Execute the MwuControl command.
   * @param inPETrace
   * @param inVport
   * @param inInputData
   */
  private static void executeMwuControl(PETrace inPETrace, short inVport, MwuControlInputData inInputData){

    try{
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      MwuControlReturn bpcReturn = bpc.mwuControl(inInputData);
      MwuControlResponseDisplayer displayer = new MwuControlResponseDisplayer(System.out, 
          "MwuControl");
      displayer.displayBpcCommandReturn(bpcReturn.getReturnCode(), bpcReturn.getReturnData());
       
    }catch (HardwareServerException e){
      System.out.println("The MwuControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The MwuControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The MwuControl" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }    
  }
  
  /**
   * Execute the Lock command.
   * @param inPETrace
   * @param inVport
   * @param inVersion
   * @param requestorMtms
   */
  private static void executeLock(PETrace inPETrace, short inVport,
      LockVersion inVersion, Mtms requestorMtms){
    try{
      BulkPowerController bpc = getBulkPowerController(inPETrace, inVport);
        
      // The lock request depends on the controller's interface version family, so it is read from
      // the connected controller before the input data is built.
      InterfaceVersionFamily interfaceVersionFamily = bpc.getInterfaceVersionFamily();

      // A null requestor MTMS selects the constructor without one; otherwise the requestor is
      // included in the lock request.
      LockInputData inputData = (requestorMtms != null) ? new LockInputData(inVersion, 
          requestorMtms, interfaceVersionFamily): new LockInputData(inVersion, interfaceVersionFamily);
      
      LockReturn lockReturn = bpc.lock(inputData);
      LockResponseDisplayer displayer = new LockResponseDisplayer(System.out, 
          "Lock");
      
      displayer.displayBpcCommandReturn(lockReturn.getReturnCode(), lockReturn.getReturnData());
       
    }catch (HardwareServerException e){
      System.out.println("The Lock" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BpcCommandException e){
      System.out.println("The Lock" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }catch (BulkPowerControllerInstantiationException e){
      System.out.println("The Lock" +
                           " failed with exception:  " + e.toString());
      System.out.println();
      e.printStackTrace();
    }    
    
  }


}
