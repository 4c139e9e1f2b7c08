package com.ibm.sfp.p.sa.sacm;

import com.ibm.jsse.IBMJSSEProvider;

import java.security.Security;
import java.util.Properties;

public class EnvUtils {
  private static String javaVersion;
  public static final String JAVA_1_0="1.0";
  public static final String JAVA_1_1="1.1";
  public static final String JAVA_1_2="1.2";
  public static final String JAVA_1_3="1.3";
  public static final String JAVA_1_4="1.4";

  static {
    try {
      javaVersion = JAVA_1_0;
      Class.forName("java.lang.Void");

      javaVersion = JAVA_1_1;
      Class.forName("java.lang.ThreadLocal");

      javaVersion = JAVA_1_2;
      Class.forName("java.lang.StrictMath");

      javaVersion = JAVA_1_3;
      Class.forName("java.lang.CharSequence");

      javaVersion = JAVA_1_4;
    }
    catch (Throwable th) {}

    IOUtil.TRACE("<> EnvUtils.static(): Java version is: "+javaVersion);
  } // end static initializer


  /**
   * Returns whether JSSE is available on this platform.
   */
  public static boolean isJsseAvailable() {
    return isClassPresent("com.ibm.jsse.IBMJSSEProvider");
  }


  /**
   * Returns whether the class is available in this environment.
   * Checks for the existence of the class.
   */
  private static boolean isClassPresent(String classStr) {
    try {
      Class.forName(classStr.trim());
      return true;
    }
    catch(java.lang.ClassNotFoundException cnfe) {}
    catch (Throwable t) {}

    // a return of false means the class was not present, or that some
    // error occurred trying to determine if the class was present
    return false;
  }


  public static void setProperties(Properties props) {
    // Locks on the version string, which is shared with any other code using that same interned
    // literal.
    synchronized(javaVersion) {
      try {
        System.setProperties(props);
      }
      catch(Exception e) {}
    }
  }

  public static Properties getProperties() {
    synchronized(javaVersion) {
      try {
        return System.getProperties();
      }
      catch(Exception e) {}
    }
    return new Properties();
  }


  public static void setSecure() {
    try {
      // setup some system properties to point to the IBM
      // security provider
      Properties p = getProperties();
      String handlers = p.getProperty("java.protocol.handler.pkgs");

      // Position 1 makes this provider the first consulted for every security lookup in the
      // process.
      if (Security.getProvider("com.ibm.jsse.IBMJSSEProvider") == null) {
        // args are (Provider provider, int position) - position starts at 1 (not 0)
        Security.insertProviderAt
                 (new IBMJSSEProvider(),1);
      }

      if ( handlers == null ) {
        // if the handler property previous was nonexistent, then set it
        // to the IBM provider
        p.put("java.protocol.handler.pkgs",
              "com.ibm.net.ssl.internal.www.protocol");
      }
      else  {
        // prepend the previous property with the IBM handler
        p.put("java.protocol.handler.pkgs",
              "com.ibm.net.ssl.internal.www.protocol|"+handlers);
      }

      p.put("http.keepAlive"  , "false");
      // Property values are strings; a ttl of "10" gives 10-second DNS caching and "0" disables
      // caching of failed lookups.
      p.put("networkaddress.cache.ttl"  , "10");
      p.put("networkaddress.cache.negative.ttl" , "0");
      setProperties(p);
    }
    catch(Throwable t) {}
  }


  public static String getJavaVersion() {
    return javaVersion;
  }


  public static boolean isJavaVersion(String version) {
    return javaVersion.equals(version);
  }
} // end class EnvUtils
