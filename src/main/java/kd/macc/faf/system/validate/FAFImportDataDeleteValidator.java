/*
 * Blocks deleting imported data rows whose period is locked for the analysis model. validate reads
 * the model id from the operation option's analysismodel variable. It then finds which field holds
 * the period through DataSyncModel and checks each row's value in that field against
 * pa_accperiodlock.
 */
package kd.macc.faf.system.validate;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.faf.datasync.BusinessDynamicObjectFactory;

/**
 * 导入数据删除校验 FAFImportDataDeleteValidator
 */
public class FAFImportDataDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        // The option must carry analysismodel as a numeric string; a missing variable makes
        // parseLong throw NumberFormatException.
        long modelId = Long.parseLong(getOption().getVariables().get("analysismodel"));
        // Resolved once for the whole batch, since every row is checked against the same model.
        String periodNumber = BusinessDynamicObjectFactory.createDataSyncModel(modelId).getPeriodField().getString("number");
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity, modelId, periodNumber);
        }
    }

    /**
     * 期间已锁定的数据不能删除
     */
    private void validateEntry(ExtendedDataEntity dataEntity, long modelId, String periodNumber) {
        Object period = dataEntity.getValue(periodNumber);
        QFilter qFilter = new QFilter("analysismodel", "=", modelId);
        qFilter.and("period", "=", period);
        // A lock row for this model and period is enough to refuse that one row; other rows are
        // still checked.
        if (QueryServiceHelper.exists("pa_accperiodlock", qFilter.toArray())) {
            this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("期间%s已锁定，不能删除数据。", "FAFImportDataDeleteValidator_0", "macc-faf-opplugin"), period));
        }
    }
}
