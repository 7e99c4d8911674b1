/*
 * Registers a DataSourceSaveValidator, keyed to the name of the bill entity this operation runs
 * on, so the framework applies its checks to the operation's records.
 */
package kd.macc.faf.datasource;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class DataSourceSaveOp     extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        String entityKey = this.billEntityType.getName();
        DataSourceSaveValidator validator = new DataSourceSaveValidator();
        validator.setEntityKey(entityKey);
        e.addValidator(validator);
    }



}
