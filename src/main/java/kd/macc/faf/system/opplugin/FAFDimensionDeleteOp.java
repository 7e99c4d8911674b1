/*
 * Adds a delete validator keyed to the current entity. Once the delete transaction ends, it
 * removes the EPM dimension mappings for all deleted records by passing their ids together as one
 * set.
 */
package kd.macc.faf.system.opplugin;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.macc.faf.enums.OlapFromServiceEnum;
import kd.macc.faf.handle.DataImportFactoryBuilder;
import kd.macc.faf.system.validate.FAFDimensionDeleteValidator;

/**
 * 普通维度删除事务后处理
 *
 *
 */
public class FAFDimensionDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        String entityKey = this.billEntityType.getName();
        FAFDimensionDeleteValidator delVal = new FAFDimensionDeleteValidator();
        delVal.setEntityKey(entityKey);
        e.addValidator(delVal);
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // Primary keys are cast straight to Long, so this step expects Long keys. Duplicate keys
        // collapse into one entry in the set.
        Set<Long> ids = Arrays.stream(dataEntities).map(dynamicObject -> (Long) dynamicObject.getPkValue()).collect(Collectors.toSet());
        DataImportFactoryBuilder.deleteDimensionMapping(OlapFromServiceEnum.EPM, ids);
    }

}
