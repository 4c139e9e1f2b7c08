// Stand-in for the console host: RemoteServiceData.
package com.ibm.hsc.remotesupport.service;

public class RemoteServiceData {
}
