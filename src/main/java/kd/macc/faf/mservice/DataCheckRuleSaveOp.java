/*
 * Registers DataCheckRuleSaveValidator, keyed to the name of the bill entity this operation runs
 * on, so the framework applies its checks to the operation's records.
 */
package kd.macc.faf.mservice;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class DataCheckRuleSaveOp   extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        String entityKey = this.billEntityType.getName();
        DataCheckRuleSaveValidator validator = new DataCheckRuleSaveValidator();
        validator.setEntityKey(entityKey);
        e.addValidator(validator);
    }

}
