/*
 * Delete operation plugin for indexes that registers a FAFIndexDeleteValidator, bound to the name
 * of the entity the operation runs on, so the platform runs it during the delete.
 */
package kd.macc.faf.fas;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

/**
 * 指标删除操作
 */
public class FAFIndexDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        String entityKey = this.billEntityType.getName();
        FAFIndexDeleteValidator validator = new FAFIndexDeleteValidator();
        validator.setEntityKey(entityKey);
        e.addValidator(validator);
    }
}
