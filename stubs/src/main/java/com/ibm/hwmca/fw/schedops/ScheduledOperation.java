// Stand-in for the console host: an operation scheduled for a target, with its parameters.
package com.ibm.hwmca.fw.schedops;

public class ScheduledOperation {
    private final OperationTarget target;
    private final Schedulable operation;
    private final Schedule schedule;
    private final Object parameters;

    public ScheduledOperation(OperationTarget target, Schedulable operation, Schedule schedule, Object parameters) {
        this.target = target;
        this.operation = operation;
        this.schedule = schedule;
        this.parameters = parameters;
    }

    public OperationTarget getOperationTarget() {
        return target;
    }

    public Object getOperationParameters() {
        return parameters;
    }

    Schedulable getSchedulable() {
        return operation;
    }

    Schedule getSchedule() {
        return schedule;
    }
}
