package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Locale;

/**
 * This Java class includes SFPSettingsBean class that handles the LAN and Call Home CEC
 * information and presents an interface depending on the input. The panel contents are
 * returned in form of <code>CECStateInformation</code> objects.
 * 
 */
public class SFPSettingsBean extends PanelBean
{
   /**
    * SurveillanceNotificationMenu ITEM <code>ActionDescriptor</code> structure.
    */
   private transient ActionDescriptor[]      m_adSurveillanceNotificationMenu;
   /**
    * SurveillanceMenu ITEM <code>ActionDescriptor</code> structure.
    */
   private transient ActionDescriptor[]      m_adSurveillanceMenu;
   /**
    * SurveillanceNotificationCECTable ROW <code>ItemDescriptor</code> structure.
    */
   private transient ItemDescriptor[]        m_idSurveillanceNotificationCECTable;
   /**
    * SurveillanceNotificationCECTable ROW <code>ColumnDescriptor</code> structure.
    */
   private transient ColumnDescriptor[]      m_cdSurveillanceNotificationCECTableStructure;
   /**
    * SurveillanceNotificationCECTable ROW selection.
    */
   private int[]                             m_iSurveillanceNotificationCECTableSelection;
   /**
    * SurveillanceNotificationSortByComboBox VALUE.
    */
   private String                            m_sSurveillanceNotificationSortByComboBox;
   /**
    * SurveillanceNotificationSortByComboBox <code>ValueDescriptor</code> structure.
    */
   private transient ValueDescriptor[]       m_cdSurveillanceNotificationSortByComboBox;
   /**
    * CallHomeCECTable ROW <code>ItemDescriptor</code> structure.
    */
   private transient ItemDescriptor[]        m_idCallHomeCECTable;
   /**
    * CallHomeCECTable ROW <code>ColumnDescriptor</code> structure.
    */
   private transient ColumnDescriptor[]      m_cdCallHomeCECTableStructure;
   /**
    * CallHomeCECTable ROW selection.
    */
   private int[]                             m_iCallHomeCECTableSelection;
   /**
    * CallHomeSortByComboBox VALUE.
    */
   private String                            m_sCallHomeSortByComboBox;
   /**
    * CallHomeSortByComboBox <code>ValueDescriptor</code> structure.
    */
   private transient ValueDescriptor[]       m_cdCallHomeSortByComboBox;
   /**
    * TimeTimer VALUE.
    */
   private int                               m_dSurveillanceDisconnectedTimer;
   /**
    * TimeTimer VALUE.
    */
   private int                               m_dSurveillanceConnectedTimer;
   /**
    * TimeTimer VALUE.
    */
   private int                               m_dSurveillanceOutageIntervalTimer;
   /**
    * SurveillanceCECTable ROW <code>ItemDescriptor</code> structure.
    */
   private transient ItemDescriptor[]        m_idSurveillanceCECTable;
   /**
    * SurveillanceCECTable ROW <code>ColumnDescriptor</code> structure.
    */
   private transient ColumnDescriptor[]      m_cdSurveillanceCECTableStructure;
   /**
    * SurveillanceCECTable ROW selection.
    */
   private int[]                             m_iSurveillanceCECTableSelection;
   /**
    * SurveillanceSortByComboBox VALUE.
    */
   private String                            m_sSurveillanceSortByComboBox;
   /**
    * SurveillanceSortByComboBox <code>ValueDescriptor</code> structure.
    */
   private transient ValueDescriptor[]       m_cdSurveillanceSortByComboBox;
   /**
    * SFPSettingsInformation surveillance settings with all values.
    * 
    */
   private SFPSettingsInformation surveillanceSettings;
   /**
    * Determines whether or not this user has write access to this panel.
    * 
    */
   private boolean writeAccess =false;
   /**
    * Number of machines in table.
    * 
    */
   private int machineCount = 0;
   
   /** 
    * Call Home CEC Table name.
    */
   public static final String CALL_HOME_CEC_TABLE_NAME = "SFPCallHome.CallHomeCECTable";
   /** 
    * Surveillance CEC Table name.
    */
   public static final String SURVEILLANCE_CEC_TABLE_NAME = "SurveillanceCECTable";
   /** 
    * Surveillance Notification CEC Table name.
    */
   public static final String SURVEILLANCE_NOTIFICATION_CEC_TABLE_NAME = "SFPLanSurveillanceNotification.SurveillanceNotificationCECTable";
   /** 
    * Surveillance ComboBox name.
    */
   public static final String SURVEILLANCE_COMBOBOX_NAME = "SFPLanSurveillance.SurveillanceSortByComboBox";
   /** 
    * Surveillance Notification ComboBox name.
    */
   public static final String SURVEILLANCE_NOTIFICATION_COMBOBOX_NAME = "SFPLanSurveillanceNotification.SurveillanceNotificationSortByComboBox";
   /** 
    * Surveillance Timer for connected name.
    */
   public static final String SURVEILLANCE_CONNECTED_NAME = "SFPLanSurveillance.SurveillanceConnectedTimer";
   /** 
    * Surveillance Timer for disconnected name.
    */
   public static final String SURVEILLANCE_DISCONNECTED_NAME = "SFPLanSurveillance.SurveillanceDisconnectedTimer";
   /** 
    * Surveillance Timer for interval name.
    */
   public static final String SURVEILLANCE_INTERVAL_NAME = "SFPLanSurveillance.SurveillanceOutageIntervalTimer";
   /** 
    * OK button name.
    */
   public static final String OK_BUTTON = "OK";                                                                     
   /** 
    * SurveillanceEnableButton name.
    */
   public static final String SURVEILLANCE_ENABLE_BUTTON = "SurveillanceEnableButton";                                                                     
   /** 
    * SurveillanceDisableButton name.
    */
   public static final String SURVEILLANCE_DISABLE_BUTTON = "SurveillanceDisableButton";                                                                          
   /** 
    * SurveillanceToggle button name.
    */
   public static final String SURVEILLANCE_TOGGLE = "SFPLanSurveillance.SurveillanceContextMenu.SurveillanceToggle";                                                
   /** 
    * SurveillanceNotificationToggle button name.
    */
   public static final String SURVEILLANCE_NOTIFICATION_TOGGLE = "SFPLanSurveillanceNotification.SurveillanceNotificationContextMenu.SurveillanceNotificationToggle";
   /** 
    * String for the LocalizableText called ENABLED_LABEL.
    * 
    */
   static final LocalizableText ENABLED_LABEL = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle","ENABLED_LBL");
   /** 
    * String for the LocalizableText called DISABLED_LABEL.
    * 
    */
   static final LocalizableText DISABLED_LABEL = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle","DISABLED_LBL");
   /** 
    * String for the LocalizableText called UNKNOWN_LABEL.
    * 
    */
   static final LocalizableText UNKNOWN_LABEL = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle","UNKNOWN_LBL");
   /**
    * MACHINE_NAME_COLUMN > constant integer
    */    
   public static final int MACHINE_NAME_COLUMN = 0;
   /**
    * STATE_COLUMN > constant integer
    */    
   public static final int STATE_COLUMN = 1;
   /**
    * MACHINE_ID_COLUMN > constant integer
    */    
   public static final int MACHINE_ID_COLUMN = 2;
   
   /** Trace mask Debug*/
   private static final String TRACE_MASKD = "JSFPSETD";
   /** Trace mask Function*/
   private static final String TRACE_MASKF = "JSFPSETF";
   /** Trace mask Traffic*/
   private static final String TRACE_MASKT = "JSFPSETT";
   
   /**
    * Constructor.
    * @param settings A <code>SFPSettingsInformation</code> object from which the display will be built. If null, the
    *             panel is left empty.
    * 
    */
   public SFPSettingsBean(SFPSettingsInformation settings)
   {
	   // The settings object is kept as given, not copied. populateChoices reads it later, and an
	   // OK press replaces it with the object built by saveChoices.
	   Trace.trace(TRACE_MASKF, "->SFPSettingsBean(settings)");
	   surveillanceSettings = settings;
	   // Every bean built here gets write access, so prepare always takes the branch that enables
	   // OK and the enable and disable buttons.
	   writeAccess = true;
	   Trace.trace(TRACE_MASKF, "<-SFPSettingsBean(settings)");
	   }

   /**
    * getSurveillanceNotificationCECTableRowStructure
    * Return column structure for SurveillanceNotificationCECTable table.
    * @return <code>ColumnDescriptor</code> structure
    */
   public ColumnDescriptor[] getSurveillanceNotificationCECTableRowStructure()
   {
      return (m_cdSurveillanceNotificationCECTableStructure);
   }

   /**
    * getSurveillanceNotificationCECTableRowStatus
    * Return row status for SurveillanceNotificationCECTable table.
    * @return <code>UITableStatus</code> status
    */
   public int getSurveillanceNotificationCECTableRowStatus()
   {
      return (3);
   }

   /**
    * getSurveillanceNotificationCECTableRowCount
    * Return row count for SurveillanceNotificationCECTable table.
    * @return <code>UITableValue</code> count
    */
   public int getSurveillanceNotificationCECTableRowCount()
   {
      return (0);
   }

   /**
    * getSurveillanceNotificationCECTableRowAt
    * Return row value for SurveillanceNotificationCECTable table.
    * @param  iRequestedRow  <code>int</code> index
    * @return <code>ItemDescriptor</code> structure
    */
   public ItemDescriptor[] getSurveillanceNotificationCECTableRowAt(int iRequestedRow)
   {
      return (m_idSurveillanceNotificationCECTable);
   }

   /**
    * setSurveillanceNotificationCECTableRowAt
    * Set row value for SurveillanceNotificationCECTable table.
    * @param  iRequestedRow  <code>int</code> index
    * @param  idNewRow       <code>ItemDescriptor</code> structure
    * @throws <code>IllegalUserDataException</code>
    */
   public void setSurveillanceNotificationCECTableRowAt(int iRequestedRow, ItemDescriptor[] idNewRow)
                    throws IllegalUserDataException
   {
      m_idSurveillanceNotificationCECTable = idNewRow;
   }

   /**
    * getSurveillanceNotificationCECTableSelection
    * Return table selection for SurveillanceNotificationCECTable table.
    * @return <code>int[]</code> UniqueIDS
    */
   public int[] getSurveillanceNotificationCECTableSelection()
   {
      return (m_iSurveillanceNotificationCECTableSelection);
   }

   /**
    * setSurveillanceNotificationCECTableSelection
    * Set table selection for SurveillanceNotificationCECTable table.
    * @param  iNewSelectedIDs  <code>int[]</code> indexes
    * @throws <code>IllegalUserDataException</code>
    */
   public void setSurveillanceNotificationCECTableSelection(int[] iNewSelectedIDs) throws
             IllegalUserDataException
   {
      m_iSurveillanceNotificationCECTableSelection = iNewSelectedIDs;
   }


   /**
    * getSurveillanceNotificationSortByComboBox
    * Return box value for SurveillanceNotificationSortByComboBox box.
    * @return <code>String</code> value
    */
   public String getSurveillanceNotificationSortByComboBox()
   {
      return (m_sSurveillanceNotificationSortByComboBox);
   }

   /**
    * setSurveillanceNotificationSortByComboBox
    * Set box value for SurveillanceNotificationSortByComboBox box.
    * @param   sNewValue  <code>String</code> value
    * @throws  <code>IllegalUserDataException</code>
    */
   public void setSurveillanceNotificationSortByComboBox(String sNewValue) throws
             IllegalUserDataException
   {
      m_sSurveillanceNotificationSortByComboBox = sNewValue;
   }

   /**
    * getSurveillanceNotificationSortByComboBoxList
    * Return box values for SurveillanceNotificationSortByComboBox box.
    * @return <code>ValueDescriptor</code> value
    */
   public ValueDescriptor[] getSurveillanceNotificationSortByComboBoxList()
   {
      return (m_cdSurveillanceNotificationSortByComboBox);
   }

   /**
    * getCallHomeCECTableRowStructure
    * Return column structure for CallHomeCECTable table.
    * @return <code>ColumnDescriptor</code> structure
    */
   public ColumnDescriptor[] getCallHomeCECTableRowStructure()
   {
      return (m_cdCallHomeCECTableStructure);
   }

   /**
    * getCallHomeCECTableRowStatus
    * Return row status for CallHomeCECTable table.
    * @return <code>UITableStatus</code> status
    */
   public int getCallHomeCECTableRowStatus()
   {
      return (3);
   }

   /**
    * getCallHomeCECTableRowCount
    * Return row count for CallHomeCECTable table.
    * @return <code>UITableValue</code> count
    */
   public int getCallHomeCECTableRowCount()
   {
      return (0);
   }

   /**
    * getCallHomeCECTableRowAt
    * Return row value for CallHomeCECTable table.
    * @param  iRequestedRow  <code>int</code> index
    * @return <code>ItemDescriptor</code> structure
    */
   public ItemDescriptor[] getCallHomeCECTableRowAt(int iRequestedRow)
   {
      return (m_idCallHomeCECTable);
   }

   /**
    * setCallHomeCECTableRowAt
    * Set row value for CallHomeCECTable table.
    * @param  iRequestedRow  <code>int</code> index
    * @param  idNewRow       <code>ItemDescriptor</code> structure
    * @throws <code>IllegalUserDataException</code>
    */
   public void setCallHomeCECTableRowAt(int iRequestedRow,
                                        ItemDescriptor[] idNewRow) throws
             IllegalUserDataException
   {
      m_idCallHomeCECTable = idNewRow;
   }

   /**
    * getCallHomeCECTableSelection
    * Return table selection for CallHomeCECTable table.
    * @return <code>int[]</code> UniqueIDS
    */
   public int[] getCallHomeCECTableSelection()
   {
      return (m_iCallHomeCECTableSelection);
   }

   /**
    * setCallHomeCECTableSelection
    * Set table selection for CallHomeCECTable table.
    * @param  iNewSelectedIDs  <code>int[]</code> indexes
    * @throws <code>IllegalUserDataException</code>
    */
   public void setCallHomeCECTableSelection(int[] iNewSelectedIDs) throws
             IllegalUserDataException
   {
      m_iCallHomeCECTableSelection = iNewSelectedIDs;
   }


   /**
    * getCallHomeSortByComboBox
    * Return box value for CallHomeSortByComboBox box.
    * @return <code>String</code> value
    */
   public String getCallHomeSortByComboBox()
   {
      return (m_sCallHomeSortByComboBox);
   }

   /**
    * setCallHomeSortByComboBox
    * Set box value for CallHomeSortByComboBox box.
    * @param   sNewValue  <code>String</code> value
    * @throws  <code>IllegalUserDataException</code>
    */
   public void setCallHomeSortByComboBox(String sNewValue) throws
             IllegalUserDataException
   {
      m_sCallHomeSortByComboBox = sNewValue;
   }

   /**
    * getCallHomeSortByComboBoxList
    * Return box values for CallHomeSortByComboBox box.
    * @return <code>ValueDescriptor</code> value
    */
   public ValueDescriptor[] getCallHomeSortByComboBoxList()
   {
      return (m_cdCallHomeSortByComboBox);
   }

   /**
    * getSurveillanceDisconnectedTimer
    * Return box value for SurveillanceDisconnectedTimer box.
    * @return <code>int</code> value
    */
   public int getSurveillanceDisconnectedTimer()
   {
      return (m_dSurveillanceDisconnectedTimer);
   }

   /**
    * setSurveillanceDisconnectedTimer
    * Set box value for SurveillanceDisconnectedTimer box.
    * @param   dNewValue  <code>int</code> value
    * @throws  <code>IllegalUserDataException</code>
    */
   public void setSurveillanceDisconnectedTimer(int dNewValue) throws
             IllegalUserDataException
   {
      m_dSurveillanceDisconnectedTimer = dNewValue;
   }

   /**
    * getSurveillanceConnectedTimer
    * Return box value for SurveillanceConnectedTimer box.
    * @return <code>int</code> value
    */
   public int getSurveillanceConnectedTimer()
   {
      return (m_dSurveillanceConnectedTimer);
   }

   /**
    * setSurveillanceConnectedTimer
    * Set box value for SurveillanceConnectedTimer box.
    * @param   dNewValue  <code>int</code> value
    * @throws  <code>IllegalUserDataException</code>
    */
   public void setSurveillanceConnectedTimer(int dNewValue) throws
             IllegalUserDataException
   {
      m_dSurveillanceConnectedTimer = dNewValue;
   }

   /**
    * getSurveillanceOutageIntervalTimer
    * Return box value for SurveillanceOutageIntervalTimer box.
    * @return <code>int</code> value
    */
   public int getSurveillanceOutageIntervalTimer()
   {
      return (m_dSurveillanceOutageIntervalTimer);
   }

   /**
    * setSurveillanceOutageIntervalTimer
    * Set box value for SurveillanceOutageIntervalTimer box.
    * @param   dNewValue  <code>int</code> value
    * @throws  <code>IllegalUserDataException</code>
    */
   public void setSurveillanceOutageIntervalTimer(int dNewValue) throws
             IllegalUserDataException
   {
      m_dSurveillanceOutageIntervalTimer = dNewValue;
   }

   /**
    * getSurveillanceCECTableRowStructure
    * Return column structure for SurveillanceCECTable table.
    * @return <code>ColumnDescriptor</code> structure
    */
   public ColumnDescriptor[] getSurveillanceCECTableRowStructure()
   {
      return (m_cdSurveillanceCECTableStructure);
   }

   /**
    * getSurveillanceCECTableRowStatus
    * Return row status for SurveillanceCECTable table.
    * @return <code>UITableStatus</code> status
    */
   public int getSurveillanceCECTableRowStatus()
   {
      return (3);
   }

   /**
    * getSurveillanceCECTableRowCount
    * Return row count for SurveillanceCECTable table.
    * @return <code>UITableValue</code> count
    */
   public int getSurveillanceCECTableRowCount()
   {
      return (0);
   }

   /**
    * getSurveillanceCECTableRowAt
    * Return row value for SurveillanceCECTable table.
    * @param  iRequestedRow  <code>int</code> index
    * @return <code>ItemDescriptor</code> structure
    */
   public ItemDescriptor[] getSurveillanceCECTableRowAt(int iRequestedRow)
   {
      return (m_idSurveillanceCECTable);
   }

   /**
    * setSurveillanceCECTableRowAt
    * Set row value for SurveillanceCECTable table.
    * @param  iRequestedRow  <code>int</code> index
    * @param  idNewRow       <code>ItemDescriptor</code> structure
    * @throws <code>IllegalUserDataException</code>
    */
   public void setSurveillanceCECTableRowAt(int iRequestedRow,
                                            ItemDescriptor[] idNewRow) throws
             IllegalUserDataException
   {
      m_idSurveillanceCECTable = idNewRow;
   }

   /**
    * getSurveillanceCECTableSelection
    * Return table selection for SurveillanceCECTable table.
    * @return <code>int[]</code> UniqueIDS
    */
   public int[] getSurveillanceCECTableSelection()
   {
      return (m_iSurveillanceCECTableSelection);
   }

   /**
    * setSurveillanceCECTableSelection
    * Set table selection for SurveillanceCECTable table.
    * @param  iNewSelectedIDs  <code>int[]</code> indexes
    * @throws <code>IllegalUserDataException</code>
    */
   public void setSurveillanceCECTableSelection(int[] iNewSelectedIDs) throws
             IllegalUserDataException
   {
      m_iSurveillanceCECTableSelection = iNewSelectedIDs;
   }


   /**
    * getSurveillanceSortByComboBox
    * Return box value for SurveillanceSortByComboBox box.
    * @return <code>String</code> value
    */
   public String getSurveillanceSortByComboBox()
   {
      return (m_sSurveillanceSortByComboBox);
   }

   /**
    * setSurveillanceSortByComboBox
    * Set box value for SurveillanceSortByComboBox box.
    * @param   sNewValue  <code>String</code> value
    * @throws  <code>IllegalUserDataException</code>
    */
   public void setSurveillanceSortByComboBox(String sNewValue) throws
             IllegalUserDataException
   {
      m_sSurveillanceSortByComboBox = sNewValue;
   }

   /**
    * getSurveillanceSortByComboBoxList
    * Return box values for SurveillanceSortByComboBox box.
    * @return <code>ValueDescriptor</code> value
    */
   public ValueDescriptor[] getSurveillanceSortByComboBoxList()
   {
      return (m_cdSurveillanceSortByComboBox);
   }

   /**
    * get<Name of ActionDescriptor from Panel Layout> MenuList
    * Return menu list for <Name of ActionDescriptor from Panel Layout> menu.
    * @return <code>ActionDescriptor</code> structure
    */
   public ActionDescriptor[] getSurveillanceMenuList()
   {
      return (m_adSurveillanceMenu);
   }

   /**
    * get<Name of ActionDescriptor from Panel Layout> MenuList
    * Return menu list for <Name of ActionDescriptor from Panel Layout> menu.
    * @return <code>ActionDescriptor</code> structure
    */
   public ActionDescriptor[] getSurveillanceNotificationMenuList()
   {
      return (m_adSurveillanceNotificationMenu);
   }

   /**
    * getCapabilities
    * Return the <code>Capabilities</code> for bean.
    * @return <code>Capabilities</code> for bean.
    */
   public Capabilities getCapabilities()
   {
      return (null);
   }

   /**
    * prepare
    * Handle any preparation before the dialog is presented to the user.
    * Checks permissions and populates the panel contents.
    */
   @Override
   public void prepare()
   {
	   // This check only turns buttons on or off. populateChoices runs either way, so a read-only
	   // user still sees the table and the timers.
	   if (!(this.hasWriteAccess()) ) {
		   this.getUserTaskManager().setEnabled(SFPSettingsBean.OK_BUTTON,false);
	   }
	   else
	   {
	      this.getUserTaskManager().setEnabled(SFPSettingsBean.OK_BUTTON,true);
	      this.getUserTaskManager().setEnabled(SFPSettingsBean.SURVEILLANCE_ENABLE_BUTTON,true);
	      this.getUserTaskManager().setEnabled(SFPSettingsBean.SURVEILLANCE_DISABLE_BUTTON,true);	   
	   }
	   
	   // If populating fails, the user gets a modal error dialog for the exception's key (for
	   // example "0149"), and the panel stays open with whatever rows were added before the
	   // failure.
	   try {
		   populateChoices();
	   }
	   catch (SFPException exp){
			Trace.trace(TRACE_MASKF, "SFPSettingsBean.populateChoices() caught SFPException: " + exp.toString());
			showSFPErrorWindowMessageModal(exp.getKey());			   
	   }  
   }
   
   /**
    * Save the timer and state choices from the panel.
    * 
    * @return A <code>SFPSettingsInformation</code> object that contains the current panel contents.
    * @exception SFPException Thrown for an exception that we catch and want to reinterpret
    */
   private SFPSettingsInformation saveChoices() throws SFPException
   {
	   // This builds a fresh settings object from what the panel shows now. panelAction calls
	   // storeAllElements before this, so the timer getters below return what the user typed.
	   Trace.trace(TRACE_MASKT, "->SFPSettingsBean.saveChoices()");
	  
	   SFPSettingsInformation settings = new SFPSettingsInformation();

	   try { 
		   settings.connected = getSurveillanceConnectedTimer();
		   settings.disconnected = getSurveillanceDisconnectedTimer();
		   settings.interval = getSurveillanceOutageIntervalTimer();
	   
		   // machineCount is set only by populateChoices. If no settings or no CECs were supplied,
		   // it is still 0, and the saved object gets an empty, non-null state array.
		   settings.stateInformation = new CECStateInformation[machineCount];
		   Trace.trace(TRACE_MASKF, "SFPSettingsBean.saveChoices() about to build CECStateInformation objects");
		   // State labels in the table are in the user's locale. They are changed back to the US
		   // form here, because populateChoices compares the stored state against the US text.
		   Locale userLocale = this.getUserTaskManager().getLocale();
		   for (int idx = 0; idx < settings.stateInformation.length; idx++) {   
			   CECStateInformation stateInformation= new CECStateInformation();
			   settings.stateInformation[idx] = stateInformation;

			   Trace.trace(TRACE_MASKF, "SFPSettingsBean.saveChoices() about to fetch row "+idx);
			   // The row is read back from the table by index, so the table must still hold
			   // machineCount rows numbered 0 to machineCount - 1, in the order populateChoices
			   // added them.
			   ItemDescriptor[] row = getUserTaskManager().getRow(SURVEILLANCE_CEC_TABLE_NAME, idx);
			   String machineId = row[MACHINE_ID_COLUMN].getTitle();
			   // The machine id is split at the first "/": "2964/ABC" gives model type "2964" and
			   // serial "ABC". If there is no slash, indexOf returns -1, substring throws, and the
			   // catch below turns that into SFPException "0150".
			   int pos = machineId.indexOf("/");
			   String machineModelType = machineId.substring(0, pos);
			   String machineSerial = machineId.substring(pos+1);
			   stateInformation.machineModelType = machineModelType;
			   stateInformation.machineSerial = machineSerial;
			   stateInformation.machineName = row[MACHINE_NAME_COLUMN].getTitle();
			   Trace.trace(TRACE_MASKF, "SFPSettingsBean.saveChoices() state for " + machineId + " from table is " + 
					row[SFPSettingsBean.STATE_COLUMN].getTitle());
			   // Only a title that matches the localized disabled label is saved as disabled.
			   // Every other title, including the unknown label, is saved as enabled.
			   if (DISABLED_LABEL.toString(userLocale).equals(row[SFPSettingsBean.STATE_COLUMN].getTitle())) {
				   stateInformation.surveillanceState = DISABLED_LABEL.toString(Locale.US);
			   }
			   else  {
				   stateInformation.surveillanceState = ENABLED_LABEL.toString(Locale.US);
			   }
			   Trace.trace(TRACE_MASKF,  "SFPSettingsBean.saveChoices() saving state for " + machineId + " as " + stateInformation.surveillanceState);

			   // Call Home state is not edited on this panel. It always copies the surveillance
			   // state that was just decided.
			   stateInformation.callHomeState = stateInformation.surveillanceState;   
		   }
	   }
	   catch (Exception exp) {
		   Trace.trace(TRACE_MASKT, "SFPSettingsBean.saveChoices() caught Exception");
		   Trace.trace(TRACE_MASKT, "SFPSettingsBean.saveChoices() throwing SFPException");
		   throw new SFPException("0150",exp);
	   }
	   Trace.trace(TRACE_MASKT, "<-SFPSettingsBean.saveChoices()");
	   
	   return settings;
   }

   /**
    * Populate the contents of the panel according to the input passed in.
    * 
    * @exception SFPException Thrown for an exception that we catch and want to reinterpret
    */
   public void populateChoices() throws SFPException
   {
      Trace.trace(TRACE_MASKT, "-> SFPSettingsBean.populateChoices()");
      
      try {
      
         // A null settings object leaves the table empty and the timers at 0, and
         // refreshAllElements is skipped.
         if (surveillanceSettings == null) {
        	 Trace.trace(TRACE_MASKF, "SFPSettingsBean.populateChoices() No Settings were provided to SFPSettingsBean");
        	 return;
         }
         else {
	         CECStateInformation[] stateInformation = surveillanceSettings.stateInformation;
	         // When the CEC array is null, only the table is skipped. The timers below are still
	         // loaded from the settings.
	         if (stateInformation == null) {
	        	 Trace.trace(TRACE_MASKF, "SFPSettingsBean.populateChoices() No CECs were provided to SFPSettingsBean");
	         }
	         else {
	            this.machineCount = stateInformation.length;
	            Trace.trace(TRACE_MASKF, "SFPSettingsBean.populateChoices() Number of entries in CEC table is " + this.machineCount);
	            Locale userLocale = this.getUserTaskManager().getLocale();
	      
	            // Populate the CEC state table.
	            for (int rowIndex = 0; rowIndex < this.machineCount; rowIndex++) {
	               // The three cells are stored at the positions given by the column constants,
	               // and saveChoices and panelAction read them back at the same positions.
	               ItemDescriptor[] row = new ItemDescriptor[3];
	         
	               // Name column
	               row[MACHINE_NAME_COLUMN] = new  ItemDescriptor(SURVEILLANCE_CEC_TABLE_NAME + "." + rowIndex + "." + MACHINE_NAME_COLUMN,
	        		       																						    stateInformation[rowIndex].machineName);
	               
	               // State column
	               String sState = stateInformation[rowIndex].surveillanceState;
	               // Stored state is compared against the US text of each label. A null state, or
	               // any other value, shows as the localized unknown label.
	               LocalizableText localizableState = UNKNOWN_LABEL;	               
	               if ((ENABLED_LABEL.toString(Locale.US)).equals(sState)) {
	            	   localizableState = ENABLED_LABEL;
	               }
	               else if ((DISABLED_LABEL.toString(Locale.US)).equals(sState)) {
	            	   localizableState = DISABLED_LABEL;
	               }
	               row[STATE_COLUMN] = new  ItemDescriptor(SURVEILLANCE_CEC_TABLE_NAME + "." + rowIndex + "." + STATE_COLUMN,
	        		       																						    localizableState.toString(userLocale));
	               
	               // MachineID column
	               row[MACHINE_ID_COLUMN] = new  ItemDescriptor(SURVEILLANCE_CEC_TABLE_NAME + "." + rowIndex + "." + MACHINE_ID_COLUMN,
	        		       																			stateInformation[rowIndex].getMachineId());	              

	               // Send the row to the table
	               this.getUserTaskManager().addRow(SURVEILLANCE_CEC_TABLE_NAME, rowIndex, row);
	            }
	         }

	         // The timer values go through the bean setters, and refreshAllElements then pushes
	         // them and the rows to the panel.
	         setSurveillanceConnectedTimer(surveillanceSettings.connected);
	         setSurveillanceDisconnectedTimer(surveillanceSettings.disconnected);
	         setSurveillanceOutageIntervalTimer(surveillanceSettings.interval);
	         
	         this.getUserTaskManager().refreshAllElements();
         }
      }
      catch (Exception exp) {
         // Every exception, including a null CEC entry or a failure in the task manager, is
         // reported as the single key "0149".
         Trace.trace(TRACE_MASKT, "<-SFPSettingsBean.populateChoices() caught Exception: " + exp);
         throw new SFPException("0149",exp);
      }
      Trace.trace(TRACE_MASKT, "<- SFPSettingsBean.populateChoices()");
   }
   

   /**
    * @return Returns True if the user has write access, otherwise, returns False.
    */
   synchronized public boolean hasWriteAccess()
   {
	   Trace.trace(TRACE_MASKT, "-> SFPSettingsBean.hasWriteAccess(), writeAccess is " + this.writeAccess);
	   Trace.trace(TRACE_MASKT, "<- SFPSettingsBean.hasWriteAccess()");
	   return writeAccess;
   }

   /**
    * panelAction
    * Perform action.
    * @param  tEvent  <code>TaskActionEvent</code> structure
    */
   public void panelAction(TaskActionEvent tEvent)
   {
      Trace.trace(TRACE_MASKT, "panelAction( " + tEvent + " )");
      Trace.trace(TRACE_MASKT, "panelAction( " + tEvent.getElementName() + " )");
      
      // The OK result and error messages are passed to the launcher for processing.
      String elemName = tEvent.getElementName();
      
      // Cancel closes the panel without posting any request, so the launcher receives no settings.
      if (elemName.equals("Cancel")) {
         this.dispose();
         return;
      }
      else if (elemName.equals(OK_BUTTON)) {
    	  Trace.trace(TRACE_MASKF, "OK pushed");    	  
          // Panel values must be copied into the bean before saveChoices reads the timer getters.
          // Without this, the timers would keep the values loaded by populateChoices.
          this.getUserTaskManager().storeAllElements();
          // Returns the information to the launcher
          try {
        	  // If saving fails, the field is not reassigned. An error dialog is shown and nothing
        	  // is posted, so the panel stays open.
        	  surveillanceSettings = saveChoices();
          } catch (SFPException exp){
        	  Trace.trace(TRACE_MASKF, "SFPSettingsBean.saveChoices() caught SFPException: " + exp.toString());
  			  showSFPErrorWindowMessageModal(exp.getKey());		
  			  return;
          }     
        	  
          // The launcher receives the event, the action "ok" and the new settings object under the
          // keys shown. This bean does not persist anything itself.
          PanelTaskletRequest requestOK = new PanelTaskletRequest();
          requestOK.setData("event", tEvent);
          requestOK.setData("action", "ok");
          requestOK.setData("settings", surveillanceSettings);          
          postTaskletRequest(requestOK);
      }
      else if (elemName.equals(SURVEILLANCE_ENABLE_BUTTON) || elemName.equals(SURVEILLANCE_DISABLE_BUTTON)) {
    	  // Current values are stored first, so that refreshAllElements at the end does not
    	  // overwrite edits the user made to the timers.
    	  this.getUserTaskManager().storeAllElements();
    	  LocalizableText action = (elemName.equals(SURVEILLANCE_ENABLE_BUTTON)? ENABLED_LABEL : DISABLED_LABEL);
    	  int[] selections = this.getUserTaskManager().getSelectedRows(SURVEILLANCE_CEC_TABLE_NAME);
    	  int arraySize = selections.length;
    	  Trace.trace(TRACE_MASKF, "Number of selected rows is " + arraySize);
    	  // With no row selected, error key "0096" goes to the launcher and no row changes.
    	  if (arraySize == 0) {
                PanelTaskletRequest requestErr = new PanelTaskletRequest();
                requestErr.setData("event", tEvent);
                requestErr.setData("action", "errorMessage");
                requestErr.setData("msgkey","0096");
                postTaskletRequest(requestErr);
    	  }
    	  else {
	    	  Locale userLocale = this.getUserTaskManager().getLocale();
	    	  // Each selected row is handled on its own. A row showing the unknown state posts
	    	  // error "0060" and stays as it is, while the other selected rows are still changed.
	    	  // Several unknown rows post several error requests.
	    	  for (int idx=0; idx < arraySize ; idx++) {
	    		  Trace.trace(TRACE_MASKF, "Parsing selected index: " + idx);
	    		  ItemDescriptor[] row = this.getUserTaskManager().getRow(SURVEILLANCE_CEC_TABLE_NAME, selections[idx]);
	    		  // Index 1 is STATE_COLUMN. The comparison uses the user's locale, because that
	    		  // is how populateChoices wrote the title.
	    		  if ((UNKNOWN_LABEL.toString(userLocale)).equals(row[1].getTitle())) {
	                  PanelTaskletRequest requestErr = new PanelTaskletRequest();
	                  requestErr.setData("event", tEvent);
	                  requestErr.setData("action", "errorMessage");
	                  requestErr.setData("msgkey","0060");
	                  postTaskletRequest(requestErr);
	    		  }
	    		  else {
			    	  Trace.trace(TRACE_MASKF, "SFPSettingsBean.panelAction() setting state for row " + selections[idx] + " to " + action.toString(userLocale));
			    	  // Only the displayed title changes here. The new state becomes part of the
			    	  // saved settings when OK runs saveChoices.
			    	  row[1].setTitle(action.toString(userLocale));
			    	  this.getUserTaskManager().setRow(SURVEILLANCE_CEC_TABLE_NAME,selections[idx],row);
			      }
	    	  }
    	  }
    	  this.getUserTaskManager().refreshAllElements();          	  
      }
      
      Trace.trace(TRACE_MASKT, "<- SFPSettingsBean().panelAction");
   }
   
   /**
    * Display an SFPException dialog.
    * 
    * @param errorKey A <code>String</code> representing the errorKey.
    */
   private void showSFPErrorWindowMessageModal(String errorKey) {

		// Construct the message id, padding the key with zeros to five digits
		StringBuffer msgId = new StringBuffer("HSC");
		msgId.append("S");
		// The key is padded on the left with zeros to five digits: "149" gives "HSCS00149". A key
		// of five or more characters is appended unchanged.
		for (int idx = errorKey.length(); idx < 5; idx++) {
			msgId.append('0');
		}
		msgId.append(errorKey);

		// The key is used both as the bundle lookup and, padded, as the message id, so each key
		// needs an entry in the messages bundle.
		MessageText msgText = new MessageText("com.ibm.hsc.common.bundles.SFPResourceBundleMessages", 			                                                          
				errorKey,                        
				null,                              
				MsgType.ERROR_MESSAGE, 
				msgId.toString());

		try{
			LocalizableText m_ltTitleText = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "SFP_MESSAGE_ERROR_TITLE");
			CommonMsgApp.showMessageBox(this.getUserTaskManager(), m_ltTitleText, msgText);
		}
		catch( HException e ){
			Trace.trace(TRACE_MASKT, "SFPSettingsBean cannot display message " + errorKey + ": " + e );	
		}		
	}
}
