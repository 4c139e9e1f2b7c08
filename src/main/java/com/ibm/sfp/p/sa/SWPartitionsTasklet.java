/*
 * Runs a two-step modal wizard that records which partitions of a managed system are disabled, and
 * saves that choice. service opens a managed-systems panel on the first request. Later requests
 * are routed by their "ModalChild" value to serviceMSP or servicePP. serviceMSP opens a partitions
 * panel for the chosen system on OK, or on Cancel notifies the parent and closes. servicePP, on
 * OK, merges the table's choices into the stored disabledPartitions map, writes it back and closes
 * the partitions panel.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hsc.remotesupport.service.RemoteServiceData;
import com.ibm.hsc.remotesupport.service.RemoteServiceManager;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.Map;

public class SWPartitionsTasklet extends PanelTasklet
		implements ServiceAgentAttr {

	private static final String TRACE_MASKT = "ESA    T"; // Log entry/exit to
														// methods (info)
	private static final String TRACE_MASKF = "ESA    F"; // Log fatal errors
														// (info)
	@SuppressWarnings("unused")
	private static final String TRACE_MASKD = "ESA    D"; // Show values for
														// debugging
														// (debug)

	private static final String AUIML_FILE = "com.ibm.sfp.p.sa.res.SWPartitions";

	private static final String CLASS_NAME = "[SWPartitionsTasklet] ";

	protected SWPartitionsManagedSystemsPanelBean msBean;

	@Override
	public void logException(Throwable t) {
	}

	@Override
	public void service(PanelTaskletRequest req, PanelTaskletResponse resp)
			throws TaskletException {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-> service");

		// Redirects to the transmit tasklet, but the method does not return here, so the checks
		// below still run.
		if (req.isDisposed() || req.isCanceled()) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "Terminating the task");
			resp.redirect("com.ibm.sfp.p.sa.XMITServiceInfoTasklet");
		}

		// The enablement map from the remote service data is handed to the bean; the bean name set
		// here is the one disposed on Cancel in serviceMSP.
		if (req.isInitialRequest()) {
			RemoteServiceManager remoteSrvMgr = RemoteServiceManager
					.getRemoteServiceManager();
			RemoteServiceData remoteSrvData = remoteSrvMgr
					.getRemoteServiceData();
			Map enablement = remoteSrvData.getEnablement();
			SWPartitionsManagedSystemsPanelBean msb = new SWPartitionsManagedSystemsPanelBean();
			msb.setBeanName("ManagedSystemsPanelBean");
			msb.setEnablement(enablement);
			resp.openModalChild(AUIML_FILE, "ManagedSystemsPanel", msb);
		} else {
			// "ModalChild" names the panel that sent the request; a null value does nothing, and
			// an unrecognised name throws.
			String mc = (String) req.getData("ModalChild");
			if (mc != null) {
				if (mc.equals("SWPartitionsManagedSystemsPanel")) {
					serviceMSP(req, resp);
				} else if (mc.equals("SWPartitionsPanel")) {
					servicePP(req, resp);
				} else {
					throw new TaskletException("Unknown source panel");
				}
			}

			Trace.trace(TRACE_MASKT, CLASS_NAME + "<- service");
		}
	}

	public void serviceMSP(PanelTaskletRequest req, PanelTaskletResponse resp)
			throws TaskletException {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-> serviceMSP");

		String element = (String) req.getData("element");

		// Matching uses endsWith, so any element id ending in "OKButton" counts as OK.
		if (element.endsWith("OKButton")) {
			SWPartitionsManagedSystem ms = (SWPartitionsManagedSystem) req
					.getData("ManagedSystem");
			SWPartitionsPanelBean ppb = new SWPartitionsPanelBean();
			ppb.setBeanName("SWPartitionsPanelBean");
			ppb.setManagedSystem(ms.getName());

			ppb.setMachineType(ms.getType());
			ppb.setModel(ms.getModel());
			ppb.setSerialNumber(ms.getSerialNumber());
			resp.openModalChild(AUIML_FILE, "PartitionsPanel", ppb);
		} else if (element.endsWith("CancelButton")) {
			// Notify Xmit Tasklet to exit with cancel
			if (parent != null) {
				// The notice is only posted when a parent tasklet exists; the managed systems
				// panel is closed either way.
				PanelTaskletRequest req1 = new PanelTaskletRequest();
				req1.setDisposed();
				parent.postRequest("XMITServiceInfoPanelBean", req1);
			}
			// close managed systems panel and exit from Xmit Wizard
			resp.dispose("ManagedSystemsPanelBean");
		} else {
			// Any element other than OK or Cancel gets no action.
			resp.noAction();
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<- serviceMSP");
	}

	public void servicePP(PanelTaskletRequest req, PanelTaskletResponse resp)
			throws TaskletException {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-> servicePP");

		String element = (String) req.getData("element");

		// Cancel closes the panel without touching the stored data; other elements get neither
		// response.
		if (element.endsWith("OKButton")) {
			// If no persistable can be read, the table is not examined at all.
			SWPartitionsPersistable swp = ServiceAgentUtils.readSWPartitionsPersistable();
			if (null != swp) {

				ItemDescriptor[][] pt = (ItemDescriptor[][]) req
						.getData("PartitionsTable");
				String type = (String) req.getData("MachineType");
				String model = (String) req.getData("Model");
				String sn = (String) req.getData("SerialNumber");

				for (int i = 0; i < pt.length; i++) {
					String enable = pt[i][0].toString();// "enable" column
					String lparID = pt[i][1].toString();// "ID" column
					// The key joins machine type, model, serial number and partition ID; for
					// example type "T1", model "M2", serial "S3" and ID "4" give "T1-M2_S3_4".
					String key = type + "-" + model + "_" + sn + "_" + lparID;
					// "false" adds the key with the string "null" as its value only if it is
					// absent, "true" removes an existing key, and any other text leaves the map
					// unchanged.
					if (enable.equals("false")) {
						if (!swp.disabledPartitions.containsKey(key)) {
							swp.disabledPartitions.put(key, "null");
						}
					} else if (enable.equals("true")
							&& swp.disabledPartitions.containsKey(key)) {
						swp.disabledPartitions.remove(key);
					}
				}
			}
			ServiceAgentUtils.writeSWPartitionsPersistable(swp);
			// close partitions panel
			resp.dispose("SWPartitionsPanelBean");
			// return to managed systems panel
		} else if (element.endsWith("CancelButton")) {
			// close partitions panel
			resp.dispose("SWPartitionsPanelBean");
			// return to managed systems panel
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<- servicePP");
	}
}
