/*
 * Checks each index record before save in two steps. A record in the composite category must carry
 * a non-blank formula. Every record that passes must then build into a FAFIndexDynamicObject
 * without a KDBizException.
 */
package kd.macc.faf.fas;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.macc.faf.fas.enums.FAFIndexCategoryEnum;
import kd.macc.faf.fas.index.FAFIndexDynamicObject;

/**
 * @Description: 指标保存校验
 */
public class FAFIndexSaveValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity);
        }
    }

    private void validateEntry(ExtendedDataEntity dataEntity) {
        // 1. 计算公式不能为空
        String category = (String) dataEntity.getValue("category");
        if (FAFIndexCategoryEnum.COMPOSITE.eq(category)) {
            String formula = (String) dataEntity.getValue("formula");
            if (StringUtils.isBlank(formula)) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("“计算公式”不能为空。", "FAFIndexSaveValidator_0", "macc-faf-opplugin"));
                // Returning here skips the build step, so a composite record with a blank formula
                // reports only this one message.
                return;
            }
        }
        // 2. 构建指标对象，失败时记录错误
        try {
            FAFIndexDynamicObject.create(dataEntity.getDataEntity());
        } catch (KDBizException ex) {
            // Only KDBizException becomes an error message; any other exception from create
            // propagates out of validate.
            this.addErrorMessage(dataEntity, ex.getMessage());
        }
    }
}
