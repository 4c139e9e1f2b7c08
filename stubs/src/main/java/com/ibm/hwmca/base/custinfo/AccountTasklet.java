// Stand-in for the console host: the account page of the customer information.
package com.ibm.hwmca.base.custinfo;

public class AccountTasklet extends CustomerInfoTasklet {

    public static class Bean extends CustomerInfoTasklet.PageBean {

        private static final long serialVersionUID = 1L;

        public String getAcctCustNumber() {
            return get("AcctCustNumber");
        }

        public void setAcctCustNumber(String value) {
            set("AcctCustNumber", value);
        }

        public String getAcctEnterpriseNumber() {
            return get("AcctEnterpriseNumber");
        }

        public void setAcctEnterpriseNumber(String value) {
            set("AcctEnterpriseNumber", value);
        }

        public String getAcctSalesBranch() {
            return get("AcctSalesBranch");
        }

        public void setAcctSalesBranch(String value) {
            set("AcctSalesBranch", value);
        }

        public String getAcctServiceBranch() {
            return get("AcctServiceBranch");
        }

        public void setAcctServiceBranch(String value) {
            set("AcctServiceBranch", value);
        }

        public String getAcctArea() {
            return get("AcctArea");
        }

        public void setAcctArea(String value) {
            set("AcctArea", value);
        }
    }

    protected CustomerInfoTasklet.PageBean newBean() {
        return new Bean();
    }

    protected String panelName() {
        return "AccountPanel";
    }
}
