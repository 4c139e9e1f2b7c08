// Stand-in for the console host: told when the customer information changes.
package com.ibm.hwmca.base.custinfo;

public interface CustomerInfoListener {

    void customerInfoChanged(CustomerInfoEvent event);
}
