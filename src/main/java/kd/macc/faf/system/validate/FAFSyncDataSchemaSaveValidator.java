/*
 * Validates a data sync schema before it is saved. For each entity, validate() runs the dimension
 * mapping checks, then the measure mapping checks, then a check that the data source and the
 * analysis model come from the same import source system and model. Problems are recorded with
 * addErrorMessage instead of being thrown, so a single save can report several errors. The
 * dimension check and the system-source check both read the id of the referenced analysis model,
 * and both use the data source reference as well.
 */
package kd.macc.faf.system.validate;

import java.util.Objects;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.util.StringUtils;
import kd.macc.faf.datasync.BusinessDynamicObjectFactory;
import kd.macc.faf.datasync.exec.data.DataSyncModel;
import kd.macc.faf.enums.DataSourceTypeEnum;
import kd.macc.faf.enums.DimensionSelectTypeEnum;
import kd.macc.faf.enums.ImportSystemSourceTypeEnum;
import kd.macc.faf.enums.SelectTypeEnum;
import kd.macc.faf.helper.FAFAnalysisModelHelper;
import kd.macc.faf.helper.FAFDataSourceConfigHelper;
import kd.macc.faf.model.impl.DataSourceConfigModel;
import kd.macc.faf.olap.driver.bcm.BcmOlapRequestParam;
import kd.macc.faf.olap.driver.epm.EpmOlapRequestParam;

public class FAFSyncDataSchemaSaveValidator extends AbstractValidator {

    /**
     * 校验维度映射分录、度量映射分录以及数据源与分析模型的导入来源系统是否一致
     */
    @Override
    public void validate() {
        // The three checks run independently for each entity. An early return inside one check,
        // such as for an empty entry list, does not stop the others.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            validateDimensionEntry(dataEntity);
            validateMeasureEntry(dataEntity);
            validateSystemSource(dataEntity);
        }

    }

    private void validateSystemSource(ExtendedDataEntity dataEntity) {
        // The data source configuration is loaded by id, and the source model id and source system
        // are taken from its OLAP request parameter. The cast to the EPM or BCM parameter class
        // depends on the data source type chosen in the switch.
        DynamicObject dataSource = (DynamicObject) dataEntity.getValue("datasource");
        DataSourceConfigModel dataSourceConfigModel = FAFDataSourceConfigHelper
            .getDataSource(dataSource.getLong("id"));

        Long dataSourceModelId;
        ImportSystemSourceTypeEnum dataSourceSystemSourceTypeEnum;
        // Only EPM and BCM data sources carry a source system and model id. Every other type
        // returns here, so no system-source check is done for it.
        switch (dataSourceConfigModel.getDataSourceTypeEnum()) {
            case EPM:
                EpmOlapRequestParam epmOlapRequestParam = (EpmOlapRequestParam)dataSourceConfigModel.getOlapRequestParam();
                dataSourceModelId = epmOlapRequestParam.getModuleId();
                dataSourceSystemSourceTypeEnum = ImportSystemSourceTypeEnum.EPM;
                break;
            case BCM:
                BcmOlapRequestParam bcmOlapRequestParam = (BcmOlapRequestParam)dataSourceConfigModel.getOlapRequestParam();
                dataSourceModelId = bcmOlapRequestParam.getModuleId();
                dataSourceSystemSourceTypeEnum = ImportSystemSourceTypeEnum.BCM;
                break;
            default:
                return;
        }

        // 分析模型中的系统来源
        long currentAnaSystemModelId = ((DynamicObject) dataEntity.getValue("analysismodel")).getLong("id");
        // The tuple holds the model's source system in item1 and its source model id in item2.
        Tuple<ImportSystemSourceTypeEnum, Long> modelSystemSourceInfo = FAFAnalysisModelHelper
            .getModelSystemSourceInfo(currentAnaSystemModelId);
        // A null tuple means the analysis model has no source system recorded, so there is nothing
        // to compare against.
        if (modelSystemSourceInfo != null) {
            // 数据源和模型类型是否一致
            if (dataSourceSystemSourceTypeEnum != modelSystemSourceInfo.item1) {
                this.addErrorMessage(dataEntity,
                    ResManager.loadKDString("数据源和分析模型中的维度/度量的导入来源系统不一致，请重新选择。",
                        "FAFSyncDataSchemaSaveValidator_10", "macc-faf-opplugin"));
            }

            // 模型id是否一致
            if(dataSourceModelId != 0 && modelSystemSourceInfo.item2!=0 && !dataSourceModelId.equals(modelSystemSourceInfo.item2)) {
                // A model id of zero on either side counts as unset. An error is reported only
                // when both ids are nonzero and differ. For example, 0 against 42 passes, while 41
                // against 42 fails.
                this.addErrorMessage(dataEntity,
                    ResManager.loadKDString("数据源和分析模型中的维度/度量的导入来源体系不一致，请重新选择。",
                        "FAFSyncDataSchemaSaveValidator_11", "macc-faf-opplugin"));
            }
        }
    }

    private void validateMeasureEntry(ExtendedDataEntity dataEntity) {
        // Every measure row is checked by its select type. The mapped value that the type calls
        // for must be filled in.
        DynamicObjectCollection entityEntry = (DynamicObjectCollection) dataEntity.getValue("measuremapentry");
        if (entityEntry == null || entityEntry.isEmpty()) {
            this.addErrorMessage(dataEntity,
                ResManager.loadKDString("度量映射内容为空，请录入。", "FAFSyncDataSchemaSaveValidator_0", "macc-faf-opplugin"));
            return;
        }

        // index counts every row, including skipped ones, so it gives the 1-based row number used
        // in the messages. emptyCount counts the rows that have no select type.
        int index = 0;
        int emptyCount = 0;
        for (DynamicObject row : entityEntry) {
            String selectType = row.getString("selecttype");
            // index is incremented before the empty-type skip, so row numbers in later messages
            // still match the row positions.
            index++;
            if (StringUtils.isEmpty(selectType)) {
                emptyCount++;
                continue;
            }
            // Each select type reads a different column and produces its own message. If the
            // chosen column is empty, that message is added.
            SelectTypeEnum selectTypeEnum = SelectTypeEnum.getEnum(selectType);
            String mappingStr = "", message = "";
            switch (selectTypeEnum) {
                case MEASUREFIELD:
                    mappingStr = row.getString("measurefield");
                    message = String.format(ResManager.loadKDString("第%d行度量映射：数据源度量不能为空，请录入。", "FAFSyncDataSchemaSaveValidator_1", "macc-faf-opplugin"), index);
                    break;
                case CONSTANT:
                    mappingStr = row.getString("measuredefaultvalue");
                    message = String.format(ResManager.loadKDString("第%d行度量映射：常量不能为空，请录入。", "FAFSyncDataSchemaSaveValidator_2", "macc-faf-opplugin"), index);
                    break;
                case CONDITION:
                    mappingStr = row.getString("condition_tag");
                    message = String.format(ResManager.loadKDString("第%d行度量映射：条件取值不能为空，请录入。", "FAFSyncDataSchemaSaveValidator_3", "macc-faf-opplugin"), index);
                    break;
                case DIMMEASUREFIELD:
                    mappingStr = row.getString("dimmeasurefield");
                    message = String.format(ResManager.loadKDString("第%d行度量映射：数据源维度不能为空，请录入。", "FAFSyncDataSchemaSaveValidator_13", "macc-faf-opplugin"), index);
                    break;
            }
            if (StringUtils.isEmpty(mappingStr)) {
                this.addErrorMessage(dataEntity, message);
            }
        }
        // After the loop, index equals the row count, which is at least one because an empty entry
        // already returned. If all rows lacked a select type, the two counts match and one error
        // covers the whole entry. For example, three blank rows give 3 == 3.
        if (emptyCount == index) {
            this.addErrorMessage(dataEntity, ResManager
                .loadKDString("度量映射分录：数据源度量、常量、条件取值不能全部为空，请录入。", "FAFSyncDataSchemaSaveValidator_4", "macc-faf-opplugin"));
        }
    }

    private void validateDimensionEntry(ExtendedDataEntity dataEntity) {
        // Dimension rows for the organisation and period dimensions are checked according to the
        // data source type. Any other dimension row only needs a mapping relationship when its
        // select type is MAPPING.
        DynamicObjectCollection entityEntry = (DynamicObjectCollection) dataEntity.getValue("dimensionmapentry");
        if (entityEntry == null || entityEntry.isEmpty()) {
            this.addErrorMessage(dataEntity,
                ResManager.loadKDString("维度映射内容为空，请录入。", "FAFSyncDataSchemaSaveValidator_7", "macc-faf-opplugin"));
            return;
        }

        long modelPkvalue = ((DynamicObject) dataEntity.getValue("analysismodel")).getLong("id");
        // The sync model built from the analysis model supplies the organisation and period
        // fields. Their ids are used to pick out those two special dimension rows.
        DataSyncModel syncModel = BusinessDynamicObjectFactory.createDataSyncModel(modelPkvalue);

        // Row numbers here start at 1, and index advances at the end of each loop pass.
        int index = 1;
        DynamicObject dataSource = (DynamicObject) dataEntity.getValue("datasource");
        // 数据源类型
        DataSourceTypeEnum dataSourceTypeEnum =
            DataSourceTypeEnum.getEnum(dataSource.getString("datasource_type"));
        for (DynamicObject row : entityEntry) {
            DynamicObject dimension = row.getDynamicObject("dimension");
            String dimensionSelectType = row.getString("dimensionselecttype");
            Object dimPk = dimension.get("id");
            // Objects.equals compares the row's dimension id with the ids of the organisation and
            // period fields.
            if (!Objects.equals(dimPk, syncModel.getOrgField().get("id"))
                && !Objects.equals(dimPk, syncModel.getPeriodField().get("id"))) {
                // 非组织、期间维度：取值方式为映射时，映射关系必录
                if (StringUtils.isNotEmpty(dimensionSelectType)
                    && DimensionSelectTypeEnum.getEnumByCode(dimensionSelectType) == DimensionSelectTypeEnum.MAPPING
                    && row.getDynamicObject("mappingrelationship") == null) {
                    this.addErrorMessage(dataEntity, String.format(
                        ResManager.loadKDString("第%d行维度映射分录：映射关系不能为空。",
                            "FAFSyncDataSchemaSaveValidator_18", "macc-faf-opplugin"),
                        index));
                }
            } else {
                // 组织维度、期间维度按数据源类型校验
                switch (dataSourceTypeEnum) {
                    // For BCM and EPM sources, either a source dimension field or a mapping
                    // relationship is enough. The error is raised only when both are missing, and
                    // the message names the dimension instead of the row.
                    case BCM:
                    case EPM:
                        if (StringUtils.isEmpty(row.getString("dimensionfield"))
                            && row.getString("mappingrelationship") == null) {
                            this.addErrorMessage(dataEntity, String.format(
                                ResManager.loadKDString("维度映射分录：%s的数据源维度和映射关系不允许全为空。",
                                    "FAFSyncDataSchemaSaveValidator_12", "macc-faf-opplugin"),
                                dimension.getString("name")));
                        }
                        break;
                    // For this source type, the select type decides which value is required.
                    // SOURCE_DIMENSION needs dimensionfield, and MAPPING needs
                    // mappingrelationship. Any other code, including an empty one, is reported as
                    // an unsupported select type.
                    case TEMPPORARY:
                        if (DimensionSelectTypeEnum.SOURCE_DIMENSION.getCode().equals(dimensionSelectType)) {
                            if (StringUtils.isEmpty(row.getString("dimensionfield"))) {
                                this.addErrorMessage(dataEntity, String
                                    .format(ResManager.loadKDString("维度映射分录：%s的数据源维度不允许为空。",
                                        "FAFSyncDataSchemaSaveValidator_5", "macc-faf-opplugin"), dimension.getString("name")));
                            }
                        } else if (DimensionSelectTypeEnum.MAPPING.getCode().equals(dimensionSelectType)){
                            Object mappingRelationship = row.get("mappingrelationship");
                            if (mappingRelationship == null) {
                                this.addErrorMessage(dataEntity, String.format(
                                    ResManager.loadKDString("维度映射分录：%s的映射关系不允许为空。",
                                        "FAFSyncDataSchemaSaveValidator_15", "macc-faf-opplugin"),
                                    dimension.getString("name")));
                            }
                        } else {
                            this.addErrorMessage(dataEntity, String.format(
                                ResManager.loadKDString("维度映射分录：%s的数据源维度不支持当前取值类型。",
                                    "FAFSyncDataSchemaSaveValidator_16", "macc-faf-opplugin"),
                                dimension.getString("name")));
                        }
                        break;
                    // For INV_PERIODBALANCE, only the organisation row must have a source
                    // dimension field. The period row is exempt.
                    case INV_PERIODBALANCE:
                        // 期间维度无需判断
                        if (!Objects.equals(dimPk, syncModel.getPeriodField().get("id"))
                            && StringUtils.isEmpty(row.getString("dimensionfield"))) {
                            this.addErrorMessage(dataEntity, String
                                .format(ResManager.loadKDString("维度映射分录：%s的数据源维度不允许为空。",
                                    "FAFSyncDataSchemaSaveValidator_5", "macc-faf-opplugin"), dimension.getString("name")));
                        }
                        break;
                    // Every other data source type requires a source dimension field for both the
                    // organisation row and the period row.
                    default:
                        if (StringUtils.isEmpty(row.getString("dimensionfield"))) {
                            this.addErrorMessage(dataEntity, String
                                .format(ResManager.loadKDString("维度映射分录：%s的数据源维度不允许为空。",
                                    "FAFSyncDataSchemaSaveValidator_5", "macc-faf-opplugin"), dimension.getString("name")));
                        }
                        break;
                }
            }
            // index is advanced once per row, after all checks, so a row's messages use its own
            // 1-based number.
            index++;

        }
    }
}
