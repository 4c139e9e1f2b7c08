package com.ibm.sfp.p.service.serviceaction;

import com.ibm.hwmca.fw.persist.PersistentData;

import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.StateTransitionSupport;
import com.ibm.sfp.p.service.statetransition.StateTransitionSupportException;
import com.ibm.sfp.p.service.statetransition.Variable;

import java.io.File;
import java.util.Map;

/**
 * A service action driven by a rules file: {@link #start} runs the file's rules with the
 * {@link ServiceActionStateEngine} until they reach EXIT (the context is in the user data under
 * STS_CONTEXT meanwhile, for the effectors). A relative rules file name is taken under the
 * console home. The action counts as delayed when its rules end with OVERALL_STATUS DELAY.
 */
public class DefaultServiceAction extends ServiceAction {

    static final long serialVersionUID = 1L;

    private static final String RULES_FILE = "RULES_FILE";

    public DefaultServiceAction() {
        super();
    }

    public DefaultServiceAction(PersistentData persistentData) throws ServiceActionException {
        super(persistentData);
    }

    public void setRulesFile(String rulesFile) {
        settings.put(RULES_FILE, rulesFile);
    }

    public String getRulesFile() {
        return (String) settings.get(RULES_FILE);
    }

    public void start(Map userData) throws ServiceActionException {
        String rulesFile = getRulesFile();
        // The rules file is a saved setting, so an action re-created from its persistent data runs
        // the same file.
        if (rulesFile == null) {
            throw new ServiceActionException(getClass().getName() + " has no rules file to run.");
        }
        Context context;
        try {
            context = StateTransitionSupport.parseRules(new File(rulesFile), null);
        } catch (StateTransitionSupportException e) {
            throw new ServiceActionException(e);
        }
        // userData must not be null. The rules and their effectors share this same map.
        context.setUserData(userData);
        // The earlier STS_CONTEXT is put back even when the rules throw, so a nested start leaves
        // the outer context in place. When there was none, the key stays mapped to null rather
        // than being removed.
        Object previousContext = userData.get("STS_CONTEXT");
        userData.put("STS_CONTEXT", context);
        try {
            ServiceActionStateEngine.fire(context, userData);
        } finally {
            userData.put("STS_CONTEXT", previousContext);
        }
        // the rules end in DELAY when the service representative chose to finish later
        Variable status = context.getVariable("OVERALL_STATUS_VARIABLE");
        setDelayed(status != null && "DELAY".equals(status.getValue()));
    }
}
