/*
 * Runs a call-home test that opens a test problem on the console system and reports its progress
 * to the owning tasklet as status requests. run registers this object with the shared
 * PaEventHandlerManager, opens the problem and posts its number. After that, handlePaEvent drives
 * the test: it ignores events for other problem numbers, captures the RsfRequest from one event
 * type, reports the RSF result from another, and ends the test on a third through notifyComplete.
 * cancel, the event callbacks and notifyComplete share testProblemNumber and activeRsfRequest.
 * notifyComplete removes the listener and drops the RSF registration so later events are not
 * handled.
 */
package com.ibm.sfp.p.wizard.callhome.rptprob;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.outconn.TestThread;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.domain.ConsoleAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.panotify.PaEvent;
import com.ibm.sfp.p.pa.panotify.PaEventHandler;
import com.ibm.sfp.p.pa.panotify.PaEventHandlerManager;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemFactory;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.rsf.I_P_ProblemReportAttributes;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;

import java.util.Date;
import java.util.HashMap;

/**
 * <p>
 * Thread usada pelo teste de chamada automática.
 * </p>
 * <p>
 * Cria um problema de teste no sistema local com um texto descritivo e
 * acompanha os eventos de relatório RSF desse problema, notificando o tasklet.
 * </p>
 */

public class TestProblemThread extends TestThread
    implements RptProblemConstants, PaEventHandler, I_P_ProblemReportAttributes {

  /**
   * TRACE_MASKT tags the method entry and exit traces, and TRACE_MASKF tags the flow messages
   * between them.
   */
  protected static final String TRACE_MASKT = "XCHWTETT";
  protected static final String TRACE_MASKF = "XCHWTETF";
  protected static final String TRACE_MASKD = "XCHWTETD";
  protected static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 85, "CHW-ProbThrd");

  /**
   * Stays 0 until createTestProblem returns. Every incoming PaEvent is matched against it, so only
   * events carrying this number are handled.
   */
  private int testProblemNumber = 0;
  /**
   * Set by the first matching event that carries an RSF request, read by cancel, and reset to null
   * by notifyComplete after its results handler is deregistered.
   */
  private RsfRequest activeRsfRequest = null;
  private int processStep = 0;
  private PaEventHandlerManager paEhm = null;
  private boolean requestCompletedSuccessfully = false;

  /**
   * Set to true when cancel arrives before any RSF request has been captured. Reset to false once
   * cancel has called RsfRequest.cancel without an exception.
   */
  protected boolean shouldBeCancelledASAP = false;

  /**
   * Cria a thread de problema de teste de chamada automática.
   */
  public TestProblemThread(PanelTasklet inTasklet) {
    // The creation time goes into the thread name, so each test thread can be told apart in
    // traces.
    super(inTasklet, "CHW Test Thread " + new Date());
    Trace.trace(TRACE_MASKT, "-> TestProblemThread() ");

    // Shared manager that run adds this listener to; the failure path, cancel and notifyComplete
    // remove it again.
    paEhm = PaEventHandlerManager.getPaEventHandlerManager();

    if (null == tasklet) {
      Trace.trace(TRACE_MASKF, "*** No tasklet found when creating the thread ***");
    }

    // The inherited tasklet field is set by the superclass constructor, so this check runs after
    // super and rejects a null argument.
    if (tasklet == null) {
      throw new IllegalArgumentException("Null tasklet");
    }
    Trace.trace(TRACE_MASKT, "<- TestProblemThread() ");
  }

  /**
   * Executa o teste: registra o ouvinte de eventos e cria o problema de teste.
   */
  public void run() {
    Trace.trace(TRACE_MASKT, "-> run()");

    try {
      // Notifica o tasklet que o teste começou
      Trace.trace(TRACE_MASKF, "-> Test beginning");
      // Like every status here, this is posted only when the inherited notifyTasklet flag is true;
      // otherwise it is silently skipped.
      notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "TEST_BEGIN", null));

      // Para obter um PaEvent para todos os PMHs sendo criados
      paEhm.addListener(this);

      // Cria um problema de teste e notifica o número
      testProblemNumber = createTestProblem();
      // The problem number is boxed because LocalizableText takes its substitutions as an Object
      // array.
      Object[] subst = { new Integer(testProblemNumber) };
      notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "TEST_PROBLEM_OPENED", subst));

    } catch (Exception e) {
      // Any failure in problem creation or the first notifications ends the test here: the
      // listener is removed, the failure text is posted, then completion. A message "x" is shown
      // as "(x)", and a null message as "(null)" by string concatenation.
      new FrameworkLog(classLogInfo, (short) 4385, e).log();

      // ouvinte de consumo/livre antes de notificar (o
      // paEvento pode chegar imediatamente)
      paEhm.removeListener(this);

      // Notificar erro e completo
      Object[] subst = { "(" + e.getMessage() + ")" };
      notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "TEST_PROBLEM_FAILED", subst));
      notifyComplete();
    }
    Trace.trace(TRACE_MASKT, "<- run()");
    return;
  }

  /**
   * Cancela o teste.
   * @param notify se deve notificar
   */
  public void cancel(boolean notify) {
    // Posts the cancelled status first. It then acts only if a captured request has a state other
    // than 0. A request in state 5 is left alone; any other state is cancelled. A request that
    // throws IllegalStateException is tolerated. In all of these cases the test is completed. With
    // no such request, only the flag is set and the test keeps running.
    Trace.trace(TRACE_MASKT, "-> cancel(" + notifyTasklet + ")");

    notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "TEST_PROBLEM_CANCELLED", null));

    // Cancele RSF pedido
    if (null != activeRsfRequest && 0 != activeRsfRequest.getState()) {
      // State 5 is treated as finished, so no cancel is attempted, but the test is still completed
      // below.
      if (5 == activeRsfRequest.getState()) {
        Trace.trace(TRACE_MASKF, "Rsf processing has completed... a bit too late to cancel");
      } else {
        try {
          Trace.trace(TRACE_MASKF, "Attempting to cancel RSF request");
          activeRsfRequest.cancel();
          shouldBeCancelledASAP = false;
        }
        catch (IllegalStateException ise) {
          Trace.trace(TRACE_MASKF, "Illegal state for Rsf Request, probably closed out from under us...");
        }
      }
      // Cancelar listeners
      paEhm.removeListener(this);

      // podemos considerar o teste concluído
      notifyComplete();
    } else {
      Trace.trace(TRACE_MASKF, "No active Rsf request yet, if one is later found... cancel it");
      shouldBeCancelledASAP = true;
    }

    Trace.trace(TRACE_MASKT, "<- cancel()");
    return;

  }

  /**
   * Envia uma mensagem de status ao tasklet.
   */
  protected void notifyStatus(LocalizableText msg) {

    // Builds a request tagged with source TestProblemCreation, the inherited id and command
    // UpdateStatus, and posts it to the TestProblemBean target. A TaskletException is only logged,
    // so callers never see posting failures.
    if (notifyTasklet) {
      try {
        PanelTaskletRequest request;
        request = new PanelTaskletRequest();
        request.setSource(getUniqueTaskletSource());

        request.setData("Source", "TestProblemCreation");
        request.setData("Id", id);
        request.setData("Command", "UpdateStatus");
        request.setData("StatusInfo", msg);
        if (null == tasklet) {
          Trace.trace(TRACE_MASKF, "*** No tasklet found when notifying status ***");
        } else {
          tasklet.postRequest("TestProblemBean", request);
        }
      } catch (TaskletException te) {
        new FrameworkLog(classLogInfo, (short) 4385, te).log();
      }
    }
  }

  /**
   * Notifica o tasklet da conclusão do teste.
   */
  protected void notifyComplete() {
    Trace.trace(TRACE_MASKT, "-> notifyComplete()");

    // Posts a TestComplete command. The finally block still runs cleanup when posting fails: it
    // removes the listener, deregisters the RSF handler by request id and posts a final completion
    // status. All of this is skipped when notifyTasklet is false.
    if (notifyTasklet) {
      try {

        PanelTaskletRequest request;
        request = new PanelTaskletRequest();
        request.setSource(getUniqueTaskletSource());

        request.setData("Source", "TestProblemCreation");
        request.setData("Id", id);
        request.setData("Command", "TestComplete");
        tasklet.postRequest("TestProblemBean", request);
      } catch (TaskletException te) {
        new FrameworkLog(classLogInfo, (short) 4385, te).log();
      }
      finally {
        //Cancelar listeners
        paEhm.removeListener(this);

        // Limpe o ouvinte RSF se existir
        if (null != activeRsfRequest) {
          RsfResultsHandler.deregister(activeRsfRequest.getId());
          // Clearing the request means a later cancel finds no active request and only sets
          // shouldBeCancelledASAP.
          activeRsfRequest = null;
        }

        notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "TEST_PROBLEM_COMPLETE", null));
        Trace.trace(TRACE_MASKF, "<- Test ending");
      }

    }
    Trace.trace(TRACE_MASKT, "<- notifyComplete()");
    return;
  }

  /**
   * Trata os eventos de análise de problemas do problema de teste.
   * @param event um PaEvento
   */
  @Override
  public void handlePaEvent(PaEvent event) {
    Trace.trace(TRACE_MASKT, "-> handlePaEventCalled");

    // A null event or one for a different problem number falls to the trace below. Matching events
    // of types other than 1, 2 and 4 do nothing.
    if (null != event && testProblemNumber == event.getProblemNumber()) {
      Trace.trace(TRACE_MASKF, "<- our problem found " + testProblemNumber);

      // Type 1 carries the new RsfRequest under key RSF_REQUEST. A missing map or request, or an
      // entry of the wrong class, lands in the catch, which posts an internal error and completes
      // the test.
      if (event.getType() == 1) {
        notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "RSF_REQUEST_INITIATED", null));
        try {
          HashMap eventData = event.getDetails();
          if (null == eventData) {
            throw new TaskletException("RSF_REQUEST PaEvent missing eventData");
          }

          // Obtenha o pedido de RSF que foi acabado de ser criado
          activeRsfRequest = (RsfRequest) eventData.get("RSF_REQUEST");
          if (activeRsfRequest == null) {
            throw new TaskletException("RSF_REQUEST PaEvent missing RSF Request");
          }

          // Cria um novo RsfResultsHandler
          RsfResultsHandler handler = new RsfResultsHandler();

          // Registration is keyed by the request id, the same key notifyComplete uses to
          // deregister. The handler instance serves only to supply the class name that the status
          // listeners are added under.
          RsfResultsHandler.register(activeRsfRequest.getId(), this);

          // Registra o ouvinte para os seguintes estados...
          String className = handler.getClass().getName();
          activeRsfRequest.addRsfStatusListener(className, "Queuing Request");
          activeRsfRequest.addRsfStatusListener(className, "Starting Transmission");
          activeRsfRequest.addRsfStatusListener(className, "Redriving Request");
          activeRsfRequest.addRsfStatusListener(className, "Authorization done");

        }
        catch (Exception e) {
          Trace.trace(TRACE_MASKF, "Internal error while handling new RSF Event **");

          new FrameworkLog(classLogInfo, (short) 4385, e).log();

          // Notificar erro e completo
          notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_INTERNAL_RSF_ERROR", null));
          notifyComplete();

        }

      } else if (event.getType() == 2) {
        // Type 2 reports the RSF outcome but never completes the test. Missing data posts an
        // internal error, and the thrown TaskletException is only logged by the catch below.
        HashMap eventData = event.getDetails();
        Trace.trace(TRACE_MASKF, "<- RSF Problem Reporting processing completion signaled");
        try {
          if (null == eventData) {
            notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_INTERNAL_RSF_ERROR", null));
            throw new TaskletException("RSF_COMPLETE request: missing eventData");
          }

          RsfResult result = (RsfResult) eventData.get("RSF_RESULT");
          if (result == null) {
            notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_INTERNAL_RSF_ERROR", null));
            throw new TaskletException("RSF_COMPLETE request: missing RESULT data");
          }

          // Obtém o status da solicitação de PMH e notifica
          int status = result.getStatusCode();
          // Status code 1 takes the success message with three substitutions: the pmh attribute,
          // the Problem status attribute wrapped as LocalizableText, and the result's status
          // message. Any other code posts only the status message as a failure.
          if (status == 1) {

            Trace.trace(TRACE_MASKF, "Good rsf completion");

            // RSF concluído com sucesso: obtém o PMH
            RsfResultDetails details = result.getDetails();
            String detailsStatus = (String) details.getAttribute("Problem status");

            String pmh = (String) details.getAttribute("pmh");
            Trace.trace(TRACE_MASKF, "pmh=" + pmh);
            Object[] subst = { pmh, new LocalizableText(detailsStatus), result.getStatusMessage() };
            notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_RSF_SUCCESS", subst));

          } else {

            Trace.trace(TRACE_MASKF, "unsuccessful RSF request");

            LocalizableText statusDetails = result.getStatusMessage();

            Object[] subst = { statusDetails };
            notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_RSF_FAILURE", subst));
          }

        }
        catch (TaskletException te) {
          new FrameworkLog(classLogInfo, (short) 4385, te).log();
        }
      } else if (event.getType() == 4) {
        Trace.trace(TRACE_MASKF, "<- Problem Reporting processing completion signaled");
        // Type 4 always ends the test. An Exception under key EXCEPTION is first posted through
        // its localized message.
        HashMap eventData = event.getDetails();
        if (null != eventData) {
          Exception passedException = (Exception) eventData.get("EXCEPTION");
          if (passedException != null) {
            Object[] subst = { passedException.getLocalizedMessage() };
            notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_EXCEPTION", subst));
          }
        }
        notifyComplete();
      }
    } else {
      Trace.trace(TRACE_MASKF, "<- our problem found but not one of the events we are looking at");
    }
    Trace.trace(TRACE_MASKT, "<- handlePaEventCalled");

    return;
  }

  /**
   * Recebe mensagens de status e as repassa ao tasklet.
   */
  public void messageReceiver(LocalizableText message) {
    // Forwards the message unchanged, so it too is dropped when notifyTasklet is false.
    notifyStatus(message);
  }

  /**
   * Cria e abre um problema de teste com um texto descritivo.
   * @return número do problema criado
   */
  private int createTestProblem()
      throws Exception {
    // Gets the console system from the console analysis domain, obtains its ProblemFactory through
    // ServiceInterfaces, creates a TestProblem with a fixed customer description, opens it through
    // ProblemManager and returns the number it was given.
    Trace.trace(TRACE_MASKT, "->createTestProblem()");
    int newProblemNumber = 0;

    try {
      ProblemManager pm = ProblemManager.getProblemManager();
      CommonProblem problem;

      String description = "This is a test problem created by running the HMC Call Home Wizard.  Please handle appropriately";
      ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain) ((DomainManager.getDomainManager())
          .get(ConsoleAnalysisDomain.CAD_DOMAINID));
      ConsoleSystem system = cad.getConsoleSystem();

      ProblemFactory pf;
      problem = null;
      pf = (ProblemFactory) ServiceInterfaces.getFactory(system, "ProblemFactory");
      problem = (CommonProblem) pf.createProblem(system, "TestProblem");
      problem.setCustomerDescription(description);

      pm.open(problem);

      newProblemNumber = problem.getProblemNumber();
    }
    catch (Exception exc) {
      Trace.trace(TRACE_MASKF, "Exception: " + exc);
      // The exception is rethrown after tracing so that run's catch reports the failure and
      // completes the test.
      throw exc;
    }
    Trace.trace(TRACE_MASKT, "<- createTestProblem() returning " + newProblemNumber);

    return newProblemNumber;
  }

}
