/*
 * Validates a dimension before it is saved, adding error messages to each failing entity. For a
 * stored dimension that other data references, it loads the saved copy and locks a fixed set of
 * basic fields. Depending on the stored type, it then forbids removing display-field rows, or
 * forbids any change to enum rows once data tables have been created; any of these failures ends
 * checking for that entity. Otherwise the remaining checks add errors without stopping: a
 * base-data source needs a name property, the number must not clash with a measure in the same
 * system, a field value needs a group, and required entries must be filled.
 */
package kd.macc.faf.system.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.basedataref.BaseDataRefenceKey;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.RequiredValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataRefrenceHelper;
import kd.macc.faf.enums.FAFDimensionTypeEnum;
import kd.macc.faf.helper.FAFDimensionHelper;

/**
 * 分析维度保存校验 FAFDimensionSaveValidator
 */
public class FAFDimensionSaveValidator extends AbstractValidator{

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            validateEntry(dataEntity);
        }
    }

    private void validateEntry(ExtendedDataEntity dataEntity) {

        // 若维度被引用，不允许修改
        DynamicObject newEntity = dataEntity.getDataEntity();
        Long pkvalue = (Long) dataEntity.getBillPkId();
        // A positive key means a stored record, so the reference lock applies only to edits of
        // existing dimensions, not to new ones.
        if (pkvalue > 0 && BaseDataRefrenceHelper.isRefrenced(getEntityKey(), pkvalue)) {
            List<String> excludeFields = new ArrayList<>(2);
            List<BaseDataRefenceKey> allRefs = BaseDataRefrenceHelper.getAllRefs(getEntityKey(), pkvalue);
            // When the single referrer is a measure, the "group" field is unlocked; any other
            // referrer, or more than one, keeps every field in the set locked.
            if (!CollectionUtils.isEmpty(allRefs) && allRefs.size() == 1
                    && "pa_measure".equals(allRefs.get(0).getRefEntityKey())) {
                excludeFields.add("group");
            }
            // The stored copy is read with the same type as the incoming entity, so both sides
            // expose the same properties for comparison.
            DynamicObject oldEntity = BusinessDataServiceHelper.loadSingle(pkvalue, dataEntity.getDataEntity().getDynamicObjectType());
            boolean valid = this.valid(oldEntity, newEntity, excludeFields);
            if(!valid) {
                // Returning here skips every later check, so at most one reference error is
                // reported for this entity.
                this.addErrorMessage(dataEntity, ResManager.loadKDString("维度已被引用，不允许修改基本信息。", "FAFDimensionSaveValidator_0", "macc-faf-opplugin"));
                return;
            }

            // Because "dimensiontype" is in the locked set and never excluded, the stored type
            // here already equals the new one.
            String oldDimensionType = oldEntity.getString("dimensiontype");
            if(FAFDimensionTypeEnum.DATABASE.eqScene(oldDimensionType) || FAFDimensionTypeEnum.ASSISTANTDATA.eqScene(oldDimensionType)) {
                // 分析模型显示字段（展示字段可以新增，不允许删除）
                DynamicObjectCollection oldentry = oldEntity.getDynamicObjectCollection("dimensionentryentity");
                DynamicObjectCollection entry = newEntity.getDynamicObjectCollection("dimensionentryentity");
                // Adding display fields is allowed but removing them is not: stored fieldnumbers
                // A,B against new A,B,C passes, while new A,C fails.
                boolean validentry = valid(oldentry, entry);
                if(!validentry) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("当前维度已被引用，分析模型显示字段允许新增，不允许删除。", "FAFDimensionSaveValidator_1", "macc-faf-opplugin"));
                    return;
                }
            } else if (FAFDimensionTypeEnum.DENUMS.eqScene(oldDimensionType)) {
                // 若已关联分析模型并创建数据表，不允许编辑枚举值集合
                boolean alreadyCreateModeling = FAFDimensionHelper.dimensionAlreadyCreateModeling(pkvalue);
                // Enum rows are frozen only after an analysis model with data tables exists for
                // this dimension; before that, enum rows may still be edited.
                if (alreadyCreateModeling) {
                    DynamicObjectCollection oldentry = oldEntity.getDynamicObjectCollection("entryentityenums");
                    DynamicObjectCollection entry = newEntity.getDynamicObjectCollection("entryentityenums");
                    boolean isChange = isChange(oldentry, entry);
                    if(isChange) {
                        this.addErrorMessage(dataEntity, ResManager.loadKDString("维度已被分析模型引用并创建数据表，“枚举值选项表”不允许修改。", "FAFDimensionSaveValidator_2", "macc-faf-opplugin"));
                        return;
                    }
                }
            }
        }
        

        // 维度来源是否带name属性
        String dimensionType = (String) dataEntity.getValue("dimensiontype");
        if (FAFDimensionTypeEnum.DATABASE.eqScene(dimensionType)) {
            DynamicObject baseData = (DynamicObject) dataEntity.getValue("dimensionsource");
            boolean noName = true;
            // A missing source leaves noName true, so a base-data dimension without a source also
            // gets this error.
            if (baseData != null) {
                // The source's "id" is used as the entity type key, and that type must declare a
                // property named exactly "name".
                noName = EntityMetadataCache.getDataEntityType(baseData.getString("id")).getProperties()
                        .stream().map(IMetadata::getName).noneMatch(propName -> {
                    return "name".equals(propName);
                });
            }
            if (noName) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("因该基础资料没有name属性，暂不支持配置对应的维度。", "FAFDimensionSaveValidator_3", "macc-faf-opplugin"));
            }
        }
        
        Object dimensionNumber = dataEntity.getValue("number");
        DynamicObject system = (DynamicObject)dataEntity.getValue("system");

        // 校验维度编码是否与该体系下的度量编码重复
        QFilter qFilter = new QFilter("number", "=", dimensionNumber);
        qFilter.and("system", "=", system.getPkValue());
        // Matching requires both the same number and the same system, so the same number under
        // another system is accepted.
        boolean numberExists = QueryServiceHelper.exists("pa_measure", new QFilter[]{qFilter});
        if (numberExists) {
            String message = ResManager.loadKDString("编号与该体系下的度量编号重复，请重新填写。", "FAFDimensionSaveValidator_4", "macc-faf-opplugin");
            this.addErrorMessage(dataEntity, message);
        }
        
        // 校验字段值
        String value = (String)dataEntity.getValue("typefield");
        // A group is required only when "typefield" is filled; a null id and an id of 0 both count
        // as empty.
        if (StringUtils.isNotEmpty(value)) {
            Long group = (Long)dataEntity.getValue("group_id");
            if (group == null || group == 0L) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("“字段值”不能空。", "FAFDimensionSaveValidator_5", "macc-faf-opplugin"));
            }
        }

        // 维度表、辅助资料需填写分析模型显示字段；枚举需填写枚举值分录（必填字段）
        if (FAFDimensionTypeEnum.DATABASE.eqScene(dimensionType)
            || FAFDimensionTypeEnum.ASSISTANTDATA.eqScene(dimensionType)) {
            DynamicObjectCollection entryEntity = dataEntity.getDataEntity().getDynamicObjectCollection("dimensionentryentity");
            // Base-data and auxiliary-data dimensions need at least one display-field row.
            if (entryEntity.isEmpty()) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“分析模型显示字段”。", "FAFDimensionSaveValidator_6", "macc-faf-opplugin"));
            }
        } else if(FAFDimensionTypeEnum.DENUMS.eqScene(dimensionType)) {
            // 枚举值分录的必填校验
            EntryProp property = (EntryProp)newEntity.getDynamicObjectType().getProperty("entryentityenums");
            // The platform's required-field validator is reused for the enum entry, built from
            // that entry's own metadata and comparator.
            RequiredValidator validator = new RequiredValidator(property, property.getName(), property.getDisplayName().toString(), property.getValueComparator());
            List<Map<String, Object>> validationMeta = new ArrayList<>();
            ValidateContext validateContext = new ValidateContext(validationMeta, newEntity.getDataEntityType().getName(), "save", null);
            validator.setValidateContext(validateContext);
            // It checks only this entity under a "save" context with empty validation metadata,
            // and its errors are copied onto this validator below.
            validator.setDataEntities(new ExtendedDataEntity[]{dataEntity});
            validator.validate();
            ValidateResult validateResult = validator.getValidateResult();
            // Each error from the inner validator becomes a separate message on this entity.
            for (OperateErrorInfo info : validateResult.getAllErrorInfo()) {
                this.addErrorMessage(dataEntity, info.getMessage());
                
            }
            
        }
    }

    /**
     * Basic fields that may not change once a dimension is referenced; "group" is skipped when the
     * only referrer is a measure.
     */
    private static final Set<String> fields = new HashSet<>();
    static {
        fields.add("number"); //1.编码
        fields.add("system"); //2.分析维度所属体系
        fields.add("dimensiontype"); //3.分析维度类型
        fields.add("isdefault"); //4.是否默认
        fields.add("dimensionsource"); //5.维度来源
        fields.add("assistantsource"); //6.关联辅助资料类型
        fields.add("grouptype"); //7.分组类型
        fields.add("group"); //8.度量模型-字段值-度量
    }

    /**
     * Walks the stored type's properties and compares only names in the locked set that are not
     * excluded and are not entries. It returns false at the first differing value and true when
     * none differ.
     */
    private boolean valid(DynamicObject oldDyn, DynamicObject dyn, List<String> excludeFields) {
        DataEntityPropertyCollection properties = oldDyn.getDynamicObjectType().getProperties();

        for (IDataEntityProperty property : properties) {
            String propertyName = property.getName().toLowerCase();
            // Property names are lowercased before matching, so both lists must hold lowercase
            // names.
            if (!CollectionUtils.isEmpty(excludeFields) && excludeFields.contains(propertyName)) {
                continue;
            }

            if (!fields.contains(propertyName)) {
                continue;
            }

            if(property instanceof EntryProp) {
                continue;
            }

            boolean equals = false;
            if (property instanceof MuliLangTextProp) {
                // Multilingual text is compared by its string value, not by the underlying
                // multilingual object.
                equals = Objects.equals(oldDyn.getString(property), dyn.getString(property));
            } else {
                equals = myEquals(oldDyn.get(property), dyn.get(property));
            }

            if (!equals) {
                return false;
            }
        }

        return true;
    }

    /**
     * 带空值判断的对比
     */
    private boolean myEquals(Object oldValue, Object newValue) {
        // Empty string and null count as the same value: stored "" with new null is equal, but
        // stored null with new "x" is not.
        if (("".equals(oldValue) || (oldValue == null))) {
            return ("".equals(newValue) || (newValue == null));
        }

        return Objects.equals(oldValue, newValue);
    }

    /**
     * 如果老维度有字段在新维度的分录不存在的 校验失败
     */
    private boolean valid(DynamicObjectCollection oldcoll, DynamicObjectCollection ncoll) {
        // 字段新增后 分录会增加
        if (oldcoll.size() > ncoll.size()) {
            // Fewer new rows than stored rows means at least one row was removed.
            return false;
        }
        // 存在删除行则不允许
        if (ncoll.getDeleteRows().size() > 0) {
            // Rows flagged as deleted are rejected even when the row count did not drop.
            return false;
        }

        // 将新字段都收集起来，便于后续检查老字段是否都能在这里找到
        Set<String> newFieldNumbers = ncoll.stream().map(dynamicObject -> dynamicObject.getString("fieldnumber")).collect(Collectors.toSet());
        // Every stored fieldnumber must still appear among the new rows; duplicate new values
        // collapse in the set.
        for (DynamicObject o : oldcoll) {
            if (!newFieldNumbers.contains(o.getString("fieldnumber"))) {
                return false;
            }
        }
        // 所有老分录都能在新分录中找到
        return true;
    }

    /**
     * 新增、删除、修改 都算变化了
     */
    private boolean isChange(DynamicObjectCollection oldcoll, DynamicObjectCollection ncoll) {
        // 行数是否有变化
        if (oldcoll.size() != ncoll.size()) {
            // A different row count counts as a change before any row is inspected.
            return true;
        }
        // 变化类型
        if (ncoll.getInsertRows().size() > 0 || ncoll.getDeleteRows().size() > 0) {
            // Insert or delete flags count as a change even when the counts are equal.
            return true;
        }
        // 一行行比较
        DataEntityPropertyCollection properties = oldcoll.getDynamicObjectType().getProperties();
        // Rows are compared by position, so merely reordering equal rows is reported as a change.
        for (int i = 0; i < oldcoll.size(); i++) {
            DynamicObject o = oldcoll.get(i);
            DynamicObject n = ncoll.get(i);
            for (IDataEntityProperty property : properties) {
                // Every property of the stored row type is compared with Objects.equals, so a
                // single differing value counts as a change.
                if(!Objects.equals(o.get(property), n.get(property))) {
                    return true;
                }
            }
        }

        return false;
    }


}
