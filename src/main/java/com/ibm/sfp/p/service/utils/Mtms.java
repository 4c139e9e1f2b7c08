package com.ibm.sfp.p.service.utils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Machine type, model and serial number of a managed system or frame.
 *
 * The text form is <code>TTTT-MMM*SSSSSSS</code>. {@link #parse(String)} also accepts the form
 * used in location codes, <code>[U]TTTT.MMM.SSSSSSS[-suffix]</code>, the form of problem
 * analysis's system and domain keys, <code>TTTT-MMM/SSSSSSS</code>, and the packed form
 * <code>TTTTMMMSSSSSSS</code>.
 */
public class Mtms implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;

    /** TTTT-MMM*SSSS (separators '-' or '.' then '*', '.' or '/') */
    private static final Pattern SEPARATED = Pattern.compile(
        "U?([A-Za-z0-9]{4})[-.]([A-Za-z0-9]{3})[*./]([A-Za-z0-9]{1,12})(-.*)?");
    /** TTTTMMM*SSSS */
    private static final Pattern TYPE_MODEL_STAR = Pattern.compile(
        "([A-Za-z0-9]{4})([A-Za-z0-9]{3})\\*([A-Za-z0-9]{1,12})");
    /** TTTTMMMSSSSSSS (packed, 7-character serial) */
    private static final Pattern PACKED = Pattern.compile(
        "([A-Za-z0-9]{4})([A-Za-z0-9]{3})([A-Za-z0-9]{7})");

    private final String machineType;
    private final String model;
    private final String serialNumber;

    public Mtms(String inMachineType, String inModel, String inSerialNumber) {
        // Null parts become empty strings, so format, equals and hashCode never meet null.
        machineType = inMachineType == null ? "" : inMachineType;
        model = inModel == null ? "" : inModel;
        serialNumber = inSerialNumber == null ? "" : inSerialNumber;
    }

    /**
     * Parses the text form of an MTMS.
     *
     * @throws MtmsParseException if the text is not an MTMS
     */
    public static Mtms parse(String text) throws MtmsParseException {
        if (text == null) {
            throw new MtmsParseException("The MTMS value is null.");
        }
        String t = text.trim();
        // The first pattern that matches the whole trimmed text wins. PACKED takes only a
        // 7-character serial; the separated forms take 1 to 12 characters.
        Pattern[] forms = { SEPARATED, TYPE_MODEL_STAR, PACKED };
        for (int i = 0; i < forms.length; i++) {
            Matcher m = forms[i].matcher(t);
            if (m.matches()) {
                // The parts are stored upper case. "U9119.FHB.0212345-P1" gives 9119, FHB and
                // 0212345, and the location suffix is dropped.
                return new Mtms(m.group(1).toUpperCase(), m.group(2).toUpperCase(), m.group(3).toUpperCase());
            }
        }
        // The message quotes the input as given, before trimming.
        throw new MtmsParseException("\"" + text + "\" is not a machine type, model and serial number (TTTT-MMM*SSSSSSS).");
    }

    /**
     * Parses an MTMS field of a hardware packet: ASCII text, padded with blanks or zero bytes.
     *
     * @throws IllegalArgumentException if the bytes hold a non-printable character
     * @throws MtmsParseException if the text is not an MTMS
     */
    public static Mtms parse(byte[] bytes) throws MtmsParseException {
        if (bytes == null) {
            throw new IllegalArgumentException("The MTMS bytes are null.");
        }
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // The mask reads the byte as unsigned 0 to 255. Zero bytes are skipped wherever they
            // occur, not only as trailing padding.
            int c = bytes[i] & 0xFF;
            if (c == 0) {
                continue;
            }
            // Any other control or non-ASCII byte throws IllegalArgumentException, not
            // MtmsParseException.
            if (c < 0x20 || c > 0x7E) {
                throw new IllegalArgumentException("The MTMS bytes hold a non-printable byte at offset " + i + ".");
            }
            sb.append((char) c);
        }
        // Blank padding is trimmed after the zero bytes are dropped.
        return parse(sb.toString().trim());
    }

    public String getMachineType() {
        return machineType;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** The text form TTTT-MMM*SSSSSSS. */
    public String format() {
        return machineType + "-" + model + "*" + serialNumber;
    }

    /**
     * The MTMS in a MessageFormat pattern: {0} is the machine type, {1} the model and {2} the
     * serial number (for example "{0}.{1}.{2}").
     */
    public String format(String pattern) {
        return MessageFormat.format(pattern, new Object[] { machineType, model, serialNumber });
    }

    public String toString() {
        return format();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Mtms)) {
            return false;
        }
        Mtms other = (Mtms) o;
        // The comparison ignores case, which keeps it consistent with hashCode and compareTo. Both
        // of those use the upper-cased text form.
        return machineType.equalsIgnoreCase(other.machineType) && model.equalsIgnoreCase(other.model)
            && serialNumber.equalsIgnoreCase(other.serialNumber);
    }

    public int hashCode() {
        return format().toUpperCase().hashCode();
    }

    public int compareTo(Object o) {
        // Only another Mtms can be compared; anything else throws ClassCastException.
        return format().toUpperCase().compareTo(((Mtms) o).format().toUpperCase());
    }
}
