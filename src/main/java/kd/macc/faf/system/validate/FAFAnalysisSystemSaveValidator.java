/*
 * Rejects saving an entity whose number breaks the rule for its mode. The rule always requires a
 * leading letter followed by letters, digits or underscores. When the "bytemplate" option is
 * "true" the number may be at most 17 characters; otherwise it may be at most 19.
 */
package kd.macc.faf.system.validate;

import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 分析体系保存校验 FAFAnalysisSystemSaveValidator
 */
public class FAFAnalysisSystemSaveValidator extends AbstractValidator{

    private final String bytemplate_true = "true";


    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity);
        }
    }

    private void validateEntry(ExtendedDataEntity dataEntity) {
        String number = (String)dataEntity.getValue("number");
        // The option defaults to "false", so an operation that never sets it gets the 19-character
        // rule.
        String bytemplate = getOption().getVariableValue("bytemplate", "false");
        if (bytemplate_true.equals(bytemplate)) {
            // A leading letter plus up to 16 more characters allows 17 in total: "A_1" passes,
            // while "1A" and an 18-character number fail.
            boolean match = Pattern.matches("^[A-Za-z][A-Za-z0-9_]{0,16}$", number);
            if (!match) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("按模板新增体系,编号必须由字母、下划线或数字组成，但第一个字符必须为字母，且总长度在17个字符以内。", "FAFAnalysisSystemSaveValidator_0", "macc-faf-opplugin"));
            }
        } else {
            boolean match = Pattern.matches("^[A-Za-z][A-Za-z0-9_]{0,18}$", number);
            if (!match) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("编号必须由字母、下划线或数字组成，但第一个字符必须为字母，且总长度在19个字符以内。", "FAFAnalysisSystemSaveValidator_1", "macc-faf-opplugin"));
            }
        }

    }

}
