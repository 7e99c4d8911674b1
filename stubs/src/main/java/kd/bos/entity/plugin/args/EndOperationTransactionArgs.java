package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class EndOperationTransactionArgs extends OperationArgs {
    public EndOperationTransactionArgs(DynamicObject[] dataEntities) {
        super(dataEntities);
    }
}
