package kd.bos.entity.operate.result;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class OperateErrorInfo {
    private final DynamicObject dataEntity;
    private final String message;

    public OperateErrorInfo(DynamicObject dataEntity, String message) {
        this.dataEntity = dataEntity;
        this.message = message;
    }

    /** The record the error is about; null for an error of the whole operation. */
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public String getMessage() {
        return message;
    }
}
