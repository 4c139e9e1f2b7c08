package com.ibm.sfp.p.service.tasklet;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGuiPanelBean;
import com.ibm.sfp.p.service.panel.MasterCommonDataBean;
import com.ibm.sfp.p.service.panel.PBBusy;
import com.ibm.sfp.p.service.panel.ServiceCompleteDataBean;

import java.util.Properties;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Semaphore;

/**
 * This class extends the {@link PanelTasklet} class, implementing common replace and busy dialog behavior
 * on a shared master bean.
 */
public abstract class ReplaceAwarePanelTasklet extends PanelTasklet {
  /** Optional trace mask for development-time use */
  protected static final String TRACE_MASKT = "RAPTASKT";
  
  /** Optional trace mask for development-time use */
  protected static final String TRACE_MASKF = "RAPTASKF";
  
  /** Optional trace mask for development-time use */
  protected static final String TRACE_MASKD = "RAPTASKD";
  
  private static final String COMMONPANELSAUIML = "com.ibm.sfp.p.service.panel.res.CommonPanels";
  private static final String DECKPANEGROUP     = "DeckPanePanel";

  /**
   * Starts with no permits, so an acquire blocks until signalBeanAction releases one.
   */
  protected Semaphore beanActionSignal = new Semaphore(0);
  /**
   * Two parties: the first replace call and serviceInitialRequest. Each waits until the other
   * arrives, so the first panel is not drawn before a bean has been associated.
   */
  private CyclicBarrier initialServiceBarrier = new CyclicBarrier(2);
  /** Guards initialService and drawingBusy when they are read or changed together. */
  private final Object initialServiceLock = new Object();
  /**
   * Cleared only by serviceInitialRequest; until then every replace call waits at the barrier
   * again.
   */
  protected Boolean initialService = true;

  protected PanelBean responseBean;

  protected MasterCommonDataBean masterBean;
  
  /**
   * Default constructor.
   */
  public ReplaceAwarePanelTasklet() {
      /** Instance of the {@link MasterCommonDataBean} */
      masterBean = new MasterCommonDataBean();
  }

  /**
   * Associates the given bean with the master bean. On the initial service, waits at the barrier for
   * the initial request; then, if a render is available, blocks until a panel action occurs.
   * @param resourceBundleName the resource bundle name
   * @param panelBeanTemplateName the panel template name
   * @param overrideProperties not used
   * @param panelBean the bean to show
   * @return the given panel bean
   */
  public GenericGuiPanelBean replace(String resourceBundleName,
                                     String panelBeanTemplateName,
                                     Properties overrideProperties,
                                     CommonDataBean panelBean)
  {
      Trace.trace(TRACE_MASKT, "-> ReplaceAwarePanelTasklet.replace()");
      Trace.trace(TRACE_MASKT, "<--> ReplaceAwarePanelTasklet.replace() - this: " + this);
      Trace.trace(TRACE_MASKT, "<--> ReplaceAwarePanelTasklet.replace() - masterBean: " + masterBean);
      Trace.trace(TRACE_MASKT, 
          " ReplaceAqarePanelTasklet.replace() isDrawingBusy: " + this.drawingBusy);
      // at this point we no longer know if we are busy, so indicate we are not busy.
      notDrawingBusy();
      
      // associate the bean data they provided with us with the master bean
      masterBean.associateCommonDataBean(panelBean);

      boolean awaitBarrier;
      synchronized (initialServiceLock) {
          awaitBarrier = initialService;
      }
      if (awaitBarrier) {
          try {
              // An interrupt or a broken barrier is only traced, and the call then goes on without
              // the rendezvous.
              initialServiceBarrier.await();
          } catch (InterruptedException e) {
              Trace.trace(TRACE_MASKF, "ERROR: ReplaceAwarePanelTasklet.replace() - " + e.toString());
          } catch (BrokenBarrierException e) {
              Trace.trace(TRACE_MASKF, "ERROR: ReplaceAwarePanelTasklet.replace() - " + e.toString());
          }
      }

      // the following is intended to block the caller here until some other event causes this call to return.....sorta.
      // but first, see if there is any rendering facility available to handle this...if none is available, don't
      // waste time
      if (masterBean.isRenderAvailable()) {
          Trace.trace(TRACE_MASKT, "ReplaceAwarePanelTasklet.replace() - waiting");
          masterBean.waitForPanelAction();
          Trace.trace(TRACE_MASKT, "<- ReplaceAwarePanelTasklet.replace() - end wait");
      } else {
          Trace.trace(TRACE_MASKT, "ReplaceAwarePanelTasklet.replace() - no render available, will not block.");
      }

      return panelBean;
  }


  /**
   * Signals that there was a panel action by releasing the bean action semaphore.
   */
  public void signalBeanAction() {
      Trace.trace(TRACE_MASKT, "<-> ReplaceAwarePanelTasklet.signalBeanAction() - there was a panel action");
      // signal for them to process
      beanActionSignal.release();
  }

  /**
   * Set the replacement bean
   * @param bean
   */
  public void setPanelBean(PanelBean bean) {
      responseBean = bean;
      // The bean is stored before the release, so a thread woken by the signal reads the new bean.
      signalBeanAction();
  }

  /**
   * Not supported; always returns null.
   */
  public GenericGuiPanelBean update(String groupName, GenericGuiPanelBean bean) {
      Trace.trace(TRACE_MASKT, "<-> ReplaceAwarePanelTasklet.update()");
      return null;
  }

  /**
   * Waits at the barrier for the first {@link #replace(String, String, Properties, CommonDataBean)} call,
   * then shows the master bean in the deck pane panel.
   * @param request the tasklet request
   * @param response the tasklet response
   */
  protected void serviceInitialRequest(PanelTaskletRequest request, PanelTaskletResponse response) {
      // A second call, or a call made while busy, skips the barrier; a barrier wait at that point
      // would have no partner and would hang.
      boolean awaitBarrier;
      synchronized (initialServiceLock) {
          awaitBarrier = initialService && !this.drawingBusy;
          if (this.drawingBusy) {
              this.initialService = false;
          }
      }
      if (awaitBarrier) {
          try {
              Trace.trace(TRACE_MASKT, "<-> ReplaceAwarePanelTasklet.serviceInitialRequest() - awaiting barrier");
              initialServiceBarrier.await();
              // Not reached if the wait fails, so a later replace call would still wait at the
              // barrier.
              synchronized (initialServiceLock) {
                  initialService = false;
              }
          } catch (InterruptedException e) {
              Trace.trace(TRACE_MASKF, "ERROR: ReplaceAwarePanelTasklet.serviceInitialRequest():barrier interrupted - " + e.toString());
          } catch (BrokenBarrierException e) {
              Trace.trace(TRACE_MASKF, "ERROR: ReplaceAwarePanelTasklet.serviceInitialRequest():barrier broken - " + e.toString());
          }
      Trace.trace(TRACE_MASKT, "ReplaceAwarePanelTasklet.serviceInitialRequest() barrier passed");
      } else {
          Trace.trace(TRACE_MASKF, "ERROR: ReplaceAwarePanelTasklet.serviceInitialRequest() is being called more than once");
      }
    // set map in panel for next panel
    masterBean.setDataMap(request.getDataMap());

      // Showing busy before the first request clears initialService, so later replace calls do not
      // wait at the barrier.
      if (this.drawingBusy) {
          this.initialService = false;
          redrawBusy();
      }
    // set panel, aplying user task manager
    response.replace(COMMONPANELSAUIML, DECKPANEGROUP, masterBean);
  } // end serviceInitialRequest()

  /**
   * Ends any wait for a panel action and replaces the displayed bean with a service complete bean.
   */
  public void disposeTasklet() {
      Trace.trace(TRACE_MASKT, "--> ReplaceAwarePanelTasklet.disposeTasklet()");
      Trace.trace(TRACE_MASKT, "<--> ReplaceAwarePanelTasklet.disposeTasklet() - this: " + this);
      Trace.trace(TRACE_MASKT, "<--> ReplaceAwarePanelTasklet.disposeTasklet() - masterBean: " + masterBean);

      // Waiters are released before the bean is swapped; otherwise a replace call blocked in
      // waitForPanelAction would stay blocked.
      masterBean.endPanelActionWait();

      // instatnitate a new bean for caller to overlay
      ServiceCompleteDataBean endBean = new ServiceCompleteDataBean();
      Trace.trace(TRACE_MASKT, "<-- ReplaceAwarePanelTasklet.disposeTasklet() - ServiceCompleteDataBean.getUserTaskManager(): " + endBean.getUserTaskManager());
      Trace.trace(TRACE_MASKT, "<-- ReplaceAwarePanelTasklet.disposeTasklet() - masterBean.getUserTaskManager(): " + masterBean.getUserTaskManager());

      // set this as the new display bean
      masterBean.associateCommonDataBean(endBean);
  
      Trace.trace(TRACE_MASKT, "<-- ReplaceAwarePanelTasklet.disposeTasklet()");
  }

  private boolean beingDetached = false;
  
  /**
   * This method is called to indicate that a disconnect from the GUI wrapper has been detected.<br>
   * It marks the tasklet as being detached, releases any wait for a panel action and disposes the
   * user task manager, if any.
   */
  public void detachFromGuiWrapper() {
      Trace.trace(TRACE_MASKT, "--> ReplaceAwarePanelTasklet.detachFromGuiWrapper()");
      beingDetached = true;
      // Wakes any thread blocked in replace so it can see isBeingDetached and stop.
      masterBean.endPanelActionWait();

      if (masterBean.getUserTaskManager() != null) {
          Trace.trace(TRACE_MASKT, "<--> ReplaceAwarePanelTasklet.detachFromGuiWrapper() - disposing UTM: " + masterBean.getUserTaskManager());
          masterBean.getUserTaskManager().dispose();
      }
      Trace.trace(TRACE_MASKT, "<-- ReplaceAwarePanelTasklet.detachFromGuiWrapper()");
  }

  /**
   * @return whether the tasklet is being detached from its GUI wrapper
   */
  public boolean isBeingDetached() {
     return beingDetached; 
  }
  
  /**
   * This method is used to indicate to subclasses if the render is
   * available at a particular point in the process. This may be obvious to the developer of this compile module, it is not
   * at all obvious when this method is called by the execution thread.
   * @return boolean indicating if the render is still available
   */
  public boolean isRenderAvailable() {
    return masterBean.isRenderAvailable();
  }

  //******************************************************************************************
  // METHODS BELOW HERE FOR GENERATING BUSY BEANS
  //******************************************************************************************

    // =========================================================================================
    //  Show the busy bean
    // =========================================================================================
  @Override
  public void showBusyDialog(com.ibm.hwmca.fw.util.LocalizableText title, LocalizableText text) {
      this.drawingBusy = true;
      this.busyText  = text;
      this.busyTitle = title;

      // Show the busy bean
      if (masterBean.isRenderAvailable()) {
          Trace.trace(TRACE_MASKT, "ReplaceAwarePanelTasklet.showBusyDialog() render available");
          Trace.trace(TRACE_MASKT, "ReplaceAwarePanelTasklet.showBUsyDialog() masterBean=" + masterBean);
          if (masterBean != null) {
              Trace.trace(TRACE_MASKT, "ReplaceAwarePanelTasklet.showBUsyDialog() masterBean.getUserTaskManager()=" + masterBean.getUserTaskManager());
              Trace.trace(TRACE_MASKT, "ReplaceAwarePanelTasklet.showBUsyDialog() BusyString=" + this.busyText.toString());
          }

          PBBusy bean = new PBBusy(this.busyText);
          this.busyBean = bean;
          // this should be sufficient to replace the bean
          this.masterBean.associateCommonDataBean(bean);
      } else {
          Trace.trace(TRACE_MASKT, "ReplaceAwarePanelTasklet.showBusyDialog() masterBean not available");
      }
  }

  /**
   * Copies only the flag and the texts; busyBean and masterBean are left unchanged.
   */
  public void copyBusyState(ReplaceAwarePanelTasklet that) {
      this.drawingBusy = that.drawingBusy;
      this.busyText    = that.busyText;
      this.busyTitle   = that.busyTitle;
  }

  public boolean isShowingBusy() {
      return drawingBusy;
  }

  public void notDrawingBusy() {
      synchronized (initialServiceLock) {
          this.drawingBusy = false;
      }
  }

  /** busy dialog state, with default busy text and title */
  private boolean drawingBusy = false;
  /**
   * Default texts are used if showBusyDialog was never called before redrawBusy.
   */
  protected LocalizableText busyText  = new LocalizableText("Working..");
  protected LocalizableText busyTitle = new LocalizableText("Busy");
  protected PBBusy busyBean;

  /**
   * Redraw the busy dialog with the current title and text.
   */
  public void redrawBusy() {
    Trace.trace(TRACE_MASKT, "SyncTaskletGuiWrapperImpl.redrawBusy() initalService=" + initialService);

    // now redraw....
    this.showBusyDialog(busyTitle, busyText);
  }
  
  /**
   * Replace the master bean with the given one.
   * @param newBean the new master bean
   */
  public void syncMasterBean(MasterCommonDataBean newBean) {
      // The barrier and the semaphore stay with this tasklet; only the displayed bean state is
      // swapped.
      this.masterBean = newBean;
  }

  public MasterCommonDataBean getMasterBean() {
      return masterBean;
  }
}
