package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.settings.snmp.SnmpConstants;
import com.ibm.hwmca.base.settings.snmp.SnmpErrorIds;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manages the Snmp panel.   Maintains the TCP/IP table of panel.
 */
public class SnmpBean extends PanelBean implements SnmpConstants, SnmpErrorIds {
  private static final long serialVersionUID = -2483913187972957381L;

  /**
   * Trace mask for normal tracing.
   */
  private static final String TRACE_MASKT = "XSNMPNBT";

  /**
   * Trace mask for failure tracing.
   */
  private static final String TRACE_MASKF = "XSNMPNBF";

  /**
   * Trace mask for information/debug tracing.
   */
  private static final String TRACE_MASKD = "XSNMPNBD";

  /**
   * Contains the messages for this class
   */
  private static final String SNMP_MESSAGES_FILENAME = "com.ibm.hwmca.base.res.message";

  /**
   * Key for a message in the message file
   */
  private static final String SNMP_MESSAGE_BOX_TITLE_KEY = "SNMP.TITLE";

  /**
   * Key for a message in the message file
   */
  private static final String SNMP_RESTART_CONSOLE_TEXT_KEY = "SNMP002.TEXT";

  /**
   * Contents of TCP/IP table.
   */
  private ItemDescriptor[][] m_idTcpipTable;

  /**
   * Structure for TCP/IP table.
   */
  private ColumnDescriptor[] m_cdTcpipTableStructure;

  /**
   * Currently selected items in TCP/IP table
   */
  private int[] m_iTcpipTableSelection;

  /**
   * Contains management community names AND remote ip addresses
   */
  private ArrayList tcpipList = new ArrayList();

  /**
   * Maps management community name/remote IP address pair to an ArrayList of
   * selected traps
   */
  private HashMap trapMap = new HashMap();

  /**
   * Set the currently selected items in TCP/IP table
   * 
   * @param object
   *          Currently selected TCP/IP table items
   * @throws IllegalUserDataException
   *           If {@code object} contains invalid data
   */
  public void setTcpipTableSelection(int[] object) throws IllegalUserDataException {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.setTcpipTableSelection(" + object + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    m_iTcpipTableSelection = object;
    Trace.trace(TRACE_MASKT, "<- SnmpBean.setTcpipTableSelection()"); //$NON-NLS-1$
  }

  /**
   * Get the currently selected items in TCP/IP table
   * 
   * @return The currently selected items in TCP/IP table
   */
  public int[] getTcpipTableSelection() {
    Trace.trace(TRACE_MASKT, "<> SnmpBean.getTcpipTableSelection()"); //$NON-NLS-1$
    return m_iTcpipTableSelection;
  }

  /**
   * Get the TCP/IP table item contents of a particular row.
   * 
   * @param entry
   *          Number of the row to obtain
   * @return The TCP/IP table item contents of a particular row.
   */
  public ItemDescriptor[] getTcpipTableRowAt(int entry) {
    Trace.trace(TRACE_MASKT, "<> SnmpBean.getTcpipTableRowAt(" + entry + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    return m_idTcpipTable[entry];
  }

  /**
   * Set the TCP/IP table item contents of a particular row.
   * 
   * @param entry
   *          Number of the row to set
   * @param object
   *          New TCP/IP table item contents of a particular row.
   * @throws IllegalUserDataException
   *           If {@code object} contains invalid data.
   */
  public void setTcpipTableRowAt(int entry, ItemDescriptor[] object) throws IllegalUserDataException {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.setTcpipTableRowAt(" + entry + ", " + object + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    m_idTcpipTable[entry] = object;
    Trace.trace(TRACE_MASKT, "<- SnmpBean.setTcpipTableRowAt()"); //$NON-NLS-1$
  }

  /**
   * Get the number of rows in the TCP/IP table
   * 
   * @return The number of rows in the TCP/IP table
   */
  public int getTcpipTableRowCount() {
    Trace.trace(TRACE_MASKT, "<> SnmpBean.getTcpipTableRowCount()"); //$NON-NLS-1$
    return m_idTcpipTable.length;
  }

  /**
   * Get the TCP/IP table's status.
   * 
   * @return The TCP/IP table's status.
   */
  public int getTcpipTableRowStatus() {
    Trace.trace(TRACE_MASKT, "<> SnmpBean.getTcpipTableRowStatus()"); //$NON-NLS-1$
    // This always returns the same fixed status; no other method here depends on it.
    return 3;
  }

  /**
   * Get the TCP/IP table contents' structure.
   * 
   * @return The TCP/IP table contents' structure.
   */
  public ColumnDescriptor[] getTcpipTableRowStructure() {
    Trace.trace(TRACE_MASKT, "<> SnmpBean.getTcpipTableRowStructure()"); //$NON-NLS-1$
    return m_cdTcpipTableStructure;
  }

  /**
   * Sets the associative array mapping management community name/remote IP
   * address pair to an ArrayList of selected traps
   * 
   * @param inMap
   *          The new trap map
   */
  public void initializeTcpipTableData(HashMap inMap) {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.initializeTcpipTableData(" + inMap + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    // The given map is used directly rather than copied. It takes effect in the table only when
    // prepare() next rebuilds tcpipList from it.
    trapMap = inMap;
    Trace.trace(TRACE_MASKT, "<- SnmpBean.initializeTcpipTableData()"); //$NON-NLS-1$
  }

  /**
   * Add a row to the TCP/IP table.
   * 
   * @param data
   *          The data for the row to add.
   */
  private void addTcpipTableRow(ArrayList data) {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.addTcpipTableRow(" + data + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    // first element is the remote ip address/management community pair
    tcpipList.add(data.get(0));
    // Refresh the contents
    populateTcpipTable();
    // Selects the newly appended row, which is always the last one after the rebuild.
    int[] ints = { getTcpipTableRowCount() - 1 };
    setTcpipTableSelection(ints);
    Trace.trace(TRACE_MASKT, "<- SnmpBean.addTcpipTableRow()"); //$NON-NLS-1$
  }

  /**
   * Change one row of the TCP/IP table.
   * 
   * @param row
   *          Row number to change.
   * @param data
   *          The new contents for the row.
   */
  private void changeTcpipTableRow(int row, ArrayList data) {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.changeTcpipTableRow(" + row + ", " + data + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    tcpipList.set(row, data.get(0));
    // Refresh the contents
    populateTcpipTable();
    // Keeps the current selection index; the changed row stays at the same position because
    // tcpipList.set does not reorder the list.
    int[] ints = { getTcpipTableSelection()[0] };
    setTcpipTableSelection(ints);
    Trace.trace(TRACE_MASKT, "<- SnmpBean.changeTcpipTableRow()"); //$NON-NLS-1$
  }

  /**
   * Delete a row to the TCP/IP table.
   * 
   * @param row
   *          Row number to delete.
   */
  private void deleteTcpipTableRow(int row) {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.deleteTcpipTableRow(" + row + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    // With a count of zero there is nothing to remove and the selection is left as it was.
    if (getTcpipTableRowCount() > 0) {
      tcpipList.remove(row);
      // Refresh the contents
      populateTcpipTable();
      // Deleting row 0 keeps the selection on row 0 if any rows remain. Otherwise the selection
      // moves up one row, so deleting row 3 selects row 2.
      if (row == 0) {
        if (getTcpipTableRowCount() > 0) {
          int[] ints = { 0 };
          setTcpipTableSelection(ints);
        }
      } else {
        int[] ints = { row - 1 };
        setTcpipTableSelection(ints);
      }
    }
    Trace.trace(TRACE_MASKT, "<- SnmpBean.deleteTcpipTableRow()"); //$NON-NLS-1$
  }

  /**
   * Populate the TCP/IP table.
   */
  private void populateTcpipTable() {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.populateTcpipTable()"); //$NON-NLS-1$

    m_idTcpipTable = new ItemDescriptor[tcpipList.size()][2];
    for (int row = 0; row < tcpipList.size(); row++) {
      ItemDescriptor[] data = new ItemDescriptor[2];
      String name = (String) tcpipList.get(row);
      String ipAddress = ""; //$NON-NLS-1$

      String community = ""; //$NON-NLS-1$
      // Splits at the first '@' only, so any later '@' characters stay in the address column. A
      // key without '@' gets an empty community column.
      int i = name.indexOf("@"); //$NON-NLS-1$
      if (i != -1) {
        community = name.substring(0, i);
        ipAddress = name.substring(i + 1);
      } else {
        ipAddress = name;
      }

      data[0] = new ItemDescriptor(getMountPrefix() + ":m_idTcpipTable[" + row + "][0]", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          ipAddress);
      data[1] = new ItemDescriptor(getMountPrefix() + ":m_idTcpipTable[" + row + "][1]", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          community);
      setTcpipTableRowAt(row, data);
    }
    Trace.trace(TRACE_MASKT, "<- SnmpBean.populateTcpipTable()"); //$NON-NLS-1$
  }

  /**
   * Contains the element name of the widget that triggered the last action
   */
  private String elementName = ""; //$NON-NLS-1$

  /**
   * Updates the bean data from the event.
   * 
   * @param invokeObj
   *          Object that contains the new data.
   */
  @Override
  public void update(Object invokeObj) {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.update(" + invokeObj + ")"); //$NON-NLS-1$ //$NON-NLS-2$

    // event handling
    if (elementName.endsWith("TcpipAddButton")) { //$NON-NLS-1$
      Trace.trace(TRACE_MASKD, "-> SnmpBean.update(): elementName = " + elementName); //$NON-NLS-1$
      ArrayList updateData = (ArrayList) invokeObj;
      Trace.trace(TRACE_MASKD, "SnmpBean.update(): updateData.get(0) = " + updateData.get(0)); //$NON-NLS-1$
      Trace.trace(TRACE_MASKD, "SnmpBean.update(): updateData.get(1) = " + updateData.get(1)); //$NON-NLS-1$

      String ipAddress = (String) updateData.get(0);
      ArrayList trapKeys = (ArrayList) updateData.get(1);

      // Adding a key that already exists does nothing at all: neither the map nor the table
      // changes, and the new trap list is discarded.
      if (trapMap.containsKey(ipAddress)) {
        // duplicate IP address
        Trace.trace(TRACE_MASKD, "SnmpBean.update(): Duplicate input silently ignored"); //$NON-NLS-1$
      } else {
        trapMap.put(ipAddress, trapKeys);
        addTcpipTableRow(updateData);
      }
      userTaskManager.refreshElement(getMountPrefix() + "TcpipTable"); //$NON-NLS-1$

    } else if (elementName.endsWith("TcpipChangeButton")) { //$NON-NLS-1$
      Trace.trace(TRACE_MASKD, "SnmpBean.update(): elementName = " + elementName); //$NON-NLS-1$
      int iRow = getTcpipTableSelection()[0];
      ArrayList updateData = (ArrayList) invokeObj;
      Trace.trace(TRACE_MASKD, "SnmpBean.update(): updateData.get(0) = " + updateData.get(0)); //$NON-NLS-1$
      Trace.trace(TRACE_MASKD, "SnmpBean.update(): updateData.get(1) = " + updateData.get(1)); //$NON-NLS-1$

      ItemDescriptor[] selectedRow = getTcpipTableRowAt(iRow);
      // Rebuilds the trapMap key from the displayed columns as community + "@" + address. A row
      // loaded from a key without '@' comes back as "@address", so that lookup misses and the code
      // falls back to the bare address.
      String selectedIpAddress = selectedRow[1].getTitle() + "@" + //$NON-NLS-1$
          selectedRow[0].getTitle();
      String ipAddress = (String) updateData.get(0);
      Trace.trace(TRACE_MASKF, "SnmpBean.update: selectedIpAddress=" + selectedIpAddress + ", ipAddress=" //$NON-NLS-1$ //$NON-NLS-2$
          + ipAddress);

      // if user changes community and ip address, don't assume it is the
      // same entry.
      if (!selectedIpAddress.equals(ipAddress)) {

        // Removes the old key first so a changed entry does not leave its previous mapping behind.
        // The bare address is tried as a second form because entries may have been stored without
        // a community.
        if (trapMap.remove(selectedIpAddress) == null) {
          // also check by just ip address
          if (trapMap.remove(selectedRow[0].getTitle()) == null) {
            Trace.trace(TRACE_MASKF, "didn't find entry in trapMap to remove"); //$NON-NLS-1$
          }
        }

        ArrayList trapKeys = (ArrayList) updateData.get(1);

        if (trapMap.containsKey(ipAddress)) {
          // duplicate IP address
          Trace.trace(TRACE_MASKD, "SnmpBean.update(): " //$NON-NLS-1$
              + "Duplicate input ignored -- coalescing changed entry"); //$NON-NLS-1$

          // The new key already exists, so the edited row is dropped and the existing entry is
          // kept unchanged; its old key was removed above. This collapses two rows into one
          // instead of keeping a duplicate key.
          deleteTcpipTableRow(iRow);
          // plain trapMap.put would leave a orphaned map entry behind
        } else {
          trapMap.put(ipAddress, trapKeys);
          changeTcpipTableRow(iRow, updateData);
        }
      } else {
        // same entry, only the traps changed: keep the key form the entry has in trapMap
        trapMap.put(trapMap.containsKey(selectedIpAddress) ? selectedIpAddress
            : selectedRow[0].getTitle(), updateData.get(1));
      }
      userTaskManager.refreshElement(getMountPrefix() + "TcpipTable"); //$NON-NLS-1$
    }
    Trace.trace(TRACE_MASKT, "<- SnmpBean.update()"); //$NON-NLS-1$
  }

  /**
   * Ensures that the changed data in a panel is valid.
   * 
   * @exception IllegalUserDataException
   *              If the current data in the panel is invalid.
   */
  public void verifyChanges() throws IllegalUserDataException {
    Trace.trace(TRACE_MASKT, "<> SnmpBean.verifyChanges()"); //$NON-NLS-1$
  }

  /**
   * Prepare the panel for user activity.
   */
  @Override
  public void prepare() {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.prepare()"); //$NON-NLS-1$

    // Table order follows HashMap key iteration order, which is not defined. Rows added later are
    // appended after these rows.
    tcpipList = new ArrayList(trapMap.keySet());
    populateTcpipTable();
    // An empty map leaves the selection unset, so later code that reads
    // getTcpipTableSelection()[0] relies on the row-count checks in panelAction.
    if (getTcpipTableRowCount() > 0) {
      int[] ints = { 0 };
      setTcpipTableSelection(ints);
    }
    Trace.trace(TRACE_MASKT, "<- SnmpBean.prepare()"); //$NON-NLS-1$
  }

  /**
   * Loads the data used in the panel into memory.
   */
  public void load() {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.load()"); //$NON-NLS-1$
    Trace.trace(TRACE_MASKT, "<- SnmpBean.load()"); //$NON-NLS-1$
  }

  /**
   * Saves the modified data to persistent storage.
   */
  public void save() {
    Trace.trace(TRACE_MASKT, "<> SnmpBean.save()"); //$NON-NLS-1$
  }

  /**
   * Handles actions from the panel.
   * 
   * @param taskActionEvent
   *          The event that identifies the object whose action occurred.
   *          PANEL VERSION - event for this panel
   */
  public void panelAction(TaskActionEvent taskActionEvent) {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.panelAction(" + taskActionEvent + ")"); //$NON-NLS-1$ //$NON-NLS-2$

    // Stores widget values into the bean before elementName changes and before any table row is
    // read.
    userTaskManager.storeAllElements();

    // update() branches on the element name saved here, so the add and change results are handled
    // by whichever button started the action.
    elementName = taskActionEvent.getElementName();

    // event handling
    if (elementName.endsWith("TcpipAddButton")) { // call add remote address //$NON-NLS-1$
      PanelTaskletRequest tr = new PanelTaskletRequest();
      tr.setData("PANEL", "SnmpPanel"); //$NON-NLS-1$ //$NON-NLS-2$
      tr.setData("EVENT", "ADD_IP"); //$NON-NLS-1$ //$NON-NLS-2$
      // Only opens the child panel here. The map and table change later in update() once the child
      // returns its data.
      postTaskletRequest(tr);

    } else if (elementName.endsWith("TcpipChangeButton")) { // call change remote address //$NON-NLS-1$
      if (getTcpipTableRowCount() > 0) { // currently has entries

        ItemDescriptor[] selectedRow = getTcpipTableRowAt(getTcpipTableSelection()[0]);
        String ipAddress = selectedRow[0].getTitle();
        String community = selectedRow[1].getTitle();
        // if there is no entry for the community/address pair,
        // try the entry without community
        ArrayList trapkeys = (ArrayList) trapMap.get(community + "@" + ipAddress); //$NON-NLS-1$
        if (trapkeys == null) {
          trapkeys = (ArrayList) trapMap.get(ipAddress);
        }
        PanelTaskletRequest tr = new PanelTaskletRequest();
        tr.setData("PANEL", "SnmpPanel"); //$NON-NLS-1$ //$NON-NLS-2$
        tr.setData("EVENT", "CHANGE_IP"); //$NON-NLS-1$ //$NON-NLS-2$ 
        tr.setData("IP_ADDRESS", ipAddress); //$NON-NLS-1$
        tr.setData("COMMUNITY", community); //$NON-NLS-1$
        // The selected traps may be null if neither key form is present in trapMap.
        tr.setData("SELECTED_TRAPS", trapkeys); //$NON-NLS-1$
        postTaskletRequest(tr);
      }
    } else if (elementName.endsWith("TcpipDeleteButton")) { //$NON-NLS-1$
      if (getTcpipTableRowCount() > 0) { // currently has entries
        // Find appropriate entry in trapMap hashtable
        int iRow = getTcpipTableSelection()[0];
        ItemDescriptor[] selectedRow = getTcpipTableRowAt(iRow);
        String ipAddress = selectedRow[1].getTitle() + "@" + //$NON-NLS-1$
            selectedRow[0].getTitle();

        if (trapMap.remove(ipAddress) == null) {
          // also check by just ip address
          if (trapMap.remove(selectedRow[0].getTitle()) == null) {
            Trace.trace(TRACE_MASKF, "couldn't find entry in trapMap to remove"); //$NON-NLS-1$
          }
        }

        deleteTcpipTableRow(iRow);
        userTaskManager.refreshElement(getMountPrefix() + "TcpipTable"); //$NON-NLS-1$
      }

    } else if (elementName.endsWith("OKButton") || elementName.endsWith("ApplyButton")) { //$NON-NLS-1$ //$NON-NLS-2$
      Trace.trace(TRACE_MASKT, "-> SnmpBean.panelAction, OKButton or ApplyButton"); //$NON-NLS-1$

      // A failure while showing the restart notice is only traced, so OK and Apply still send the
      // trap map back.
      try {
        // pop up infobox requesting restart of MC to make use of the
        // new ip addresses
        CommonMsgApp.showMessageBox(userTaskManager, new LocalizableText(
            SNMP_MESSAGES_FILENAME, SNMP_MESSAGE_BOX_TITLE_KEY), new MessageText(
            SNMP_MESSAGES_FILENAME, SNMP_RESTART_CONSOLE_TEXT_KEY));
      }
      catch (Exception exc) {
        Trace.trace(TRACE_MASKF, exc);
      }

      PanelTaskletRequest tr = new PanelTaskletRequest();
      tr.setData("PANEL", "SnmpPanel"); //$NON-NLS-1$ //$NON-NLS-2$
      if (elementName.endsWith("OKButton")) { //$NON-NLS-1$
        tr.setData("EVENT", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
      } else {
        tr.setData("EVENT", "APPLY"); //$NON-NLS-1$ //$NON-NLS-2$
      }

      // return the hash table to the calling process
      tr.setData("TRAP_MAP", trapMap); //$NON-NLS-1$

      // this goes back to the calling process
      postTaskletRequest(tr);

    } else if (elementName.endsWith("CancelButton")) { // pure panel//$NON-NLS-1$
      Trace.trace(TRACE_MASKT, "-> SnmpBean.panelAction, CancelButton"); //$NON-NLS-1$

      PanelTaskletRequest tr = new PanelTaskletRequest();
      tr.setData("PANEL", "SnmpPanel"); //$NON-NLS-1$ //$NON-NLS-2$
      tr.setData("EVENT", "CANCEL"); //$NON-NLS-1$ //$NON-NLS-2$
      // this goes back to the parental process
      postTaskletRequest(tr);
    }
    Trace.trace(TRACE_MASKT, "<- SnmpBean.panelAction()"); //$NON-NLS-1$
  }

  /**
   * Handles actions from a panel child.
   * 
   * @param taskActionEvent
   *          The event that identifies the object whose action occurred.
   * @param pb
   *          The PanelBean that called this method.
   *          PANEL VERSION - event from OKButton on add/change
   */
  public void parentalAction(TaskActionEvent taskActionEvent, PanelBean pb) {
    Trace.trace(TRACE_MASKT, "-> SnmpBean.parentalAction(" + taskActionEvent + ", " + pb + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    elementName = taskActionEvent.getElementName();

    if (elementName.endsWith("OKButton")) { //$NON-NLS-1$

      // Unlike panelAction, these requests are built with this bean's name.
      PanelTaskletRequest tr = new PanelTaskletRequest(getBeanName());
      tr.setData("PANEL", "SnmpPanel"); //$NON-NLS-1$ //$NON-NLS-2$
      tr.setData("EVENT", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
      // return the hash table to the calling process
      tr.setData("TRAP_MAP", trapMap); //$NON-NLS-1$

      // this goes back to the parental process
      postTaskletRequest(tr);

    } else if (elementName.endsWith("CancelButton")) { // parental, add///$NON-NLS-1$
      // change panels
      PanelTaskletRequest tr = new PanelTaskletRequest(getBeanName());
      tr.setData("PANEL", "SnmpPanel"); //$NON-NLS-1$ //$NON-NLS-2$
      tr.setData("EVENT", "CANCEL"); //$NON-NLS-1$ //$NON-NLS-2$
      // this goes back to the parental process
      postTaskletRequest(tr);
    }

    Trace.trace(TRACE_MASKT, "<- SnmpBean.parentalAction()"); //$NON-NLS-1$
  }

}
