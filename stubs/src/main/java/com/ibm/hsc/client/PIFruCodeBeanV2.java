// Stand-in for the console host: PIFruCodeBeanV2.
package com.ibm.hsc.client;

public class PIFruCodeBeanV2 {
}
