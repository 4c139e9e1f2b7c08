// Stand-in for the console host: PICECDataBean.
package com.ibm.hsc.client;

public class PICECDataBean {
}
