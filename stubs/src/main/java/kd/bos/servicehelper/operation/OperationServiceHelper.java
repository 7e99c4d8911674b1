package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.MemoryStore;

/**
 * Stand-in for the platform's API (kd.bos): the platform's part of running an operation with one
 * plug-in: validators, the events before, in and after the transaction, and "save" or "delete".
 */
public class OperationServiceHelper {
    /**
     * Takes the one plug-in to run as an argument, while the platform's executeOperate takes none
     * and runs the plug-ins configured for the operation.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] records,
                                                 OperateOption option, AbstractOperationServicePlugIn plugIn) {
        OperationResult result = new OperationResult();
        plugIn.initialize(EntityMetadataCache.getDataEntityType(entityNumber), option, result);
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validatorsArgs = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validatorsArgs);

        List<DynamicObject> valid = new ArrayList<>(Arrays.asList(records));
        for (AbstractValidator validator : validatorsArgs.getValidators()) {
            validator.setDataEntities(valid.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
            validator.setOption(option);
            if (validator.getEntityKey() == null) {
                validator.setEntityKey(entityNumber);
            }
            validator.validate();
            for (OperateErrorInfo error : validator.getValidateResult().getAllErrorInfo()) {
                result.getAllErrorInfo().add(error);
                valid.remove(error.getDataEntity());
            }
        }
        if (valid.isEmpty()) {
            return result;
        }

        DynamicObject[] rest = valid.toArray(new DynamicObject[0]);
        BeforeOperationArgs before = new BeforeOperationArgs(rest);
        plugIn.beforeExecuteOperationTransaction(before);
        if (before.isCancel()) {
            result.getAllErrorInfo().add(new OperateErrorInfo(null, before.getCancelMessage()));
            return result;
        }

        Object[] snapshot = MemoryStore.snapshot();
        try {
            if ("save".equals(operationKey)) {
                Arrays.stream(rest).filter(record -> Long.valueOf(0L).equals(record.getPkValue()))
                        .forEach(record -> record.set("id", MemoryStore.nextId()));
            }
            plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(rest));
            // Only "save" and "delete" change the store here, and any other key stores nothing,
            // while the platform runs whatever operation type is configured for that key.
            if ("save".equals(operationKey)) {
                SaveServiceHelper.save(rest);
            } else if ("delete".equals(operationKey)) {
                Arrays.stream(rest).forEach(record -> MemoryStore.table(entityNumber).remove((Long) record.getPkValue()));
            }
            plugIn.endOperationTransaction(new EndOperationTransactionArgs(rest));
        } catch (RuntimeException ex) {
            MemoryStore.restore(snapshot);
            result.getAllErrorInfo().add(new OperateErrorInfo(null, ex.getMessage()));
            return result;
        }
        plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(rest));
        result.setSuccess(true);
        return result;
    }
}
