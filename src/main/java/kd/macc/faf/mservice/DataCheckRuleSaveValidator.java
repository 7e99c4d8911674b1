/*
 * Checks each data check rule's entryentity rows against three rules. There may be at most 20
 * rows, at least one row must have checked set, and when runmode matches AUTO_BY_REPLENISH_DATA
 * every row's promptmode must equal "3". A failed check does not stop the others, so one record
 * can collect several messages.
 */
package kd.macc.faf.mservice;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.macc.faf.bservice.check.DataCheckRunModeEnum;

/**
 * @Description:数据校验规则保存
 */
public class DataCheckRuleSaveValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity);
        }
    }

    private void validateEntry(ExtendedDataEntity dataEntity){
        DynamicObject newEntity = dataEntity.getDataEntity();
        String runmode = newEntity.getString("runmode");
        //校验条件（分录）
        DynamicObjectCollection entryentity = newEntity.getDynamicObjectCollection("entryentity");
        // With 21 rows the error is added, but the remaining checks still run.
        if(entryentity.size()>20)
            addErrorMessage(dataEntity, ResManager.loadKDString("规则信息分录中只允许添加20行校验条件。", "DataCheckRuleSaveValidator_0", "macc-faf-opplugin"));
        boolean isEnable = false;
        for(DynamicObject entry:entryentity){
            if(entry.getBoolean("checked")){
                isEnable = true; break;
            }
        }
        // An empty entry collection leaves isEnable false, so it fails here.
        if(!isEnable)
            addErrorMessage(dataEntity, ResManager.loadKDString("请启用至少一行校验条件。", "DataCheckRuleSaveValidator_1", "macc-faf-opplugin"));

        if (DataCheckRunModeEnum.AUTO_BY_REPLENISH_DATA.eq(runmode)) {
            for (DynamicObject dynamicObject : entryentity) {
                // The message is added once per offending row, so two rows with another promptmode
                // give two identical errors.
                if (!Objects.equals(dynamicObject.getString("promptmode"), "3")) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("当执行方式是“数据补录后自动校验”时，提示方式不能为“提示”，请修改。", "DataCheckRuleSaveValidator_2", "macc-faf-opplugin"));
                }
            }
        }
    }



}
