/*
 * Blocks deleting any dimension that the helper reports as a default preset one, adding one error
 * per such entity.
 */
package kd.macc.faf.system.validate;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.macc.faf.helper.FAFDimensionHelper;

/**
 * 分析维度删除校验 FAFDimensionDeleteValidator
 */
public class FAFDimensionDeleteValidator extends AbstractValidator{

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity);
        }
    }

    private void validateEntry(ExtendedDataEntity dataEntity) {
        // The check uses only the bill's primary key, so the entity's field values play no part in
        // it.
        if (FAFDimensionHelper.isDefaultPresetDimension(dataEntity.getBillPkId())) {
            this.addErrorMessage(dataEntity, ResManager.loadKDString("预置维度不能被删除。", "FAFDimensionDeleteValidator_0", "macc-faf-opplugin"));
        }
    }

}
