/*
 * Before the delete transaction runs, removes the generated forms tied to each analysis model
 * being deleted. For each valid record it loads only the model's table number, derives a main
 * entity number and a detail entity number from it, and deletes whichever of those forms passes
 * the metadata check. When the detail form is deleted, it also deletes every period lock row that
 * points at the model.
 */
package kd.macc.faf.system.opplugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.util.StringUtils;
import kd.macc.faf.util.AnalysisModelUtil;
import kd.macc.faf.util.CustomizedDynamicFormBuilderUtil;

public class FAFAnalysisModelDeleteOp extends AbstractOperationServicePlugIn {


    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {

        // Every valid entity is handled, and nothing happens when validation leaves none.
        List<ExtendedDataEntity> validExtDataEntities = e.getValidExtDataEntities();
        for (ExtendedDataEntity validExtDataEntity : validExtDataEntities) {
            // The bill key is turned into a Long through its string form, so a key whose text is
            // not a whole number throws here.
            Long primaryKey = Long.valueOf(validExtDataEntity.getBillPkId().toString());
            DynamicObject analysisModel = BusinessDataServiceHelper.loadSingle(primaryKey, "pa_analysismodel", "tablenumber");
            if (analysisModel != null) {
                String tableNumber = analysisModel.getString("tablenumber");
                // An empty table number gives nothing to derive entity numbers from, so that model
                // is skipped.
                if (StringUtils.isNotEmpty(tableNumber)) {
                    String entity = AnalysisModelUtil.buildEntityNumber(tableNumber);
                    String entity_detail = AnalysisModelUtil.buildDetailEntityNumber(tableNumber);
                    // The two checks are independent, so either form can be deleted without the
                    // other.
                    if (MetadataDao.checkNumber(entity)) {
                        CustomizedDynamicFormBuilderUtil.deleteForm(entity, true);
                    }
                    // Lock rows are cleared only inside this branch, so they are kept when the
                    // detail number fails the check.
                    if (MetadataDao.checkNumber(entity_detail)) {
                        CustomizedDynamicFormBuilderUtil.deleteForm(entity_detail, true);
                        //删除占用的表格锁定记录，可能删除多行，批量删除
                        DeleteServiceHelper.delete("pa_accperiodlock", new QFilter[]{new QFilter("analysismodel", "=", primaryKey)});
                    }
                }
            }
        }
    }

}
