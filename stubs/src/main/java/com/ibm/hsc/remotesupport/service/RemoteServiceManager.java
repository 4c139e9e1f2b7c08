// Stand-in for the console host: RemoteServiceManager.
package com.ibm.hsc.remotesupport.service;

public class RemoteServiceManager {
}
