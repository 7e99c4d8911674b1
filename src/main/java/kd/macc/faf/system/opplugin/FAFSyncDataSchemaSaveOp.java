/*
 * Save operation plugin for data sync schemas that registers a FAFSyncDataSchemaSaveValidator,
 * bound to the operated entity's name, so the platform runs it during the save.
 */
package kd.macc.faf.system.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.macc.faf.system.validate.FAFSyncDataSchemaSaveValidator;

/**
 * 数据同步方案保存操作
 */
public class FAFSyncDataSchemaSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        String entityKey = this.billEntityType.getName();
        FAFSyncDataSchemaSaveValidator validator = new FAFSyncDataSchemaSaveValidator();
        validator.setEntityKey(entityKey);
        e.addValidator(validator);
    }
}
