package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;

/**
 * Tells the user that a step of a FRU procedure failed and offers the ways to go on (retry,
 * continue, continue with the system powered off, delay): one radio button per offered option.
 * getSelectedRecoveryOption() answers the option the user chose.
 */
public class PBCmErrorHandlerPanelBean extends TextAnd4RadiobuttonGroupDataBean
{
   /**
    * Button names in display order; option i goes to BUTTONS[i], so at most four options are
    * shown.
    */
   static final String[] BUTTONS = { "RadioButton1", "RadioButton2", "RadioButton3", "RadioButton4" };

   protected final ErrorHandlerRecoveryOption[] m_aOptions;
   protected final String m_strMessage;

   /**
    * @param options          the options offered, at most four; the first is shown first
    * @param initialSelection the index of the option selected when the panel opens
    * @param message          the error message
    */
   public PBCmErrorHandlerPanelBean(ErrorHandlerRecoveryOption[] options, int initialSelection, String message)
   {
      // No options becomes a single DELAY, so m_aOptions[0] always exists for
      // getSelectedRecoveryOption.
      m_aOptions = (options == null || options.length == 0)
                   ? new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY } : options;
      m_strMessage = message == null ? "" : message;
      // An index out of range falls back to the first option, e.g. 3 with two options selects
      // RadioButton1.
      int selected = (initialSelection >= 0 && initialSelection < Math.min(m_aOptions.length, BUTTONS.length))
                     ? initialSelection : 0;
      setButtongroupSelection(new String[] { BUTTONS[selected] });
   }

   public void load()
   {
      super.load();
      setText(m_strMessage);
      setButtongroupTitle(getString("_common.selectanaction.text"));
      String[] titles = new String[BUTTONS.length];
      // Buttons past the last option get an empty title and are hidden below; options beyond the
      // fourth are not shown.
      for (int i = 0; i < BUTTONS.length; i++)
         titles[i] = i < m_aOptions.length ? m_aOptions[i].getLabel() : "";
      setRadioButton1Title(titles[0]);
      setRadioButton2Title(titles[1]);
      setRadioButton3Title(titles[2]);
      setRadioButton4Title(titles[3]);
      for (int i = m_aOptions.length; i < BUTTONS.length; i++)
         hideControl(BUTTONS[i]);
      hideHelpButton();
      hideCancelButton();
      disablePreviousButton();
   }

   /**
    * @return the option of the selected radio button; the first option when none is selected
    */
   public ErrorHandlerRecoveryOption getSelectedRecoveryOption()
   {
      String selected = (m_astrButtongroupSelection == null || m_astrButtongroupSelection.length == 0)
                        ? null : m_astrButtongroupSelection[0];
      for (int i = 0; i < m_aOptions.length && i < BUTTONS.length; i++) {
         if (BUTTONS[i].equalsIgnoreCase(selected))
            return m_aOptions[i];
      }
      // No selection, or one that names no shown button, answers the first option.
      return m_aOptions[0];
   }
}
