package kd.bos.entity.plugin.args;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class BeforeOperationArgs extends OperationArgs {
    private boolean cancel;
    private String cancelMessage;

    public BeforeOperationArgs(DynamicObject[] dataEntities) {
        super(dataEntities);
    }

    /**
     * Every record passed in is wrapped, including ones a validator rejected; the platform returns
     * only records that passed validation.
     */
    public List<ExtendedDataEntity> getValidExtDataEntities() {
        return Arrays.stream(getDataEntities()).map(ExtendedDataEntity::new).collect(Collectors.toList());
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }
}
