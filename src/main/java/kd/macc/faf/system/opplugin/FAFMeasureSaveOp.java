/*
 * Adds a save validator keyed to the current entity and, before the save transaction, fills in a
 * default precision on each measure that has none.
 */
package kd.macc.faf.system.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.macc.faf.system.validate.FAFMeasureSaveValidator;

/**
 * 指标定义保存操作
 *
 *
 */
public class FAFMeasureSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        String entityKey = this.billEntityType.getName();
        FAFMeasureSaveValidator validator = new FAFMeasureSaveValidator();
        validator.setEntityKey(entityKey);
        e.addValidator(validator);
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            Object precision = dataEntity.get("precision");
            // Only null is replaced, so a value already set, including 0, is kept, and a missing
            // precision becomes 2.
            if (precision == null) {
                dataEntity.set("precision",2);
            }
        }
    }
}
