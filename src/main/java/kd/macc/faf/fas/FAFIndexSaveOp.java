/*
 * Registers FAFIndexSaveValidator for the bill entity and wraps the operation's transaction in a
 * placeholder swap on the precision field. Before the transaction, each record whose precision is
 * null gets FAFIndexConstants.EMPTY_PRECISION. Afterward, any record holding that placeholder has
 * precision set back to null, so the two hooks must stay paired.
 */
package kd.macc.faf.fas;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

public class FAFIndexSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        String entityKey = this.billEntityType.getName();
        FAFIndexSaveValidator validator = new FAFIndexSaveValidator();
        validator.setEntityKey(entityKey);
        e.addValidator(validator);
    }


    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            Object precision = dataEntity.get("precision");
            // 精度为空时先设占位值
            if (precision == null) {
                dataEntity.set("precision", FAFIndexConstants.EMPTY_PRECISION);
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // The base hook runs before the restore, so the placeholder is still present while it
        // executes.
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            Object precision = dataEntity.get("precision");
            // 操作完成后把占位值还原为空
            if (FAFIndexConstants.EMPTY_PRECISION.equals(precision)) {
                dataEntity.set("precision", null);
            }
        }
    }
}
