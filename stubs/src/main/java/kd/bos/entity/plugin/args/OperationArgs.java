package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the platform's API (kd.bos): the records an operation event is about. */
public abstract class OperationArgs {
    private final DynamicObject[] dataEntities;

    protected OperationArgs(DynamicObject[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public DynamicObject[] getDataEntities() {
        return dataEntities;
    }
}
