/*
 * Adds a save validator and, at the end of the save transaction, reloads each saved analysis
 * model. It rejects the model when its dimension entries or its measure entries repeat the same
 * referenced number. Entries are grouped by the number of the object they point to, and every
 * group with more than one row is reported in a single business exception.
 */
package kd.macc.faf.system.opplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.orm.util.CollectionUtils;
import kd.macc.faf.helper.FAFAnalysisModelHelper;
import kd.macc.faf.system.validate.FAFAnalysisModelSaveValidator;

/**
 * 分析模型自定义保存操作
 *
 *
 */
public class FAFAnalysisModelSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new FAFAnalysisModelSaveValidator());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            try {
                checkEntryDuplication(dataEntity);
            } catch (Exception exception) {
                // Any failure, including one from loading the model, is rewrapped as a business
                // exception that carries only the original message.
                throw new KDBizException(exception.getMessage());
            }
        }
    }


    private void checkEntryDuplication(DynamicObject dataEntity) {
        long modelId = dataEntity.getLong("id");
        // An id of zero means there is no stored row to reload, so the duplicate check is skipped.
        if (modelId != 0) {
            DynamicObject anaModelDy = FAFAnalysisModelHelper.loadAnalysisModel(modelId);
            checkEntry(anaModelDy, "dimension_entry", "dimension", ResManager.loadKDString("维度", "FAFAnalysisModelSaveOp_1", "macc-faf-opplugin"));
            checkEntry(anaModelDy, "measure_entry", "measure", ResManager.loadKDString("度量", "FAFAnalysisModelSaveOp_2", "macc-faf-opplugin"));
        }
    }

    private void checkEntry(DynamicObject anaModelDY, String entryFieldNumber, String fieldNumber, String entryName) {
        // Example: entries referencing numbers A, B and A give the groups A with 2 rows and B with
        // 1 row, so only A is reported.
        Map<String, List<DynamicObject>> entryGroupByNumber = anaModelDY.getDynamicObjectCollection(entryFieldNumber).stream().collect(Collectors.groupingBy(entry -> entry.getDynamicObject(fieldNumber).getString("number")));
        List<String> duplicateNumbers = new ArrayList<>(2);
        for (Map.Entry<String, List<DynamicObject>> entry : entryGroupByNumber.entrySet()) {
            List<DynamicObject> dynamicObjects = entry.getValue();
            if (!CollectionUtils.isEmpty(dynamicObjects) && dynamicObjects.size() > 1) {
                duplicateNumbers.add(entry.getKey());
            }
        }
        if (!CollectionUtils.isEmpty(duplicateNumbers)) {
            // All duplicate numbers are joined with commas into one message, with the entry kind
            // filled in first, for example the dimension kind with the numbers A,C.
            throw new KDBizException(String.format(
                    ResManager.loadKDString("%1$s编号为[%2$s]的数据已存在。", "FAFAnalysisModelSaveOp_0", "macc-faf-opplugin"),
                    entryName,
                    String.join(",", duplicateNumbers)
            ));
        }
    }

}
