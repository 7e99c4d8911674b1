package kd.bos.entity.validate;

import java.util.function.Predicate;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.ExtendedDataEntity;

/** Stand-in for the platform's API (kd.bos): the required-field check, an error for each record whose field is empty. */
public class RequiredValidator extends AbstractValidator {
    private final String fieldName;
    private final String displayName;
    private final Predicate<Object> emptyTest;

    public RequiredValidator(IDataEntityProperty property, String fieldName, String displayName, Predicate<Object> emptyTest) {
        this.fieldName = fieldName;
        this.displayName = displayName;
        this.emptyTest = emptyTest;
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            if (emptyTest.test(dataEntity.getValue(fieldName))) {
                addErrorMessage(dataEntity, "请填写“" + displayName + "”。");
            }
        }
    }
}
