// Stand-in for the console host: what the console knows of the service-side start-up services.
package com.ibm.hwmca.fw.interfaces;

public interface IInitServices {
}
