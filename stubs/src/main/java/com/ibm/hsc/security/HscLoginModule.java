// Stand-in for the console host: HscLoginModule.
package com.ibm.hsc.security;

public class HscLoginModule {
}
