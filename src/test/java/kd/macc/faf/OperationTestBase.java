/*
 * Shared helpers for operation tests: they build entity records from name/value pairs, save and
 * reload them through the platform's service helpers, and assemble a saved analysis model. They
 * also run an operation plug-in through executeOperate and join its error messages so tests can
 * assert on them. Every saving helper writes into MemoryStore, and load reads back from it by
 * primary key and entity name. The store is emptied before each test, so a test never sees records
 * saved by another test.
 */
package kd.macc.faf;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Records made as the platform's callers make them, and operations run through executeOperate. */
public abstract class OperationTestBase {

    @BeforeEach
    void emptyStore() {
        // JUnit runs this before a subclass's own @BeforeEach methods, so setup that a subclass
        // saves there survives into its tests.
        MemoryStore.clear();
    }

    /** A new record of the entity with the given name/value pairs. */
    protected static DynamicObject record(String entityName, Object... values) {
        DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
        // Values alternate name, value. An odd count throws ArrayIndexOutOfBoundsException on the
        // last name, and a non-String name throws ClassCastException.
        for (int i = 0; i < values.length; i += 2) {
            record.set((String) values[i], values[i + 1]);
        }
        return record;
    }

    protected static DynamicObject saved(String entityName, Object... values) {
        DynamicObject record = record(entityName, values);
        SaveServiceHelper.save(new DynamicObject[]{record});
        return record;
    }

    protected static DynamicObject load(DynamicObject record) {
        // Reads the stored copy by primary key and entity name, so the result shows what an
        // operation wrote, not the in-memory record. Tests assert null here to show that a record
        // was deleted.
        return BusinessDataServiceHelper.loadSingle(record.getPkValue(), record.getDataEntityType().getName());
    }

    protected static DynamicObject addRow(DynamicObject record, String entry, Object... values) {
        // The row is added only in memory. The parent must be saved afterwards for the row to be
        // stored.
        DynamicObject row = record.getDynamicObjectCollection(entry).addNew();
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        return row;
    }

    /** A saved analysis model of the system: dimensions org and period, measure amount. */
    protected static DynamicObject savedModel(DynamicObject system, String tableNumber) {
        // The dimensions and measure are saved first so that the model's references and entry rows
        // point at stored records. Org is added before period, so org is dimension_entry row 0 and
        // period is row 1; the template test relies on this order.
        DynamicObject org = saved("pa_dimension", "number", "org", "name", "组织", "system", system);
        DynamicObject period = saved("pa_dimension", "number", "period", "name", "期间", "system", system);
        DynamicObject amount = saved("pa_measure", "number", "amount", "name", "金额", "system", system);
        DynamicObject model = record("pa_analysismodel", "number", "M", "analysis_system", system, "tablenumber", tableNumber,
                "orgfield", org, "periodfield", period);
        addRow(model, "dimension_entry", "dimension", org);
        addRow(model, "dimension_entry", "dimension", period);
        addRow(model, "measure_entry", "measure", amount);
        SaveServiceHelper.save(new DynamicObject[]{model});
        return model;
    }

    protected static OperationResult run(String operationKey, AbstractOperationServicePlugIn plugIn, OperateOption option, DynamicObject... records) {
        // The entity name is taken from the first record, so all records must be of one entity and
        // at least one must be given. An empty array throws ArrayIndexOutOfBoundsException here.
        return OperationServiceHelper.executeOperate(operationKey, records[0].getDataEntityType().getName(), records, option, plugIn);
    }

    protected static OperationResult run(String operationKey, AbstractOperationServicePlugIn plugIn, DynamicObject... records) {
        return run(operationKey, plugIn, OperateOption.create(), records);
    }

    protected static String messages(OperationResult result) {
        // Joins the messages of all errors with newlines, in result order, so a test can compare
        // an exact sequence of errors. A result with no errors gives the empty string.
        return result.getAllErrorInfo().stream().map(OperateErrorInfo::getMessage).collect(Collectors.joining("\n"));
    }
}
