package com.ibm.hsc.common.bundles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

/**
 * The guided setup wizard texts resolve through ResourceBundle.getBundle: the base bundle for the
 * root locale and the zh_TW class, whose parent is the base bundle, for Taiwan.
 */
public class GuidedSetupWizardTextTest {

    private static final String NAME = "com.ibm.hsc.common.bundles.GuidedSetupWizardText";

    @Test
    void baseAndLocaleBundlesResolveAKey() {
        ResourceBundle base = ResourceBundle.getBundle(NAME, Locale.ROOT);
        ResourceBundle tw = ResourceBundle.getBundle(NAME, Locale.TAIWAN);

        // The key constant is taken from the zh_TW class, so both bundles are asked for the same
        // key.
        assertEquals("Error", base.getString(GuidedSetupWizardText_zh_TW.ERROR_BOX_LABEL));
        assertEquals("\u932f\u8aa4", tw.getString(GuidedSetupWizardText_zh_TW.ERROR_BOX_LABEL));
        // Checks that getBundle loaded the zh_TW class itself, rather than falling back to the
        // base bundle.
        assertEquals(GuidedSetupWizardText_zh_TW.class, tw.getClass());
    }
}
