/*
 * Registers DataCheckReportUpdateValidator for the current bill entity; the two other overrides do
 * nothing beyond calling their base implementations.
 */
package kd.macc.faf.mservice;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

public class DataCheckReportUpdateOp extends AbstractOperationServicePlugIn {



    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Delegates to the base class only and adds no properties to the load.
        super.onPreparePropertys(e);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The entity name becomes the validator's key, which the validator can read back through
        // getEntityKey.
        String entityKey = this.billEntityType.getName();
        DataCheckReportUpdateValidator validator = new DataCheckReportUpdateValidator();
        validator.setEntityKey(entityKey);
        e.addValidator(validator);
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        // Delegates to the base class only; no record is changed before the transaction.
        super.beforeExecuteOperationTransaction(e);
    }




}
