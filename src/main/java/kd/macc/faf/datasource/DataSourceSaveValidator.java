/*
 * Rejects a data source record that has both of these: a type code equal to the BCM enum's code
 * and the synctype flag set. Such a record must contain an entryentityfilterapi row whose
 * dimension number is Scenario and whose textfilter_tag is non-empty. validate passes each record
 * in dataEntities to validateEntry, which adds errors against that record instead of throwing.
 * Records of any other type, or with synctype off, skip every check.
 */
package kd.macc.faf.datasource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.macc.faf.enums.DataSourceTypeEnum;

public class DataSourceSaveValidator extends AbstractValidator {
    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity);
        }
    }

    private void validateEntry(ExtendedDataEntity dataEntity) {
        DynamicObject newEntity = dataEntity.getDataEntity();
        String datasourceType = newEntity.getString("datasource_type");
        boolean synctype = newEntity.getBoolean("synctype");
        if(DataSourceTypeEnum.BCM.getCode().equals(datasourceType)&&synctype){
            DynamicObjectCollection entryentity = newEntity.getDynamicObjectCollection("entryentityfilterapi");
            // Becomes true once any Scenario row is seen; if no row has that number, the same
            // message is added after the loop.
            boolean tagScenario=false;
            for(DynamicObject dyn:entryentity){
                String number = dyn.getString("bcmdimension.number");
                if("Scenario".equals(number)){
                    tagScenario = true;
                    String textfilterTag = dyn.getString("textfilter_tag");
                    if(StringUtils.isEmpty(textfilterTag)){
                        // Each Scenario row with an empty tag adds the message here, so two blank
                        // Scenario rows yield it twice.
                        this.addErrorMessage(dataEntity, ResManager.loadKDString("请输入情景维度的取数范围。", "DataSourceSaveValidator_0", "macc-faf-opplugin"));
                    }
                }
            }
            if(!tagScenario){
                this.addErrorMessage(dataEntity, ResManager.loadKDString("请输入情景维度的取数范围。", "DataSourceSaveValidator_0", "macc-faf-opplugin"));
            }
        }

    }

}
