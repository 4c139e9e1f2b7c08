package com.ibm.sfp.p.service.config;

/**
 * Creates the objects of the classes that configuration files name.
 */
public class ClassUtils {

    /** A new object of the named class, made with its no-argument constructor. */
    public static Object instantiate(String className)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // The class needs a no-argument constructor the caller can reach. A null name throws
        // NullPointerException here.
        return Class.forName(className.trim()).newInstance();
    }

    /** A new object of the class that the class data names. */
    public static Object instantiate(ClassData classData)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        return instantiate(classData.getClassName());
    }
}
