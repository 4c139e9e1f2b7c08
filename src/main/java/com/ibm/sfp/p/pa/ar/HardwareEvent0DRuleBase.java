package com.ibm.sfp.p.pa.ar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rules of the class 0D rule base, each for a log type and an optional text. findRule gives
 * the first rule of the type whose text is the one asked for (a rule without text for a null
 * text); when none fits, a rule whose reference code is UNKNOWN_REFCODE.
 */
public class HardwareEvent0DRuleBase
{
    private static final String UNKNOWN_REFCODE = "UNKNOWN_REFCODE";

    /**
     * These three lists run in parallel: index i in each of them is one rule. Only addRule
     * appends, and it keeps the lists in step.
     */
    private final List types = new ArrayList();
    private final List texts = new ArrayList();
    private final List rules = new ArrayList();

    public HardwareEvent0DRuleBase()
    {
    }

    /** Adds the rule for the log type and text (null: the rule applies when no text is asked for). */
    public void addRule(int type, String text, HardwareEvent0DRule rule)
    {
        types.add(new Integer(type));
        texts.add(text);
        rules.add(rule);
    }

    public HardwareEvent0DRule findRule(int type, String text)
    {
        // Rules are tried in the order they were added, and the first match wins. A later rule
        // with the same type and text is never found.
        for (int i = 0; i < rules.size(); i++)
        {
            String ruleText = (String) texts.get(i);
            // A null text matches only a rule without text. Any other text must be equal to the
            // rule's text, case included.
            if (((Integer) types.get(i)).intValue() == type
                    && ((text == null) ? ruleText == null : text.equals(ruleText)))
            {
                return (HardwareEvent0DRule) rules.get(i);
            }
        }
        // A new fallback rule is made on every miss, with empty fields and no messages. Callers
        // recognise it by its reference code.
        return new HardwareEvent0DRule(UNKNOWN_REFCODE, "", "", "", "", null);
    }
}
