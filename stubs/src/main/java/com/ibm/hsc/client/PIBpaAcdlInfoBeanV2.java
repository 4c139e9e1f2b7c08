// Stand-in for the console host: PIBpaAcdlInfoBeanV2.
package com.ibm.hsc.client;

public class PIBpaAcdlInfoBeanV2 {
}
