package com.ibm.sfp.p.pa.config;

import com.ibm.sfp.p.service.config.ClassData;

/**
 * The <code>problem-manager</code> element: the subclass attribute names the kind of problem
 * manager, the class data names the persistence class and its configuration.
 */
public class ProblemManagerData {

    /**
     * Both fields stay null until the parser sets them, and toString then prints the word null in
     * their place.
     */
    private String subclassName = null;
    private ClassData classData = null;

    public String getSubclassName() {
        return subclassName;
    }

    public void setSubclassName(String subclassName) {
        this.subclassName = subclassName;
    }

    public ClassData getClassData() {
        return classData;
    }

    public void setClassData(ClassData classData) {
        this.classData = classData;
    }

    public String toString() {
        return "ProblemManagerData[subclass=" + subclassName + ", class=" + classData + "]";
    }
}
