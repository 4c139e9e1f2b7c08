// Stand-in for the console host: the administrator page of the customer information.
package com.ibm.hwmca.base.custinfo;

public class AdministratorTasklet extends CustomerInfoTasklet {

    public static class Bean extends CustomerInfoTasklet.PageBean {

        private static final long serialVersionUID = 1L;

        public String getAdminName() {
            return get("AdminName");
        }

        public void setAdminName(String value) {
            set("AdminName", value);
        }

        public String getAdminCompany() {
            return get("AdminCompany");
        }

        public void setAdminCompany(String value) {
            set("AdminCompany", value);
        }

        public String getAdminEmail() {
            return get("AdminEmail");
        }

        public void setAdminEmail(String value) {
            set("AdminEmail", value);
        }

        public String getAdminPhone() {
            return get("AdminPhone");
        }

        public void setAdminPhone(String value) {
            set("AdminPhone", value);
        }

        public String getAdminAltPhone() {
            return get("AdminAltPhone");
        }

        public void setAdminAltPhone(String value) {
            set("AdminAltPhone", value);
        }

        public String getAdminFax() {
            return get("AdminFax");
        }

        public void setAdminFax(String value) {
            set("AdminFax", value);
        }

        public String getAdminAltFax() {
            return get("AdminAltFax");
        }

        public void setAdminAltFax(String value) {
            set("AdminAltFax", value);
        }

        public String getAdminStreetAddr() {
            return get("AdminStreetAddr");
        }

        public void setAdminStreetAddr(String value) {
            set("AdminStreetAddr", value);
        }

        public String getAdminStreetAddr2() {
            return get("AdminStreetAddr2");
        }

        public void setAdminStreetAddr2(String value) {
            set("AdminStreetAddr2", value);
        }

        public String getAdminCity() {
            return get("AdminCity");
        }

        public void setAdminCity(String value) {
            set("AdminCity", value);
        }

        public String getAdminPostalCode() {
            return get("AdminPostalCode");
        }

        public void setAdminPostalCode(String value) {
            set("AdminPostalCode", value);
        }

        public String getAdminCountryCode() {
            return get("AdminCountryCode");
        }

        public void setAdminCountryCode(String value) {
            set("AdminCountryCode", value);
        }

        public String getAdminSubdivisionCode() {
            return get("AdminSubdivisionCode");
        }

        public void setAdminSubdivisionCode(String value) {
            set("AdminSubdivisionCode", value);
        }
    }

    protected CustomerInfoTasklet.PageBean newBean() {
        return new Bean();
    }

    protected String panelName() {
        return "AdministratorPanel";
    }
}
