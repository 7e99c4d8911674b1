/*
 * Tests the analysis model save and delete plug-ins and the imported-data delete plug-in, against
 * models whose data tables are made by FAFTableUtil. Deleting models removes their summary and
 * detail entity metadata and their period lock records, and leaves other models' locks alone.
 * Saving rejects a model with a repeated dimension or measure. Deleting detail rows subtracts
 * their amounts from the summary row with the same org and period, unless the row's period is
 * locked.
 */
package kd.macc.faf.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.faf.OperationTestBase;
import kd.macc.faf.enums.FAFWorkTaskTypeEnum;
import kd.macc.faf.system.opplugin.FAFAnalysisModelDeleteOp;
import kd.macc.faf.system.opplugin.FAFAnalysisModelSaveOp;
import kd.macc.faf.system.opplugin.FAFImportDataDeleteOp;
import kd.macc.faf.util.AnalysisModelUtil;
import kd.macc.faf.util.FAFTableUtil;

class FAFAnalysisModelOpTest extends OperationTestBase {

    private DynamicObject modelWithTables(String tableNumber) {
        DynamicObject model = savedModel(saved("pa_analysissystem", "number", "S1"), tableNumber);
        // Creates the summary and detail entities for the table number. The delete test checks
        // both are gone afterwards, and the import-data test saves rows to both.
        FAFTableUtil.createOrDropTable((Long) model.getPkValue(), FAFWorkTaskTypeEnum.Create_Table_Task, tableNumber, "模型", false);
        return model;
    }

    @Test
    void deletedModelsLoseTheirFormsAndPeriodLocks() {
        DynamicObject model = modelWithTables("T1");
        DynamicObject second = modelWithTables("T2");
        // A model with no tables whose lock must survive, showing that only the deleted models'
        // locks are removed.
        DynamicObject other = saved("pa_analysismodel", "number", "N");
        saved("pa_accperiodlock", "analysismodel", model, "period", "2026-01");
        saved("pa_accperiodlock", "analysismodel", second, "period", "2026-01");
        saved("pa_accperiodlock", "analysismodel", other, "period", "2026-01");

        assertTrue(run("delete", new FAFAnalysisModelDeleteOp(), model, second).isSuccess());
        assertNull(load(model));
        assertNull(load(second));
        for (String tableNumber : new String[]{"T1", "T2"}) {
            assertFalse(MetadataDao.checkNumber(AnalysisModelUtil.buildEntityNumber(tableNumber)));
            assertFalse(MetadataDao.checkNumber(AnalysisModelUtil.buildDetailEntityNumber(tableNumber)));
        }
        // Three locks were saved and two belong to the deleted models, so exactly one remains.
        assertEquals(1, QueryServiceHelper.query("pa_accperiodlock", "id", null, null, 0).size());
    }

    @Test
    void modelWithRepeatedDimensionOrMeasureIsNotSaved() {
        DynamicObject model = savedModel(saved("pa_analysissystem", "number", "S1"), "T1");
        // Editing a reloaded copy keeps the stored id, so the successful save changes the stored
        // name, as checked next.
        DynamicObject edited = load(model);
        edited.set("name", "新名称");
        assertTrue(run("save", new FAFAnalysisModelSaveOp(), edited).isSuccess());
        assertEquals("新名称", load(model).getString("name"));

        DynamicObject org = model.getDynamicObject("orgfield");
        // Org and the first measure are added a second time, giving one duplicate of each. Both
        // errors are reported, dimension first, joined by a newline.
        addRow(edited, "dimension_entry", "dimension", org);
        addRow(edited, "measure_entry", "measure", edited.getDynamicObjectCollection("measure_entry").get(0).get("measure"));
        assertEquals("维度编号为[org]的数据已存在。\n度量编号为[amount]的数据已存在。", messages(run("save", new FAFAnalysisModelSaveOp(), edited)));
        // The rejected save stores nothing, so the entry still holds only the two rows that
        // savedModel gave it.
        assertEquals(2, load(model).getDynamicObjectCollection("dimension_entry").size());
    }

    @Test
    void deletedDetailRowsComeOffTheSummaryUnlessTheirPeriodIsLocked() {
        DynamicObject model = modelWithTables("T1");
        String summaryEntity = AnalysisModelUtil.buildEntityNumber("T1");
        String detailEntity = AnalysisModelUtil.buildDetailEntityNumber("T1");
        // Two summary rows in the same period for different orgs. Only the O1 row matches the org
        // and period of the detail row being deleted.
        DynamicObject january = saved(summaryEntity, "org", "O1", "period", "2026-01", "amount", new BigDecimal("100"));
        DynamicObject otherOrg = saved(summaryEntity, "org", "O2", "period", "2026-01", "amount", new BigDecimal("40"));
        DynamicObject detail = saved(detailEntity, "org", "O1", "period", "2026-01", "amount", new BigDecimal("30.5"));
        // This detail row's period is locked just below, so its deletion is refused.
        DynamicObject locked = saved(detailEntity, "org", "O1", "period", "2026-02", "amount", new BigDecimal("5"));
        saved("pa_accperiodlock", "analysismodel", model, "period", "2026-02");
        OperateOption option = OperateOption.create();
        // The plug-in reads the model id from this option variable, passed as a string.
        option.setVariableValue("analysismodel", String.valueOf(model.getPkValue()));

        OperationResult result = run("delete", new FAFImportDataDeleteOp(), option, detail, locked);
        // Success with a message: the locked row is reported while the other row is still deleted.
        assertTrue(result.isSuccess());
        assertEquals("期间2026-02已锁定，不能删除数据。", messages(result));
        assertNull(load(detail));
        assertNotNull(load(locked));
        // 100 minus the deleted 30.5 gives 69.5. The O2 row keeps 40 because its org differs from
        // the detail row's org.
        assertEquals(new BigDecimal("69.5"), load(january).get("amount"));
        assertEquals(new BigDecimal("40"), load(otherOrg).get("amount"));
    }
}
