// Stand-in for the console host: PIRedundantFspInfoBean.
package com.ibm.hsc.client;

public class PIRedundantFspInfoBean {
}
