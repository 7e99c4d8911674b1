/*
 * Rejects saving an analysis model that lists the same dimension or measure number twice in one of
 * its entries. validate passes each record to validateEntry, which runs checkEntry on the
 * dimension entry and then the measure entry, each with a localized label. Each entry that has
 * repeats adds one error to that record.
 */
package kd.macc.faf.system.validate;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 分析模型保存校验 FAFAnalysisModelSaveValidator
 */
public class FAFAnalysisModelSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity);
        }
    }

    private void validateEntry(ExtendedDataEntity dataEntity) {
        // Both entries are checked, so one record can get two errors, one per entry.
        checkEntry(dataEntity, "dimension_entry", "dimension", ResManager.loadKDString("维度", "FAFAnalysisModelSaveValidator_1", "macc-faf-opplugin"));
        checkEntry(dataEntity, "measure_entry", "measure", ResManager.loadKDString("度量", "FAFAnalysisModelSaveValidator_2", "macc-faf-opplugin"));
    }

    /**
     * 同一分录中引用的维度（度量）编号不能重复，重复的编号合并在一条错误信息中
     */
    private void checkEntry(ExtendedDataEntity dataEntity, String entryFieldNumber, String fieldNumber, String entryName) {
        Set<String> numbers = new HashSet<>();
        Set<String> duplicateNumbers = new LinkedHashSet<>();
        for (DynamicObject row : dataEntity.getDataEntity().getDynamicObjectCollection(entryFieldNumber)) {
            String number = row.getString(fieldNumber + ".number");
            // Set.add returns false from the second sighting on, so a number seen three times is
            // still reported once; e.g. rows A, B, A, A give duplicates [A].
            if (!numbers.add(number)) {
                duplicateNumbers.add(number);
            }
        }
        if (!duplicateNumbers.isEmpty()) {
            // Repeats are joined in first-repeat order; e.g. duplicates A then C give the entry
            // label with "A,C".
            this.addErrorMessage(dataEntity, String.format(
                    ResManager.loadKDString("%1$s编号为[%2$s]的数据已存在。", "FAFAnalysisModelSaveValidator_0", "macc-faf-opplugin"),
                    entryName, String.join(",", duplicateNumbers)));
        }
    }
}
