/*
 * Drives two platform operations the way an outside caller would. It saves an analysis system
 * first, so the measure and dimension records that follow point to a stored parent. It runs the
 * pa_measure save operation with FAFMeasureSaveOp on a measure that has no precision, then reloads
 * the record and prints whatever precision was stored. Finally it saves a dimension flagged
 * isdefault and runs the delete operation with FAFDimensionDeleteOp, printing the first error
 * message of the result.
 */
package kd.macc.faf.example;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.faf.system.opplugin.FAFDimensionDeleteOp;
import kd.macc.faf.system.opplugin.FAFMeasureSaveOp;

/**
 * Plays a caller of the platform: saves a measure with no precision, then tries to delete a
 * preset dimension.
 */
public class FAFExample {

    public static void main(String[] args) {
        DynamicObject system = record("pa_analysissystem", "FAF01");
        SaveServiceHelper.save(new DynamicObject[]{system});

        DynamicObject measure = record("pa_measure", "amount");
        measure.set("system", system);
        OperationServiceHelper.executeOperate("save", "pa_measure", new DynamicObject[]{measure}, OperateOption.create(), new FAFMeasureSaveOp());
        // Reloading from storage shows the precision as it was persisted by the save operation,
        // not the value held in memory.
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(measure.getPkValue(), "pa_measure");
        System.out.println("Stored precision of measure amount: " + stored.get("precision"));

        DynamicObject dimension = record("pa_dimension", "org");
        dimension.set("system", system);
        dimension.set("isdefault", true);
        // The dimension is stored before the delete operation runs, so the delete acts on a
        // persisted record.
        SaveServiceHelper.save(new DynamicObject[]{dimension});
        OperationResult result = OperationServiceHelper.executeOperate("delete", "pa_dimension", new DynamicObject[]{dimension}, OperateOption.create(), new FAFDimensionDeleteOp());
        // Only the first entry of the operation's error list is printed.
        System.out.println("Delete preset dimension org: " + result.getAllErrorInfo().get(0).getMessage());
    }

    /**
     * Builds an unsaved record of the given entity with number and name both set to the code; e.g.
     * record("pa_measure", "amount") gives number "amount" and name "amount".
     */
    private static DynamicObject record(String entityName, String number) {
        DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
        record.set("number", number);
        record.set("name", number);
        return record;
    }
}
