// Stand-in for the console host: the configuration id and MTMS of an I/O drawer.
package com.ibm.hsc.client;

import java.util.HashMap;
import java.util.Map;
import org.snia.wbem.cim.UnsignedInt16;

public class PIIODrawerConfigIdDataBean {
    /** All attributes of the drawer data. */
    public static final String[] ALL_KEYS = { "config_id", "drawer_type", "drawer_model", "drawer_serial_num",
            "location_code" };

    private final Map properties = new HashMap();
    private UnsignedInt16 mConfigId;
    private String mDrawerModel;
    private String mDrawerSerialNum;
    private String mDrawerType;
    private String mLocationCode;

    public PIIODrawerConfigIdDataBean() {
    }

    public UnsignedInt16 getConfigId() {
        return mConfigId;
    }

    public void setConfigId(UnsignedInt16 value) {
        mConfigId = value;
    }

    public String getDrawerModel() {
        return mDrawerModel;
    }

    public void setDrawerModel(String value) {
        mDrawerModel = value;
    }

    public String getDrawerSerialNum() {
        return mDrawerSerialNum;
    }

    public void setDrawerSerialNum(String value) {
        mDrawerSerialNum = value;
    }

    public String getDrawerType() {
        return mDrawerType;
    }

    public void setDrawerType(String value) {
        mDrawerType = value;
    }

    public String getLocationCode() {
        return mLocationCode;
    }

    public void setLocationCode(String value) {
        mLocationCode = value;
    }

    /** A console property of the object by its attribute name. */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public java.util.Set keys() {
        return properties.keySet();
    }
}
