package com.ibm.sfp.p.pa.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.system.PASystem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A part that problem analysis names for a problem (a FRU callout) or that a repair replaced: the
 * FRU id, part and serial number, the location codes where it sits and the system that encloses
 * it. Problems keep lists of these as their parts and their replaced parts.
 */
public class CommonPaFru implements Serializable
{
    /**
     * Problems keep these parts serialized, so changing this value makes saved parts unreadable.
     */
    static final long serialVersionUID = 1L;

    private String    id;
    private String    partNumber;
    private String    previousPartNumber;
    private String    serialNumber;
    private String    ccin;
    private String    description;
    private String    percent;
    private String    quantity;
    /**
     * Location codes in the order first added, with no duplicates or nulls; getLocation gives the
     * first one.
     */
    private ArrayList locationList = new ArrayList();
    private PASystem  enclosureSystem;
    /**
     * 0 means the part was not replaced; isReplacedPrior tests for a value above 0.
     */
    private long      replacedTimeStamp;
    /**
     * -1 means the class is not set, and getLocalizableFruClass then returns null.
     */
    private int       fruClass = -1;
    private String    ecLevel;

    public CommonPaFru()
    {
    }

    /**
     * A part known by its data, such as a part replaced during a repair.
     *
     * @param id           the FRU id ("" when not known)
     * @param location     the location code of the part
     * @param partNumber   the part number
     * @param serialNumber the serial number
     * @param percent      the likelihood in percent that the part is the failing one ("" when not known)
     * @param ecLevel      the engineering change level of the part
     */
    public CommonPaFru(String id, String location, String partNumber, String serialNumber, String percent,
                       String ecLevel)
    {
        this.id = id;
        // A null location is ignored, so the list is then empty.
        addLocation(location);
        this.partNumber = partNumber;
        this.serialNumber = serialNumber;
        this.percent = percent;
        this.ecLevel = ecLevel;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getPartNumber()
    {
        return partNumber;
    }

    /**
     * A new part number keeps the one it replaces as the previous part number.
     */
    public void setPartNumber(String partNumber)
    {
        // Setting "P1" and then "P2" leaves "P1" as the previous number. Setting "P2" again keeps
        // "P1". Null clears the part number but keeps "P1".
        if (this.partNumber != null && partNumber != null && !this.partNumber.equals(partNumber))
            previousPartNumber = this.partNumber;
        this.partNumber = partNumber;
    }

    public String getPreviousPartNumber()
    {
        return previousPartNumber;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getCCIN()
    {
        return ccin;
    }

    public void setCCIN(String ccin)
    {
        this.ccin = ccin;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * @return the description as text for a panel, or null when the part has none
     */
    public LocalizableText getLocalizableDescription()
    {
        // An empty description counts as none, so panels never show an empty text.
        if (description == null || description.length() == 0)
            return null;
        return new LocalizableText(description);
    }

    protected void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the likelihood, in percent, that this part is the failing one; null when unknown
     */
    public String getPercent()
    {
        return percent;
    }

    public void setPercent(String percent)
    {
        this.percent = percent;
    }

    public String getQuantity()
    {
        return quantity;
    }

    public void setQuantity(String quantity)
    {
        this.quantity = quantity;
    }

    public void addLocation(String locationCode)
    {
        // contains compares with equals, so a code added twice is kept once.
        if (locationCode != null && !locationList.contains(locationCode))
            locationList.add(locationCode);
    }

    public ArrayList getLocationList()
    {
        // This is the live list; adding to it directly skips the null and duplicate checks.
        return locationList;
    }

    /**
     * @return the first location code, or null when the part has none
     */
    public String getLocation()
    {
        return locationList.isEmpty() ? null : (String) locationList.get(0);
    }

    public PASystem getEnclosureSystem()
    {
        return enclosureSystem;
    }

    public void setEnclosureSystem(PASystem enclosureSystem)
    {
        this.enclosureSystem = enclosureSystem;
    }

    /**
     * @return when the part was replaced (milliseconds since 1970), 0 when it was not replaced
     */
    public long getReplacedTimeStamp()
    {
        return replacedTimeStamp;
    }

    public void setReplacedTimeStamp(long replacedTimeStamp)
    {
        this.replacedTimeStamp = replacedTimeStamp;
    }

    /**
     * @return true when the part has already been replaced (it carries a replacement time)
     */
    public boolean isReplacedPrior()
    {
        // A zero or negative time both count as not replaced.
        return replacedTimeStamp > 0;
    }

    /**
     * @return the FRU class of the callout (1 for a hardware part), -1 when not set
     */
    public int getFruClass()
    {
        return fruClass;
    }

    public void setFruClass(int fruClass)
    {
        this.fruClass = fruClass;
    }

    /**
     * @return the FRU class as text for a panel, or null when the class is not set
     */
    public LocalizableText getLocalizableFruClass()
    {
        switch (fruClass) {
          case -1:
            return null;
          // Classes 0 and 1 both read as a hardware part. Any class other than -1, 0, 1 and 12
          // shows its number.
          case 0:
          case 1:
            return new LocalizableText("Hardware part");
          case 12:
            return new LocalizableText("Symbolic part");
          default:
            return new LocalizableText("Part class " + fruClass);
        }
    }

    public String toString()
    {
        return "FRU[id=" + id + ", pn=" + partNumber + ", sn=" + serialNumber + ", ec=" + ecLevel + ", loc=" + locationList + "]";
    }
}
