/*
 * Save operation plugin for dimensions that registers a FAFDimensionSaveValidator, bound to the
 * operated entity's name, so the platform runs it during the save.
 */
package kd.macc.faf.system.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.macc.faf.system.validate.FAFDimensionSaveValidator;

/**
 * 分析维度保存操作
 */
public class FAFDimensionSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        String entityKey = this.billEntityType.getName();
        FAFDimensionSaveValidator validator = new FAFDimensionSaveValidator();
        validator.setEntityKey(entityKey);
        e.addValidator(validator);
    }
}
