/*
 * Declares no members, so implementing it adds no constants.
 */
package com.ibm.sfp.p.wizard.callhome;

public interface CallHomeWizardConstants
{
}
