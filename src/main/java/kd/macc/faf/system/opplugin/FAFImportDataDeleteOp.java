/*
 * Adds a delete validator and, before the delete transaction, collects the primary keys of all
 * records being deleted. It hands these keys in one batch to a data-sync delete helper built for
 * the analysis model named in the operation's variables, which updates the summary measures for
 * those detail rows.
 */
package kd.macc.faf.system.opplugin;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.macc.faf.datasync.exec.data.DataSyncDelete;
import kd.macc.faf.system.validate.FAFImportDataDeleteValidator;

/**
 * 数据同步删除前处理
 *
 *
 */
public class FAFImportDataDeleteOp extends AbstractOperationServicePlugIn {


    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        FAFImportDataDeleteValidator delValidator = new FAFImportDataDeleteValidator();
        e.addValidator(delValidator);
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {

        DynamicObject[] dataEntities = e.getDataEntities();
        Set<Object> detailPkSet = new HashSet<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            detailPkSet.add(dataEntity.getPkValue());
        }
        String analysisModelIdStr = this.operateOption.getVariables().get("analysismodel");
        // The analysismodel variable must hold a numeric id, because Long.parseLong throws on null
        // or non-numeric text, and that stops the operation before the transaction.
        DataSyncDelete dataSyncDelete = new DataSyncDelete(Long.parseLong(analysisModelIdStr));
        dataSyncDelete.batchUpdateSummaryMeasure(detailPkSet);
    }
}
