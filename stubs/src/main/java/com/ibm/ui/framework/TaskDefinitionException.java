// Stand-in for the console host: thrown when a panel names an element the panel does not have.
package com.ibm.ui.framework;

public class TaskDefinitionException extends RuntimeException {
    public TaskDefinitionException(String message) { super(message); }
}
