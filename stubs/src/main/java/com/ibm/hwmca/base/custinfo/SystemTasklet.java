// Stand-in for the console host: the system page of the customer information.
package com.ibm.hwmca.base.custinfo;

public class SystemTasklet extends CustomerInfoTasklet {

    public static class Bean extends CustomerInfoTasklet.PageBean {

        private static final long serialVersionUID = 1L;

        public String getSystemStreetAddr() {
            return get("SystemStreetAddr");
        }

        public void setSystemStreetAddr(String value) {
            set("SystemStreetAddr", value);
        }

        public String getSystemStreetAddr2() {
            return get("SystemStreetAddr2");
        }

        public void setSystemStreetAddr2(String value) {
            set("SystemStreetAddr2", value);
        }

        public String getSystemCity() {
            return get("SystemCity");
        }

        public void setSystemCity(String value) {
            set("SystemCity", value);
        }

        public String getSystemPostalCode() {
            return get("SystemPostalCode");
        }

        public void setSystemPostalCode(String value) {
            set("SystemPostalCode", value);
        }

        public String getSystemCountryCode() {
            return get("SystemCountryCode");
        }

        public void setSystemCountryCode(String value) {
            set("SystemCountryCode", value);
        }

        public String getSystemSubdivisionCode() {
            return get("SystemSubdivisionCode");
        }

        public void setSystemSubdivisionCode(String value) {
            set("SystemSubdivisionCode", value);
        }

        public boolean isSystemUseAdminAddr() {
            return data.isSystemUseAdminAddr();
        }

        public void setSystemUseAdminAddr(boolean value) {
            set("SystemUseAdminAddr", String.valueOf(value));
        }
    }

    protected CustomerInfoTasklet.PageBean newBean() {
        return new Bean();
    }

    protected String panelName() {
        return "SystemPanel";
    }
}
