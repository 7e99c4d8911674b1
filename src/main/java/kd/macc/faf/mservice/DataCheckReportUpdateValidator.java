/*
 * Runs a data check report update for each record during validation and turns failures into
 * validation errors on that record. A DataCheckReport is built from the record through
 * BusinessDynamicFactory and run by DataCheckReportRunnable. The runnable's onFail callback adds a
 * formatted "update failed" message.
 */
package kd.macc.faf.mservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.macc.faf.bservice.BusinessDynamicFactory;
import kd.macc.faf.bservice.check.DataCheckReport;
import kd.macc.faf.bservice.check.DataCheckReportRunnable;
import kd.macc.faf.bservice.check.ICheckReportCallBack;

/**
 * @Description:数据校验报告更新校验
 */
public class DataCheckReportUpdateValidator  extends AbstractValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity);
        }
    }

    private void validateEntry(ExtendedDataEntity dataEntity) {

        DynamicObject newEntity = dataEntity.getDataEntity();
        try {
            // When the record's type has no model property, the full record is reloaded from
            // faf_datacheckreport by primary key before the report is built.
            if(newEntity.getDataEntityType().getProperties().get("model")==null) {
                newEntity = BusinessDataServiceHelper.loadSingle(newEntity.getPkValue(),
                        "faf_datacheckreport");
            }
            DataCheckReport checkReport = BusinessDynamicFactory.createDataCheckReport(newEntity);
            DataCheckReportRunnable runnable = new DataCheckReportRunnable(checkReport);

            runnable.setCallBack(new ICheckReportCallBack() {
                @Override
                public void onFail(DataCheckReport report, String message) {
                    addErrorMessage(dataEntity, String.format(ResManager.loadKDString("更新失败，%s", "DataCheckReportUpdateValidator_0", "macc-faf-opplugin"),message));
                }
            });
            // run is called directly rather than on another thread, so the update work happens
            // inside validation.
            runnable.run();
        }catch (Exception ex){
            // Any exception, including one from loading or building the report, becomes an error
            // carrying its raw message.
            addErrorMessage(dataEntity, ex.getMessage());
        }
    }
}
