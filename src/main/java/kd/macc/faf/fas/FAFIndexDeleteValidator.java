/*
 * Blocks deletion of referenced index records: each record in dataEntities is looked up under the
 * entity named by getEntityKey, and a record found to be referenced gets an error naming it.
 */
package kd.macc.faf.fas;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.basedata.BaseDataRefrenceHelper;

/**
 * @Description:财务分析-指标表删除校验器
 */
public class FAFIndexDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity);
        }
    }

    /**
     * A record counts as referenced if isRefrenced returns true or getAllRefs returns a non-empty
     * result; getAllRefs is only called when isRefrenced is false.
     */
    private void validateEntry(ExtendedDataEntity dataEntity) {
        // 1. 判断是否被引用
        if (BaseDataRefrenceHelper.isRefrenced(this.getEntityKey(), dataEntity.getBillPkId())
                || (BaseDataRefrenceHelper.getAllRefs(this.getEntityKey(), dataEntity.getBillPkId())).size() > 0) {
            // Name fills %1$s and number fills %2$s.
            this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("已引用指标 %1$s(%2$s) 不能被删除。", "FAFIndexDeleteValidator_0", "macc-faf-opplugin"),
                    dataEntity.getValue("name"), dataEntity.getValue("number")));
        }
    }
}
