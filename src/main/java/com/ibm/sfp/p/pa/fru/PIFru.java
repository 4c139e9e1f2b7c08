package com.ibm.sfp.p.pa.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.NonLocalizablePanelValue;
import com.ibm.sfp.p.pa.system.PASystem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A part called out by a managed server's error log: on top of the common FRU data it keeps the
 * FRU class of the callout, the replacement group (the priority letter of the callout: H high,
 * M medium, L low, A/B/C grouped) and the systems that control the part's logic and power.
 */
public class PIFru extends CommonPaFru
{
    static final long serialVersionUID = 1L;

    /**
     * Only the first non-blank letter counts for getNumericPriority.
     */
    private String   replacementGroup;
    private String   name;
    private PASystem logicControllingSystem;
    private PASystem powerControllingSystem;

    public PIFru()
    {
    }

    public String getReplacementGroup()
    {
        return replacementGroup;
    }

    public void setReplacementGroup(String replacementGroup)
    {
        this.replacementGroup = replacementGroup;
    }

    /**
     * @return 1 for high, 2 for medium or grouped, 3 for low priority callouts; 0 when the
     *         replacement group is not set or not known
     */
    public int getNumericPriority()
    {
        // Null, empty or blank gives 0.
        if (replacementGroup == null || replacementGroup.trim().length() == 0)
            return 0;
        // Case is ignored: "high" and "H" both give 1, "m" gives 2, and "X" gives 0.
        switch (Character.toUpperCase(replacementGroup.trim().charAt(0))) {
          case 'H':
            return 1;
          case 'M':
          case 'A':
          case 'B':
          case 'C':
            return 2;
          case 'L':
            return 3;
          default:
            return 0;
        }
    }

    public void set_name(String name)
    {
        this.name = name;
    }

    /**
     * Makes the protected setDescription callable from outside the package.
     */
    public void set_description(String description)
    {
        setDescription(description);
    }

    public void set_enclosureSystem(PASystem system)
    {
        setEnclosureSystem(system);
    }

    /**
     * The description, else the part's name, else null.
     */
    public LocalizableText getLocalizableDescription()
    {
        LocalizableText description = super.getLocalizableDescription();
        // The name stands in only when there is no non-empty description.
        if (description == null && name != null && name.length() > 0)
            description = new LocalizableText(name);
        return description;
    }

    public PASystem getLogicControllingSystem()
    {
        return logicControllingSystem;
    }

    public void setLogicControllingSystem(PASystem system)
    {
        logicControllingSystem = system;
    }

    public PASystem getPowerControllingSystem()
    {
        return powerControllingSystem;
    }

    public void setPowerControllingSystem(PASystem system)
    {
        powerControllingSystem = system;
    }

    /**
     * The rows of the FRU details panel: one caption and value per known property.
     *
     * @return a list of CaptionValuePairing
     */
    public List getPanelData()
    {
        List rows = new ArrayList();
        addRow(rows, "Part number", getPartNumber());
        addRow(rows, "Serial number", getSerialNumber());
        addRow(rows, "CCIN", getCCIN());
        LocalizableText fruClass = getLocalizableFruClass();
        addRow(rows, "FRU class", fruClass == null ? null : fruClass.toString());
        addRow(rows, "Replacement group", replacementGroup);
        LocalizableText description = getLocalizableDescription();
        addRow(rows, "Description", description == null ? null : description.toString());
        StringBuffer locations = new StringBuffer();
        // The location codes are joined with single spaces, e.g. "U1 U2". With no codes the string
        // is empty and no row is added.
        for (int i = 0; i < getLocationList().size(); i++) {
            if (i > 0)
                locations.append(' ');
            locations.append(getLocationList().get(i));
        }
        addRow(rows, "Location codes", locations.toString());
        // addRow skips a null or empty system name, so the Enclosure row may be left out.
        if (getEnclosureSystem() != null)
            addRow(rows, "Enclosure", getEnclosureSystem().getSystemName());
        if (getReplacedTimeStamp() > 0)
            addRow(rows, "Replaced", DateFormat.getDateTimeInstance().format(new Date(getReplacedTimeStamp())));
        return rows;
    }

    private static void addRow(List rows, String caption, String value)
    {
        // Rows with a null or empty value are left out, so the panel shows only known properties.
        if (value != null && value.length() > 0)
            rows.add(new CaptionValuePairing(new LocalizableText(caption), new NonLocalizablePanelValue(value)));
    }
}
