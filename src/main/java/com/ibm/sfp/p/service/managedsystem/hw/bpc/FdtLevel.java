package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * The water level of the fill and drain tool's tank, as a procedure names it.
 */
public enum FdtLevel {

    FDT_TANK_EMPTY("Empty"),
    FDT_TANK_LOWER("Lower half"),
    FDT_TANK_UPPER("Upper half"),
    FDT_TANK_FULL("Full");

    private final String text;

    private FdtLevel(String inText) {
        text = inText;
    }

    /**
     * The level named by <code>inLevel</code>: the constant's name (FDT_TANK_FULL) or its text
     * (Full), in any case.
     */
    public static FdtLevel evaluate(String inLevel) {
        if (inLevel != null) {
            // Blanks around the name are ignored: " full " and "fdt_tank_full" both give
            // FDT_TANK_FULL.
            String level = inLevel.trim();
            FdtLevel[] all = values();
            for (int i = 0; i < all.length; i++) {
                if (all[i].name().equalsIgnoreCase(level) || all[i].text.equalsIgnoreCase(level)) {
                    return all[i];
                }
            }
        }
        // Null, an empty string and unknown names all end here.
        throw new IllegalArgumentException("The input value " + inLevel + " does not evaluate to a "
            + FdtLevel.class.getSimpleName() + " instance.");
    }

    public String toString() {
        // Prints the text, not the constant name; evaluate accepts either one.
        return text;
    }
}
