/*
 * Rejects saving a measure whose number is already used by a dimension of the same analysis
 * system, adding one error per such record.
 */
package kd.macc.faf.system.validate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 度量保存校验 FAFMeasureSaveValidator
 */
public class FAFMeasureSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity);
        }
    }

    private void validateEntry(ExtendedDataEntity dataEntity) {
        // 校验度量编码是否与该体系下的维度编码重复
        DynamicObject system = (DynamicObject) dataEntity.getValue("system");
        QFilter qFilter = new QFilter("number", "=", dataEntity.getValue("number"));
        // Dimensions of other systems may share the number; only the measure's own system counts.
        qFilter.and("system", "=", system.getPkValue());
        if (QueryServiceHelper.exists("pa_dimension", qFilter.toArray())) {
            this.addErrorMessage(dataEntity, ResManager.loadKDString("编号与该体系下的维度编号重复，请重新填写。", "FAFMeasureSaveValidator_0", "macc-faf-opplugin"));
        }
    }
}
