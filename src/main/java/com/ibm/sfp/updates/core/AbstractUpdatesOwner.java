/*
 * Manages firmware updates for one managed target: a CEC (computer system), a frame, or a switch
 * network. initOwner sorts the target by type and fills two lists of TargettedFsp. fspClients
 * holds the CEC's own service processor, and bpcFspClients holds one entry per frame. It also sets
 * the MTMS strings, log name, display names and data area. getUpdateableComponents turns both
 * lists into PIUpdateableComponent entries, pairs primary and secondary entries for redundant
 * processors, and caches the result in updateableComponents until a regenerate is requested. The
 * other helpers create a fresh CIM client per call from the MTMS and read beans for IPL side, CEC
 * state and power state. Most methods read the lists and MTMS fields that initOwner fills, so it
 * has to run first.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.cec.CecStateText;
import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFederationSwitches;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PIFrameDataBean;
import com.ibm.hsc.client.PIFspConfigInfoBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.base.updates.BaseUpdateStyle;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateStyle;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.snia.wbem.cim.UnsignedInt8;

/**
 * Holds the target-derived state shared by every helper here; subclasses supply the
 * repository-specific component list and cover letter import.
 */
public abstract class AbstractUpdatesOwner implements UpdatesOwner, PIUpdateErrorIds, PIUpdateDefines {
    /**
     * Going by their use in this class, the T mask marks entry and exit traces ("->", "<-", "<>"),
     * F marks flow and failure messages, and D marks data values such as list sizes.
     */
    protected static final String TRACE_MASKT    = "XUPDOWNT";
    protected static final String TRACE_MASKF    = "XUPDOWNF";
    protected static final String TRACE_MASKD    = "XUPDOWND";

    /**
     * Bit values for the flags field, each a distinct power of two so setFlags can combine them;
     * for example, SPECIAL_CODE_AVAILABLE together with SPECIAL_CODE_STAGED gives 5.
     */
    public static final int SPECIAL_CODE_AVAILABLE = 1;
    public static final int SPECIAL_CODE_REQUESTED = 2;
    public static final int SPECIAL_CODE_STAGED = 4;
    public static final int MAINLINE_CODE_OMITTED = 8;

    protected  ManagedObject target;
    protected  CvComputerSystem cectarget;
    /**
     * Built by initOwner as "type-model*serial"; for example, type 1234, model ABC and serial
     * 0000001 give "1234-ABC*0000001". It is also the log name for a CEC target.
     */
    protected  String cecMTMS;
    /**
     * Path returned by BaseFileControl.getFilePath; dumpPowerFruCodeLevels appends a file name to
     * it with no separator added, so where that file lands depends on how this path ends.
     */
    protected  String dataArea;
    protected  String frameMTMS;
    /**
     * For a CEC target, holds exactly one TargettedFsp for the CEC itself; it stays empty for
     * frame and switch network targets.
     */
    protected  ArrayList fspClients;
    /**
     * Frame-level processors: the CEC's frames with no repeated MTMS, the frame itself, or every
     * frame of the switch network.
     */
    protected ArrayList bpcFspClients;
    /**
     * Bitmask of the constants above, changed only through setFlags in this class.
     */
    protected  int flags;
    protected  IRepositoryItem lastRepository;
    /**
     * Replaced with a new IoImpact on every initOwner; only a CEC target registers itself with it
     * as a survey handler.
     */
    protected  IoImpact ioImpact;
    protected  boolean isCECTarget;
    protected  boolean isFrameTarget;
    protected  String userName;
	
    /*
     * Set when getting the frames of a CEC target fails, even though the
     * component list for the CEC can still be built.
     */
    protected  boolean frameInfoError = false;
    public boolean isFrameInfoError()
    {
        return frameInfoError;
    }
        

    // power interlock, only set for CEC targets
    protected boolean powerInterlock = false;

    // control the logging of errors as informational.
    protected boolean logErrorsAsInfo = true;

    protected static Integer reposLock = new Integer(0);

    /**
     * Key passed to every TraceUtil call; initOwner sets it to the CEC MTMS, the frame MTMS, or
     * "HPS" for a switch network.
     */
    protected String logName = null;
    /**
     * "userName (MTMS)" when the target has a user-defined name, otherwise just the MTMS or the
     * fixed switch network name.
     */
    protected String fullName = null;
    
    
    
    public IoImpact getIoImpact()
    {
        return ioImpact; 
    }

    
  
    protected boolean allowDescriptorOnlyForFilter = false;
    public void setAllowDescriptorOnlyForFilters(boolean allow)
    {
        allowDescriptorOnlyForFilter = allow;
    }
    public boolean getAllowDescriptorOnlyForFilters()
    {
        return allowDescriptorOnlyForFilter;
    }
    

    // true when the owner is used for info rather than for update
    protected boolean forInfo = false;


    /**
     * Cache of the last built component list; null means nothing has been built yet, which makes
     * the no-argument getUpdateableComponents build it.
     */
    protected List updateableComponents;


    /**
     * Writes the power code FRU levels of each frame processor in bpcFspClients to one list file,
     * in list order; the CEC list is not included. Write failures become ERROR_WRITING_FRU_LIST
     * and close failures ERROR_CLOSING_FRU_LIST_AFTER_WRITE. Under Java finally rules, an
     * exception thrown while closing replaces one already thrown by the write.
     */
    public void dumpPowerFruCodeLevels() throws PIUpdateException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> dumpPowerFruCodeLevels()");
        File fruCodeFile = new File(dataArea + "bpa.frus.lst");
        fruCodeFile.delete();
        BufferedWriter outputFile = null;
        try
        {
            outputFile = new BufferedWriter(new FileWriter(fruCodeFile));
            ListIterator counterOfFSPs = bpcFspClients.listIterator();
            while (counterOfFSPs.hasNext())
            {
                TargettedFsp nextFSP = (TargettedFsp) counterOfFSPs.next();
                nextFSP.dumpPowerFruCodeLevels(outputFile);
            }
        }
        catch(IOException ioe)
        {
            TraceUtil.trace(logName, TRACE_MASKD, "I/O Exception dumping the power code FRU levels "+ioe);
            PIUpdateException hexc = new PIUpdateException( ERROR_WRITING_FRU_LIST, ioe, logErrorsAsInfo, logName );
            throw hexc;
        }
        finally
        {
            if( null != outputFile )
            {
                try
                {
                    outputFile.close();
                }
                catch( IOException e )
                {
                    TraceUtil.trace(logName, TRACE_MASKF,"Got an I/O exception closing file.");
                    PIUpdateException hexc = new PIUpdateException( ERROR_CLOSING_FRU_LIST_AFTER_WRITE, e, logErrorsAsInfo, logName );
                    throw hexc;
                }
            }
        }
        TraceUtil.trace(logName, TRACE_MASKT,"<- dumpPowerFruCodeLevels()");
    }
    
    /**
     * For a CEC target this returns the CEC MTMS. Otherwise it returns frameMTMS, which for a
     * switch network holds the MTMS of the last frame that initOwner iterated.
     */
    public String getMTMS()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getMTMS()");
        if( isCECTarget )
            return cecMTMS;
        else
            return frameMTMS;
    }

    public int getFlags()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getFlags()");
        return flags;
    }


    /**
     * Synchronized on the owner. It chooses one of three paths. A pending forceRegenerate rebuilds
     * everything through getUpdateableComponents(true). An empty cache builds a new list from both
     * processor lists. An existing cache is kept, and each entry's HMC and CEC levels are
     * refreshed. On a normal return the list is stored as the new cache.
     */
    @Override
    public synchronized List getUpdateableComponents()
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> getUpdateableComponents()");
        
        // This trace dereferences bpcFspClients, so calling the method before initOwner raises a
        // NullPointerException here.
        TraceUtil.trace(logName, TRACE_MASKD,"this.bpcFspClients.size()="+this.bpcFspClients.size());
        
        List components = updateableComponents;
        
        if( forceRegenerate )
        {
            TraceUtil.trace(logName, TRACE_MASKF,"forceRegnerate is true.");
            // Cleared before delegating, because getUpdateableComponents(true) calls back into
            // this method; with the flag still set, that nested call would delegate again.
            forceRegenerate = false;
            components = getUpdateableComponents(true);
        }
        else if( components == null )
        {
                components = new ArrayList();
            
                // CEC entries are added before frame entries. For example, a redundant CEC and one
                // redundant frame give four entries: CEC primary, CEC secondary, frame side A,
                // frame side B.
                ListIterator counterOfFSPs = fspClients.listIterator();
                    while (counterOfFSPs.hasNext()) {
                        TargettedFsp nextFSP = (TargettedFsp) counterOfFSPs.next();
                        // A null list entry is traced and skipped; it adds no component.
                        if( nextFSP == null ) {
                            TraceUtil.trace(logName, TRACE_MASKF,"There is a null entry in counterOfFSPs.");
                        } else {
                            TraceUtil.trace(logName, TRACE_MASKF,"Create primary/only FSP component.");
                            PIUpdateableComponent primary = null;
                            PIUpdateableComponent secondary = null;
                            // The boolean selects the primary (true) or secondary (false) side of
                            // the same processor; for redundant processors the two entries are
                            // then linked to each other as peers.
                            primary = new PIUpdateableComponent(this, nextFSP, true);
                            components.add(primary);
                            if (nextFSP.isRedundant()) {
                                TraceUtil.trace(logName, TRACE_MASKF,"Redundant, create secondary.");
                                secondary = new PIUpdateableComponent(this, nextFSP, false);
                                components.add(secondary);
                                primary.setPeerUpdateableComponent(secondary);
                                secondary.setPeerUpdateableComponent(primary);
                            } else {
                                TraceUtil.trace(logName, TRACE_MASKF,"Not Redundant, no secondary.");                                
                            }
                        }
                    }
                    
                    // Frame processors get the same primary/secondary treatment, with sides A and
                    // B.
                    counterOfFSPs = bpcFspClients.listIterator();
                    while (counterOfFSPs.hasNext()) {
                        TargettedFsp nextFSP = (TargettedFsp) counterOfFSPs.next();
                        if( nextFSP == null ) {
                            TraceUtil.trace(logName, TRACE_MASKF,"There is a null entry in the BPC counterOfFSPs.");
                        } else {    
                            try
                            {
                                TraceUtil.trace(logName, TRACE_MASKF,"Create SIDE-A component.");
                                PIUpdateableComponent primary = null;
                                PIUpdateableComponent secondary = null;
                                
                                primary = new PIUpdateableComponent(this, nextFSP, true);
                                components.add(primary);
                                if (nextFSP.isRedundant())
                                {
                                    TraceUtil.trace(logName, TRACE_MASKF,"Redundant, create SIDE-B.");
                                    secondary = new PIUpdateableComponent(this, nextFSP, false);
                                    components.add(secondary);
                                    primary.setPeerUpdateableComponent(secondary);
                                    secondary.setPeerUpdateableComponent(primary);
                                }
                                else
                                {
                                    TraceUtil.trace(logName, TRACE_MASKF,"Not Redundant, no SIDE-B.");                                
                                }
                            }
                            catch( PIUpdateException exc )
                            {
                                // The frame's MTMS is traced before the exception is rethrown. The
                                // build then stops before the cache is assigned, so
                                // updateableComponents stays null and the next call rebuilds from
                                // scratch.
                                TraceUtil.trace(logName, TRACE_MASKF,"Failed attempting to communicate with ["+nextFSP.getMTMS()+"]");
                                throw exc;
                            }
                        }
                    }
        }                    
        else
        {
            // The cached component objects are reused as they are, so their peer links carry over
            // between calls.
            ListIterator counterOfComponents = components.listIterator();
            while( counterOfComponents.hasNext() )
            {
                PIUpdateableComponent component = (PIUpdateableComponent)counterOfComponents.next();

                //
                // The HMC and CEC levels may have changed since the list was
                // built, so refresh them every time.
                //
                component.setHMCandCECLevels();
            }
        }

        updateableComponents  = components;

        TraceUtil.trace(logName, TRACE_MASKT,"<- getUpdateableComponents()");
        return components;
    }

    
    /**
     * With reGenerate set, or when no list exists, the cache is cleared and initOwner runs again
     * on the same target. This rebuilds the processor lists, ioImpact and names, and then the list
     * is rebuilt through the no-argument method. Otherwise the cached list is returned as is.
     */
    public List getUpdateableComponents(boolean reGenerate)
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> getUpdateableComponents()");

        List components = updateableComponents;
        if( reGenerate || updateableComponents == null )
        {
            updateableComponents = null;
            HException toThrow = null;
            try
            {
                // A failure in initOwner is held rather than thrown, so the component build still
                // runs on whatever lists initOwner managed to set up first.
                initOwner( target );        
            }
            catch( HException t )
            {
                TraceUtil.trace(logName, TRACE_MASKF,"Regenerate of updateable components caught throwable ["+t+"]");
                toThrow = t;
            }

            components = getUpdateableComponents();
            // If the build returned a non-empty list while the cache is still null, that list is
            // stored as the cache.
            if( null != components
                && (!components.isEmpty()) 
                && null == updateableComponents )
            {
                TraceUtil.trace(logName, TRACE_MASKF,"Regenerate failed. Returning to original components.size="+components.size());
                updateableComponents = components;
            }

            // The held initOwner failure reaches the caller only after the build. For example, an
            // invalid target type leaves both lists freshly emptied, so the build yields an empty
            // list and the ERROR_INVALID_OBJECT exception is then thrown.
            if( null != toThrow )
            {
                throw toThrow;
            }
        }
            
        // Callers get an empty list rather than null.
        if( null == components )
            components = new ArrayList();
        
        TraceUtil.trace(logName, TRACE_MASKT,"<- getUpdateableComponents()");
        return components;
    }

             public abstract List getUpdateableComponents( IRepositoryItem item, boolean reGenerate)
             throws HException;

    /**
     * Each call returns a new PIUpdater bound to this owner.
     */
    public Updater getUpdaterInstance()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getUpdaterInstance()");

        return new PIUpdater(this);
    }

    public UpdateStyle getUpdateStyle()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getUpdateStyle()");

        // Using the base class version.
        return new BaseUpdateStyle();
    }

    /**
     * Checks one flash side of a processor through CommonMarkerLID. isTSide maps to side 1 and the
     * P side to 0. flashSide must be "Master" or "Slave" in any letter case, or an HException is
     * thrown. For example, isTSide=true and "slave" query side 1 for the slave role.
     */
    public boolean isSideValid(TargettedFsp fsp, boolean isTSide, String flashSide )
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> isSideValid()");

        boolean sideValid = false;
        short side = 0;
        if( isTSide )
        {
            side = 1;
        }
        
        if( !flashSide.equalsIgnoreCase("Master")
         && !flashSide.equalsIgnoreCase("Slave") )
        {
            throw new HException( "master or slave not specified" );
        }
        
        if( side != 0 && side != 1)
        {
            throw new HException( "T or P not specified" );
        }

        CommonMarkerLID markerLID =
        new CommonMarkerLID( fsp, flashSide, new UnsignedInt8(side) );
        sideValid = markerLID.isSideValid();

        TraceUtil.trace(logName, TRACE_MASKT,"<- isSideValid() returns ", new Boolean(sideValid));
        return sideValid;
    }

    /**
     * Never returns null: both a client exception and a null bean become
     * ERROR_GETTING_FRAMEDATA_BEAN_FOR_STATE, tagged with the client's internal name.
     */
    public PIFrameDataBean getFrameDataBean( PIHSCFrameClient frameClient, String keys[] )
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> getFrameDataBean()");

        PIFrameDataBean bean = null;
        try
        {
            bean = frameClient.getFrameDataBean( keys );
        }
        catch( PIHscClientException e )
        {
            throw new PIUpdateException(ERROR_GETTING_FRAMEDATA_BEAN_FOR_STATE, e, logErrorsAsInfo, frameClient.getIntName() );
        }

        if( bean == null )
        {
            HException hexc = new PIUpdateException(ERROR_GETTING_FRAMEDATA_BEAN_FOR_STATE, "getFrameDataBean returned null", logErrorsAsInfo, frameClient.getIntName() );
            throw hexc;
        }

        TraceUtil.trace(logName, TRACE_MASKT,"<- getFrameDataBean()");
        return bean;
    }

    /**
     * Never returns null: a client exception and a null bean both become
     * ERROR_GETTING_CECDATA_BEAN, tagged with the client's internal name.
     */
    public PICECDataBean getCECDataBean( PIHSCCECClient cecClient, String keys[] )
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> getCECDataBean()");

        PICECDataBean bean = null;
        try
        {
            bean = cecClient.getCECDataBean( keys );
        }
        catch( PIHscClientException e )
        {
            throw new PIUpdateException(ERROR_GETTING_CECDATA_BEAN, "getPlatformIplParameters returned null", logErrorsAsInfo, cecClient.getIntName() );
        }

        if( bean == null )
        {
            HException hexc = new PIUpdateException( ERROR_GETTING_CECDATA_BEAN, "getPlatformIplParameters returned null", logErrorsAsInfo, cecClient.getIntName() );
            throw hexc;
        }

        TraceUtil.trace(logName, TRACE_MASKT,"<- getCECDataBean()");
        return bean;
    }

    /**
     * Reports whether the T side is the current IPL side for the given processor role. If the
     * override file exists, its trimmed content decides, and no hardware is queried. Otherwise a
     * new frame or CEC client is created from the processor's MTMS, and the current-IPL value is
     * read from its bean.
     */
    public boolean isTSideActive(TargettedFsp fsp, String fspRole)
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> isTSideActive()");

        boolean tSideActive = true;
        UnsignedInt8 side = null;
        

        File overrideFile = new File("/opt/ccfw/data/overrides/TSideActive");
        if( overrideFile.exists() )
        {
            String tSideString = PIUpdatesOwner.readFileIntoString(overrideFile);
            // Only the exact, case-sensitive text "P" turns the result to false; any other content
            // keeps the default true.
            if( tSideString.equals("P") )
            {
                tSideActive = false;
            }
        }
        else
        {
            // Frame (BPA) processors read side A or B frame bean values chosen by getBpaSide for
            // the role; CEC processors read a CEC bean with primary or secondary keys.
            if (fsp.isForBpa())
            {
                
                String bpaSide = fsp.getBpaSide(fspRole);
                
                String[] keys = BEAN_CURR_IPL_A;
                
                // Only "SIDE_B", in any case, switches the requested keys to the side B set; side
                // A keys are the default.
                if( bpaSide.equalsIgnoreCase("SIDE_B") )
                {
                    keys = BEAN_CURR_IPL_B;
                }
                
                PIHSCFrameClient frameClient = createFrameClient(fsp.getMTMS());
                PIFrameDataBean bean = getFrameDataBean(frameClient, keys);
                
                if( bpaSide.equalsIgnoreCase("SIDE_A") )
                {
                    side = bean.getPlatformCurrIplSideA();
                }
                else
                {
                    side = bean.getPlatformCurrIplSideB();
                }
                
                TraceUtil.trace(logName, TRACE_MASKF,"Current Ipl Side on "+bpaSide+" = " + side);                
            }
            else
            {
                String keys[] = BEAN_CURR_IPL_PRI;
                
                // The role "Slave", in any case, selects the secondary processor keys; any other
                // role reads the primary ones.
                if( fspRole.equalsIgnoreCase("Slave") )
                {
                    keys = BEAN_CURR_IPL_SEC;
                }
                
                PIHSCCECClient cecClient = createFspClient(fsp.getMTMS());
                PICECDataBean bean = getCECDataBean(cecClient, keys);
            
                side = bean.getPlatformCurrIplSide();
                
                TraceUtil.trace(logName, TRACE_MASKF,"Current Ipl Side on " + fspRole+" = " + side);
                
            }

            // A null side value is reported as ERROR_GET_CURR_IPL_NULL with the role-specific log
            // name as the message parameter.
            if (side == null)
            {
                LocalizableText messageParms[] = new LocalizableText[1];
                messageParms[0] = new LocalizableText(fsp.getLogName(fspRole));
                
                HException hexc = new PIUpdateException( ERROR_GET_CURR_IPL_NULL, "getPlatformCurrIplSide returned null", messageParms, logErrorsAsInfo, fsp.getLogName(fspRole));
                throw hexc;
            }
            
            // A value of 0 makes the result false; any other value, for example 1, keeps the
            // default true.
            if (side.intValue() == 0)
            {
                tSideActive = false;
            }
        }
        
        TraceUtil.trace(logName, TRACE_MASKT,"<- isTSideActive() returns " + tSideActive);
                
        return tSideActive;
    }

    /**
     * Same decision as isTSideActive, applied to the next IPL side: it uses its own override file,
     * the next-IPL bean keys and getters, and ERROR_GET_NEXT_IPL_NULL when the value is null.
     */
    public boolean isTSideNext(TargettedFsp fsp, String fspRole)
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> isTSideNext()");
        boolean tSideNext = true;
        UnsignedInt8 side = null;
        
        
        File overrideFile = new File("/opt/ccfw/data/overrides/TSideNext");
        if( overrideFile.exists() )
        {
            String tSideString = PIUpdatesOwner.readFileIntoString(overrideFile);
            // Only the exact text "P" in the override file makes the next side P; any other
            // content leaves true.
            if( tSideString.equals("P") )
            {
                tSideNext = false;
            }
        }
        else
        {
            if (fsp.isForBpa())
            {
            
                String bpaSide = fsp.getBpaSide(fspRole);
            
                String keys[] = BEAN_NEXT_IPL_A;
                
                if( bpaSide.equalsIgnoreCase("SIDE_B") )
                {
                    keys = BEAN_NEXT_IPL_B;
                }
                
                PIHSCFrameClient frameClient = createFrameClient(fsp.getMTMS());
                PIFrameDataBean bean = getFrameDataBean(frameClient, keys);
                
                if( bpaSide.equalsIgnoreCase("SIDE_A") )
                {
                    side = bean.getPlatformNextIplSideA();
                }
                else
                {
                    side = bean.getPlatformNextIplSideB();
                }
                
                TraceUtil.trace(logName, TRACE_MASKF,"Next Ipl Side on "+bpaSide+" = " + side);
            }
            else
            {
                String keys[] = BEAN_NEXT_IPL_PRI;
                
                if( fspRole.equalsIgnoreCase("Slave") )
                {
                    keys = BEAN_NEXT_IPL_SEC;
                }
                
                PIHSCCECClient cecClient = createFspClient(fsp.getMTMS());
                PICECDataBean bean = getCECDataBean(cecClient, keys);
        
                side = bean.getPlatformNextIplSide();
                
                TraceUtil.trace(logName, TRACE_MASKF,"Next Ipl Side on "+fspRole+" = " + side);
            }


            if (side == null)
            {
                LocalizableText messageParms[] = new LocalizableText[1];
                messageParms[0] = new LocalizableText(fsp.getLogName(fspRole));
                
                HException hexc = new PIUpdateException( ERROR_GET_NEXT_IPL_NULL, "getPlatformNextIplSide returned null", messageParms, logErrorsAsInfo, fsp.getLogName(fspRole));
            
                throw hexc;
            }
            
            // 0 gives false; any other value keeps true.
            if (side.intValue() == 0)
            {
                tSideNext = false;
            }
        }
        
        TraceUtil.trace(logName, TRACE_MASKT,"<- isTSideNext() returns " + tSideNext);
        return tSideNext;
    }

    /**
     * Sets or clears the given bits and leaves the others untouched. For example, with flags at 7,
     * setFlags(false, SPECIAL_CODE_REQUESTED) computes 7 & ~2 = 5.
     */
    public void setFlags( boolean setting, int flags )
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> setFlags()");

        if (setting)
        {
            this.flags |= flags;
        }
        else
        {
            int notFlags = ~flags;
            this.flags &= notFlags;
        }
        
        TraceUtil.trace(logName, TRACE_MASKT,"<- setFlags()");
    }

    /**
     * Asks the shared client factory for a new CEC client for the MTMS on every call. A factory
     * exception and a null client both become ERROR_CREATING_CIMCLIENT, with the MTMS as message
     * parameter, so the result is never null.
     */
    protected PIHSCCECClient createFspClient( String mtms )
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> createFspClient()");

        PIHSCCECClient nextClient = null;
        try
        {
            PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
            nextClient = factory.createCECClient(mtms, true);
        }
        catch( PIHscClientException e )
        {
            TraceUtil.trace(logName, TRACE_MASKF,"Failed attempting to create FSP client ", e);
            LocalizableText messageParms[] = new LocalizableText[1];
            messageParms[0] = new LocalizableText(mtms);
            HException hexc = new PIUpdateException( ERROR_CREATING_CIMCLIENT, e, messageParms, logErrorsAsInfo, mtms );
            throw hexc;
        }

        if( nextClient == null )
        {
            TraceUtil.trace(logName, TRACE_MASKF,"New FSP client created, but it is null.");
            LocalizableText messageParms[] = new LocalizableText[1];
            messageParms[0] = new LocalizableText(mtms);
            HException hexc = new PIUpdateException( ERROR_CREATING_CIMCLIENT, "createFspClient returned null", messageParms, logErrorsAsInfo, mtms );
            throw hexc;
        }

        TraceUtil.trace(logName, TRACE_MASKD,"New FSP client created successfully.");
        TraceUtil.trace(logName, TRACE_MASKT,"<- createFspClient()");
        
        return nextClient;
    }

    /**
     * Frame counterpart of createFspClient: each call makes a new frame client, and failure or
     * null maps to ERROR_CREATING_CIMCLIENT with the MTMS.
     */
    protected PIHSCFrameClient createFrameClient( String mtms )
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> createFrameClient()");

        PIHSCFrameClient nextClient = null;
        try
        {
            PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
            nextClient = factory.createFrameClient(mtms, true);
        }
        catch( PIHscClientException e )
        {
            TraceUtil.trace(logName, TRACE_MASKF,"Failed attempting to create frame client ", e);
            LocalizableText messageParms[] = new LocalizableText[1];
            messageParms[0] = new LocalizableText(mtms);
            HException hexc = new PIUpdateException( ERROR_CREATING_CIMCLIENT, e, messageParms, logErrorsAsInfo, mtms );
            throw hexc;
        }

        if( nextClient == null )
        {
            TraceUtil.trace(logName, TRACE_MASKF,"New frame client created, but it is null.");
            LocalizableText messageParms[] = new LocalizableText[1];
            messageParms[0] = new LocalizableText(mtms);
            HException hexc = new PIUpdateException( ERROR_CREATING_CIMCLIENT, "createFrameClient returned null", messageParms, logErrorsAsInfo, mtms );
            throw hexc;
        }

        TraceUtil.trace(logName, TRACE_MASKD,"New frame client created successfully.");
        TraceUtil.trace(logName, TRACE_MASKT,"<- createFrameClient()");
        
        return nextClient;
    }
    
    /**
     * Reads the CEC's connection status and asks TargettedFsp.isConnected whether the "SECONDARY"
     * location is connected. Client creation and query failures are only traced, leaving false.
     * Messages collected by the check are traced, not returned.
     */
    protected boolean doesCECHaveSlaveFSPConnection( String mtms )
    {
        TraceUtil.trace(logName, TRACE_MASKF,"-> doesCECHaveSlaveFSPConnection("+mtms+")" );
        boolean hasConnection = false;
        PIHSCCECClient beanProvider = null;
        PISysConnStatusBean connectionBean = null;
        
        try
        {
            beanProvider = createFspClient( mtms );
            connectionBean = beanProvider.getConnectionStatus();
            
            String secondaryLocCode[] = new String[1];
            secondaryLocCode[0] =  "SECONDARY";
            StringBuffer errorMsgs = new StringBuffer();
            hasConnection = TargettedFsp.isConnected( connectionBean, secondaryLocCode, errorMsgs, mtms );
            if( errorMsgs.length() > 0 )
            {
                TraceUtil.trace( logName, TRACE_MASKT, "Errors found checking for connection to secondary FSP: "
                                         +errorMsgs.toString()+".  This likely means there wasn't a secondary present, however if one is, it might not be configured or online." );
            }
        }
        catch( PIHscClientException exc )
        {
            TraceUtil.trace(logName, TRACE_MASKF,"exception getting data from beanProvider", exc );
        }
        catch( HException hexc )
        {
            TraceUtil.trace(logName, TRACE_MASKF,"exception in createFspClient", hexc );
        }
        TraceUtil.trace(logName, TRACE_MASKF,"<- doesCECHaveSlaveFSPConnection(): " + hasConnection );
        
        return hasConnection;
    }

    /**
     * Decides whether a CEC has a secondary service processor, in layers. The first layer is the
     * redundant FSP info bean. If that gives no usable data, the answer comes from
     * CvComputerSystem.isSlaveFSPExists. A false answer is then checked against a live connection.
     * Frame and switch network targets return false at once.
     */
    protected boolean doesCECHaveSlaveFSP()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> doesCECHaveSlaveFSP()");
        
        boolean doesCECFSPHaveSlave = false;
        
        if( !isCECTarget )
        {
            TraceUtil.trace(logName, TRACE_MASKT,"<- doesCECHaveSlaveFSP() (Not a cec target) returns " + doesCECFSPHaveSlave);
            return doesCECFSPHaveSlave;
        }
        
        boolean newInfo = false;
        
        PIHSCCECClient beanProvider = null;
        PIRedundantFspInfoBean fspBean = null;
        
        try
        {
            // A failure to create the client is only traced; fspBean then stays null and the
            // legacy check below decides.
            beanProvider = createFspClient( cecMTMS );
        }
        catch( HException hexc)
        {
            TraceUtil.trace(logName, TRACE_MASKF,"exception in createFspClient", hexc );
        }
        
        if( beanProvider != null )
        {
            try
            {
                fspBean = beanProvider.getRedundantFspInfoExt();
            }
            catch( PIHscClientException exc )
            {
                TraceUtil.trace(logName, TRACE_MASKF,"exception in beanProvider.getRedundantFspInfoExt", exc );
            }
        }        
        
        if( fspBean != null )
        {
            int beanValue = 0;
            beanValue = fspBean.getFirmwareCapable();
            TraceUtil.trace(logName, TRACE_MASKF,"getFirmwareCapable returns " + beanValue);
            // The bean's configuration data is read only when both firmware and hardware
            // capability are 1; otherwise newInfo stays false and the legacy check below decides.
            if( beanValue == 1 )
            {
                beanValue = fspBean.getHardwareCapable();
                TraceUtil.trace(logName, TRACE_MASKF,"getHardwareCapable returns " + beanValue);
                if( beanValue == 1 )
                {
                    PIFspConfigInfoBean fspConfigBean = fspBean.getFspConfigData();
                    int numberOfFSPs = fspConfigBean.size();
                    // A non-empty FSP configuration is taken as the newer output: two or more
                    // entries mean a secondary is present, and exactly one means it is not.
                    if( numberOfFSPs > 0 )
                    {
                        newInfo = true;
                        TraceUtil.trace(logName, TRACE_MASKF,"firmware supports V3 output. Number of FSPs = "+numberOfFSPs);
                        if( numberOfFSPs > 1 )
                        {
                            TraceUtil.trace(logName, TRACE_MASKF,"redundant FSPs present");
                            doesCECFSPHaveSlave = true;
                        }
                    }
                    else
                    {
                        // For example, with both capabilities 1, an empty configuration and a
                        // status of 1, newInfo and the secondary flag are both set. A status of 3
                        // leaves newInfo false, so the legacy method decides.
                        beanValue = fspBean.getSecFspStatus();
                        TraceUtil.trace(logName, TRACE_MASKF,"getSecFspStatus returns "+beanValue);
                        if( beanValue != 3 )
                        {
                            //
                            // A value other than 3 means the firmware gives the
                            // V2 secondary FSP status.
                            //
                            newInfo = true;
                            TraceUtil.trace(logName, TRACE_MASKF,"firmware supports V2 output");
                        }
                        if( beanValue == 1 )
                        {
                            TraceUtil.trace(logName, TRACE_MASKF,"Secondary FSP is installed");
                            doesCECFSPHaveSlave = true;
                        }
                    }
                }
            }
        }
        else
        {
            TraceUtil.trace(logName, TRACE_MASKF,"getRedundantFspInfoExt returns null");
        }
        
        // Used whenever the bean path gave no usable answer, including bean retrieval failures.
        if( !newInfo )
        {
            TraceUtil.trace(logName, TRACE_MASKF,"using CvComputerSystem.isSlaveFSPExists() method");
            doesCECFSPHaveSlave = cectarget.isSlaveFSPExists();
        }
        
        // The final result is true if either the capability data or the live connection check
        // finds a secondary.
        if( !doesCECFSPHaveSlave )
        {
            //
            // Next check whether there is a connection to a secondary FSP.
            //
            doesCECFSPHaveSlave
                = doesCECHaveSlaveFSPConnection( cecMTMS );
        }
        
        TraceUtil.trace(logName, TRACE_MASKT,"<- doesCECHaveSlaveFSP() returns " + doesCECFSPHaveSlave);
        return doesCECFSPHaveSlave;
    }
    
    protected String getDataArea()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getDataArea()");
        return dataArea;
    }

    /**
     * ArrayList.clone is shallow: callers may add to or remove from the returned list without
     * changing the owner's list, but they share the TargettedFsp objects.
     */
    public List getFspClients()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getFspClents()");
        return (List)fspClients.clone();
    }

    /**
     * Shallow copy of the frame processor list, as with getFspClients.
     */
    public List getBpaFspClients()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getBpaFspClients()");
        
        TraceUtil.trace(logName, TRACE_MASKD,"this.bpcFspClients.size()="+this.bpcFspClients.size());

    	
        return (List)bpcFspClients.clone();
    }
    
    /**
     * Creates a new client for the processor's MTMS and reads the bean for the BEAN_CEC_DATA keys.
     */
    protected PICECDataBean getCECDataObject( TargettedFsp fsp )
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> getCECDataObject()");

        PIHSCCECClient cecClient = createFspClient(fsp.getMTMS());
        PICECDataBean bean = getCECDataBean(cecClient, BEAN_CEC_DATA);

        TraceUtil.trace(logName, TRACE_MASKT,"<- getCECDataObject()");
        return bean;
    }

    /**
     * Reads the bean for the BEAN_CEC_STATE keys; isRecoveryState uses it to get the CEC state.
     */
    protected PICECDataBean getCECDataObjectForState( TargettedFsp fsp )
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> getCECDataObjectForState()");

        PIHSCCECClient cecClient = createFspClient(fsp.getMTMS());
        PICECDataBean bean = getCECDataBean(cecClient, BEAN_CEC_STATE);

        TraceUtil.trace(logName, TRACE_MASKT,"<- getCECDataObjectForState()");
        return bean;
    }
    
    
    /**
     * Takes the state of the first processor in the list for the target type: for a CEC that is
     * its own entry, and for a frame the frame itself. A switch network target, or an empty list,
     * gives "Undefined".
     */
    protected String getTargetState() throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> getTargetState()");

        String state = "Undefined";

        boolean isFrame = false;
        
        List clients = null;
        if( isCECTarget )
        {
            clients = fspClients;
        }
        else if( isFrameTarget )
        {
            clients = bpcFspClients;
            isFrame = true;
        }

        if( clients != null
            && clients.size() > 0 )
        {
            TargettedFsp fsp = (TargettedFsp) clients.get(0);
            int currentState = fsp.getState().intValue();
            state = getStateString( currentState, isFrame );
        }

        TraceUtil.trace(logName, TRACE_MASKT,"<- getTargetState() "+state);
        return state;
    }
    
    /**
     * A state of 0 gives "Undefined" without a lookup. Other values are converted with the frame
     * or CEC text table. Any Throwable from the lookup is traced, and "Undefined" is kept. Static,
     * so it traces through Trace without a log name.
     */
    protected static String getStateString( int stateInt, boolean isFrame )
    {
        Trace.trace(TRACE_MASKT,"-> getStateString() "+stateInt+" "+isFrame);
        String state = "Undefined";
        if( stateInt != 0 )
        {
            try
            {
                if( isFrame )
                    state = FrameStateText.getStateValue(stateInt);
                else
                    state = CecStateText.getStateValue(stateInt);
            }
            catch( Throwable exc )
            {
                Trace.trace(TRACE_MASKF,"getStateValue took an exception",exc);
            }
        }
        Trace.trace(TRACE_MASKT,"<- getStateString() ["+state+"]");
        return state;
    }

    
    /**
     * Set only by setForInfo when forInfo turns on; the next no-argument getUpdateableComponents
     * call clears it and rebuilds.
     */
    private boolean forceRegenerate = false;
    
    public String getUserName()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getUserName()");

        return userName;
    }

    protected abstract void importStagableCoverLetters() throws HException;

    
    /**
     * Resets the per-target state and rebuilds it from the target's type. It runs again on each
     * regenerate: the old lists are replaced, but copies already handed out by getFspClients or
     * getBpaFspClients keep their old entries. It also sets logErrorsAsInfo back to true, undoing
     * an earlier setLogErrorsAsInfo(false).
     */
    protected void initOwner(ManagedObject target) throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> initOwner()");

        fspClients = new ArrayList();
        bpcFspClients = new ArrayList();

        this.target = target;
        cectarget = null;
        frameInfoError = false;
        
        // log exceptions as informational by default
        logErrorsAsInfo = true;
        
        isCECTarget = false;
        isFrameTarget = false;
        
        ioImpact = new IoImpact();

        if( target instanceof CvComputerSystem )
        {
            isCECTarget = true;
            CvComputerSystem cecTarget = (CvComputerSystem) target;
            cectarget = cecTarget;
            TargettedFsp nextClient = null;
            // For example, machine type "1234", model "ABC" and serial "0000001" give
            // "1234-ABC*0000001", which also becomes the log name.
            cecMTMS = cecTarget.getMachineType() + "-" + cecTarget.getModel() + "*" + cecTarget.getSerialNumber();
            logName = cecMTMS;
            TraceUtil.trace(logName, TRACE_MASKF,"Got a CEC target with MTMS ["+cecMTMS+"]");
            // The CEC's own processor is added first, so it is entry 0 in fspClients, the one
            // getTargetState reads.
            nextClient = new TargettedFsp(cecMTMS, cecTarget, this);
            fspClients.add(nextClient);
            CvFrame ourFrame = null;

            try
            {
                TraceUtil.trace(logName, TRACE_MASKF,"Calling getAuthenticatedFrame");
                // The frame from getAuthenticatedFrame is added first; the frames from
                // getAuthenticatedFrames are then added only if their MTMS is not already listed.
                // For example, a first frame F1 and a set {F1, F2} give the list [F1, F2].
                ourFrame = cecTarget.getAuthenticatedFrame();
                if( ourFrame == null )
                {
                    TraceUtil.trace(logName, TRACE_MASKF,"getAuthenticatedFrame returned a null.");
                }
                else
                {
                    frameMTMS = ourFrame.getMachineType()+"-"+ourFrame.getModel()+"*"+ourFrame.getSerialNumber();
                    TraceUtil.trace(logName, TRACE_MASKF,"getFrame worked. mtms=[" + frameMTMS+"]");                        
                    TraceUtil.trace(logName, TRACE_MASKF,"The CEC is in a frame with MTMS ["+frameMTMS+"]");
                    TraceUtil.addMtmsToTraceIndex(cecMTMS, frameMTMS);
                    
                    nextClient = new TargettedFsp(frameMTMS, ourFrame, this);
                    bpcFspClients.add(nextClient);

                    TraceUtil.trace(logName, TRACE_MASKD,"this.bpcFspClients.size()="+this.bpcFspClients.size());
                }
                
                TraceUtil.trace(logName, TRACE_MASKF,"calling getAuthenticatedFrames()");
                Set ourFrames = cecTarget.getAuthenticatedFrames();
                
                TraceUtil.trace(logName, TRACE_MASKF,"iterate through getFrames");
                Iterator frameIterator = ourFrames.iterator();
                while( frameIterator.hasNext() )
                {
                    ourFrame = (CvFrame) frameIterator.next();                    
                    if( ourFrame == null )
                    {
                        TraceUtil.trace(logName, TRACE_MASKF,"getFrames returned a null.");
                    }
                    else
                    {
                        String ourMTMS = ourFrame.getMachineType()+"-"+ourFrame.getModel()+"*"+ourFrame.getSerialNumber();
                        TraceUtil.trace(logName, TRACE_MASKF,"getFrames worked. mtms=[" + ourMTMS+"]");                        
                        
                        boolean found = false;
                        ListIterator bpcCounter = bpcFspClients.listIterator();
                        // Linear scan comparing exact MTMS strings; the scan stops at the first
                        // match.
                        while( bpcCounter.hasNext() && !found )
                        {
                            TargettedFsp nextFrame = (TargettedFsp) bpcCounter.next();
                            String mtms = nextFrame.getMTMS();
                            TraceUtil.trace(logName, TRACE_MASKF,"Comparing to mtms=[" + mtms+"]");
                            if( ourMTMS.equals(mtms) )
                            {
                                found = true;
                                TraceUtil.trace(logName, TRACE_MASKF,"MTMS already in the list. Do not add it again.");
                            }
                        }
                        if( !found )
                        {
                            TraceUtil.addMtmsToTraceIndex(cecMTMS, ourMTMS);
                            nextClient = new TargettedFsp(ourMTMS, ourFrame, this);
                            bpcFspClients.add(nextClient);

                            TraceUtil.trace(logName, TRACE_MASKD,"this.bpcFspClients.size()="+this.bpcFspClients.size());
                        }
                    }
                }
            }
            catch( Exception e )
            {
                // Any failure while reading frames is recorded in frameInfoError instead of being
                // thrown. Frame entries added before the failure remain, and the CEC entry is
                // already in place, so setup continues.
                frameInfoError = true;
                TraceUtil.trace(logName, TRACE_MASKF,"Failure while getting frames", e);
            }

            // For example, a user name "lab1" gives a full name of "lab1 (1234-ABC*0000001)". With
            // no user name, both the user name and the full name become the MTMS.
            this.userName = cecTarget.getUserDefinedName();
            fullName = userName+" ("+cecMTMS+")";
            TraceUtil.trace(logName, TRACE_MASKD,"userName = ["+this.userName+"]");
            
            if( this.userName == null )
            {
                this.userName = cecMTMS;
                fullName = userName;
                TraceUtil.trace(logName, TRACE_MASKF,"userName is null. Replacing with MTMS = ["+this.userName+"]");
            }

			/*
			 * Add our CEC target to ioImpact
			 */
            ioImpact.registerSurveyHandler( cecMTMS, userName, this );
        }
        else if( target instanceof CvFrame )
        {
            // A frame target has exactly one processor entry, the frame itself, in bpcFspClients;
            // fspClients stays empty, and nothing is registered with ioImpact.
            isFrameTarget = true;
            CvFrame frameTarget = (CvFrame) target;
            frameMTMS = frameTarget.getMachineType()+"-"+frameTarget.getModel()+"*"+frameTarget.getSerialNumber();
            logName = frameMTMS;
            TraceUtil.trace(logName, TRACE_MASKF,"Got a frame with MTMS ["+frameMTMS+"]");            
            this.userName = frameTarget.getUserDefinedName();
            fullName = userName+" ("+frameMTMS+")";
            TraceUtil.trace(logName, TRACE_MASKD,"userName = ["+this.userName+"]");

            if( this.userName == null )
            {
                this.userName = frameMTMS;
                fullName = userName;
                TraceUtil.trace(logName, TRACE_MASKF,"userName is null. Replacing with MTMS = ["+this.userName+"]");
            }
            
            TargettedFsp nextClient = new TargettedFsp(frameMTMS, frameTarget, this);
            bpcFspClients.add(nextClient);

            TraceUtil.trace(logName, TRACE_MASKD,"this.bpcFspClients.size()="+this.bpcFspClients.size());
        }
        else if( target instanceof CvFederationSwitches )
        {
            // Adds one entry per switch frame, with no MTMS check. isCECTarget and isFrameTarget
            // both stay false, so getTargetState returns "Undefined" and getMTMS returns the last
            // frame's MTMS.
            CvFederationSwitches network = (CvFederationSwitches) target;
            Set frames = network.getAllFederationSwitchFrames();
            Iterator frameIterator = frames.iterator();
            while( frameIterator.hasNext() )
            {
                CvFrame frameTarget = (CvFrame) frameIterator.next();
                frameMTMS = frameTarget.getMachineType()+"-"+frameTarget.getModel()+"*"+frameTarget.getSerialNumber();
                TraceUtil.trace(logName, TRACE_MASKF,"Got a swicth network which is in frame ["+frameMTMS+"]");            
                TargettedFsp nextClient = new TargettedFsp(frameMTMS, frameTarget, this);
                bpcFspClients.add(nextClient);
                TraceUtil.trace(logName, TRACE_MASKD,"this.bpcFspClients.size()="+this.bpcFspClients.size());
            }

            this.userName = "High-Performance-Switches";
            fullName = this.userName;
            this.logName = "HPS";
        }
        else
        {
            // Any other type is rejected after the lists were already reset to empty, and before
            // the data area lookup.
            HException hexc = new PIUpdateException( ERROR_INVALID_OBJECT, "Managed object passed is not valid.", logErrorsAsInfo );
            throw hexc;
        }
        
        try
        {
            // Resolved for every accepted target type; a failure becomes ERROR_FINDING_DATA_AREA,
            // tagged with the log name.
            dataArea = BaseFileControl.getFilePath("iqzmsupd.dat");
        }
        
        catch(HException e)
        {
            TraceUtil.trace(logName, TRACE_MASKF,"Failed to set up data area ", e);
            HException hexc = new PIUpdateException( ERROR_FINDING_DATA_AREA, e, logErrorsAsInfo, logName );
            throw hexc;
        }
        TraceUtil.trace(logName, TRACE_MASKD,"<- initOwner()");
    }
    

    /**
     * Parses the trimmed file text with Integer.parseInt. Non-numeric text raises
     * NumberFormatException, which is unchecked and not converted to an HException.
     */
    public static int readFileIntoInteger(File fileToRead) throws HException
    {
        Trace.trace(TRACE_MASKT,"-> readFileIntoInteger()");

        String data = PIUpdatesOwner.readFileIntoString(fileToRead);
        
        int number = Integer.parseInt(data);

        Trace.trace(TRACE_MASKD,"number=[" + number + "]");
        Trace.trace(TRACE_MASKT,"<- readFileIntoInteger()");
        return number;
    }
    
    public static String readFileIntoString(File fileToRead)
    throws HException
    {
        Trace.trace(TRACE_MASKT,"-> readFileIntoString()");
        String data = "";
        
        BufferedReader inputFile = null;
        try
        {
            int fileLength = (int) fileToRead.length();
            inputFile = new BufferedReader(
                new FileReader(fileToRead));
            
            char charBuffer[] = new char[fileLength];
            
            int readThisTime = 0;
            // The loop ends once the counted total reaches the file length or read returns -1 at
            // end of stream.
            for( int totalRead=0; totalRead < fileLength && readThisTime != -1; totalRead+=readThisTime )
            {
                readThisTime = inputFile.read(charBuffer, 0, fileLength);
                Trace.trace(TRACE_MASKD,"readThisTime = " + readThisTime);
            }
            
            String dataWithWhitespace = new String(charBuffer);
            
            // Trim whitespace off the parm string
            // It will/may contain a trailing CR/LF
            data = dataWithWhitespace.trim();
        }
        catch( IOException e )
        {
            Trace.trace(TRACE_MASKF,"Got an I/O exception reading file.");
            HException hexc = new PIUpdateException( ERROR_READ_FILE, e, false );
            throw hexc;
        }
        finally
        {
            if( null != inputFile )
            {
                try
                {
                    inputFile.close();
                }
                catch( IOException e )
                {
                    Trace.trace(TRACE_MASKF,"Got an I/O exception closing file.");
                    HException hexc = new PIUpdateException( ERROR_CLOSE_FILE, e, false );
                    throw hexc;
                }
            }
        }

        Trace.trace(TRACE_MASKD,"data=[" + data + "]");
        Trace.trace(TRACE_MASKT,"<- readFileIntoString()");
        return data;
    }
    
    /**
     * Runs each processor's readiness check, frames first and then the CEC. It does not stop at
     * the first failure: errorMsgs, mtmsList and refcodeList go to every check, so they collect
     * results from every processor. It returns false if any processor stays not ready.
     */
    public boolean readyForUpdate(
        boolean connOnly, StringBuffer errorMsgs,
        ArrayList mtmsList, ArrayList refcodeList
    )
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> PIUpdatesOwner.readyForUpdate()");
        
        boolean allOK = true;
        
        /*
         * Check the readiness of every frame and CEC service processor
         */

    	List fspClients = getBpaFspClients();
    	// The local list shadows the field; it is a fresh copy, so addAll leaves both owner lists
    	// unchanged.
    	fspClients.addAll(getFspClients());

        TraceUtil.trace(logName, TRACE_MASKD,"fspClients.size after addAll = "+fspClients.size());
        
        ListIterator counterOfFSPs = fspClients.listIterator();
        while (counterOfFSPs.hasNext())
        {
            TargettedFsp fsp = (TargettedFsp) counterOfFSPs.next();
            // Cleared before each check so that only a DHCP error found by this check can trigger
            // the reboot below.
            fsp.setRedundantDHCPError(false);
            if( !fsp.isReadyForUpdate( this, connOnly, errorMsgs, mtmsList, refcodeList ) )
            {
                if( fsp.getRedundantDHCPError() )
                {
                    //
                    // Reboot the secondary and retry the readiness check once
                    // before marking this target as not ready.
                    //
                    TraceUtil.trace(logName, TRACE_MASKF,"Trying to correct DHCP error - rebooting secondary");
                    // Logged as informational before the reboot. A failed reboot is only traced,
                    // and the second check still runs; if that check also fails, the target counts
                    // as not ready.
                    PIUpdateException.logInformational(INFORMATIONAL_REPAIR_SECONDARY, fsp.getLogName("Slave"));
                    try
                    {
                        fsp.rebootServiceProcessor("Slave");
                    }
                    catch (HException exc)
                    {
                        TraceUtil.trace(logName, TRACE_MASKF,"Caught an exception while trying to correct DHCP error", exc );
                    }

                    TraceUtil.trace(logName, TRACE_MASKF,"Trying to correct DHCP error - rerunning readiness check");
                    if( !fsp.isReadyForUpdate( this, connOnly, errorMsgs, mtmsList, refcodeList ) )
                    {
                        TraceUtil.trace(logName, TRACE_MASKF,"Second readiness check also failed");
                        allOK = false;
                    }
                }
                else
                {
                    allOK = false;
                }
            }
        }

        TraceUtil.trace(logName, TRACE_MASKT,"<- PIUpdatesOwner.readyForUpdate() returns " + allOK);
        return allOK;
    }
	
    public String getFullName()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> PIUpdatesOwner.getFullName "+fullName);
        return fullName;
    }

    /**
     * Stored only for CEC targets; for others the call is traced and ignored. initOwner does not
     * reset it.
     */
    public void setPowerInterlock(boolean interlock)
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> setPowerInterlock "+interlock);
        if (isCECTarget)
            powerInterlock = interlock;
        else
            TraceUtil.trace(logName, TRACE_MASKF,"Not a CEC target, power interlock not set");
        TraceUtil.trace(logName, TRACE_MASKT,"<- setPowerInterlock "+interlock);
    }
    
    public boolean getPowerInterlock()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getPowerInterlock " + powerInterlock);
        return powerInterlock;
    }
    
    /**
     * For a CEC, true only if every processor in fspClients reports a recovery state; the loop
     * stops at the first one that does not. For frame and switch network targets, it returns true
     * without querying anything.
     */
    public boolean isRecoveryState() throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> isRecoveryState()");

        boolean recovery = true;
        if (isCECTarget)
        {
            java.util.ArrayList listToCheck = new java.util.ArrayList();
                             
            ListIterator counterOfFSPs = fspClients.listIterator();
            while (counterOfFSPs.hasNext() && recovery)
            {
                TargettedFsp nextFSP = (TargettedFsp) counterOfFSPs.next();
                recovery = isRecoveryState(nextFSP);
            }
        }
        TraceUtil.trace(logName, TRACE_MASKT,"<- isRecoveryState()returns " + recovery);
        return recovery;
    }
    
    /**
     * Reads the CEC state through a new client and the state bean keys, and lets
     * CecState.isRecovery classify it.
     */
    protected boolean isRecoveryState(TargettedFsp fsp) throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> isRecoveryState()");

        boolean recovery = false;
        PICECDataBean bean = getCECDataObjectForState(fsp);
        int state = bean.getCecState().intValue();
        TraceUtil.trace(logName, TRACE_MASKD,"getCecState = " + state);
        if( CecState.isRecovery(state) )
            recovery = true;
        TraceUtil.trace(logName, TRACE_MASKT,"<- isRecoveryState() returns " + recovery);
        return recovery;
    }
    
    /**
     * This value is passed to every PIUpdateException built by the instance methods; the next
     * initOwner sets it back to true.
     */
    public void setLogErrorsAsInfo(boolean logAsInfo) {
        TraceUtil.trace(logName, TRACE_MASKT,"<> setLogErrorsAsInfo "+logAsInfo);
        logErrorsAsInfo = logAsInfo;
    }

    public boolean getLogErrorsAsInfo()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getLogErrorsAsInfo "+logErrorsAsInfo);
        return logErrorsAsInfo;
    }
    
    /**
     * For a CEC, queries the power state through a new client: 0 gives false and any other value
     * true. A client exception is rethrown wrapped in a plain HException. Frame and switch network
     * targets return false without a query.
     */
    public boolean isCECPoweredOn()
    throws HException
    {
        TraceUtil.trace(logName, TRACE_MASKT,"-> isCECPoweredOn() for " + cecMTMS);
        boolean retValue = true;
        if( isCECTarget )
        {
            PIHSCCECClient cecClient = createFspClient( cecMTMS );
                    
            try
            {
                UnsignedInt8 powerState = cecClient.getCecPowerState();
                if ( 0 == powerState.intValue() )
                {
                    retValue = false;
                }
            }
            catch( PIHscClientException e )
            {
                throw new HException( e );
            }
        }
        else
        {
            retValue = false;
        }
        TraceUtil.trace(logName, TRACE_MASKT,"<- isCECPoweredOn() " + retValue);
        return retValue;
    }
    
    public String getLogName()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> getLogName() " + logName);
        return logName;
    }

    public boolean hasCECTarget()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> hasCECTarget() " + isCECTarget);

        // N.B. ... this does not cover the frames of a switch network.
        return isCECTarget;
    }

    public boolean isForInfo()
    {
        TraceUtil.trace(logName, TRACE_MASKT,"<> isForInfo() " + forInfo);

        return forInfo;
    }

    /**
     * Only a change from false to true schedules a rebuild; setting true again, or turning it off,
     * leaves the cached components as they are. For example, false to true sets forceRegenerate,
     * and the next getUpdateableComponents call rebuilds the list.
     */
    public void setForInfo(boolean forinfo)
    {
        if( ! this.forInfo && forinfo )
        {
            TraceUtil.trace(logName, TRACE_MASKF,"Switching to forInfo=true, forcing regenerate");
            forceRegenerate = true;
        }

        
        this.forInfo = forinfo;
        TraceUtil.trace(logName, TRACE_MASKT,"<> setForInfo() " + forInfo);
    }

    
    public ManagedObject getTarget()
    {
        return target;
    }
}
