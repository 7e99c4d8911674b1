/*
 * Covers the data check plug-ins. Updating a report recounts, for each checked condition of its
 * rule, how many rows of the model's summary table fail that condition. The update fails when the
 * model has no data table. Saving a rule limits the number of condition rows, needs at least one
 * checked row and rejects one prompt mode under automatic run mode. checkedRule builds a rule
 * whose first row is a checked condition on one measure, and tests add further rows to it.
 */
package kd.macc.faf.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.faf.OperationTestBase;
import kd.macc.faf.enums.FAFWorkTaskTypeEnum;
import kd.macc.faf.util.AnalysisModelUtil;
import kd.macc.faf.util.FAFTableUtil;

class DataCheckOpTest extends OperationTestBase {

    /**
     * Run mode that the last rule-save case pairs with prompt mode "3", a combination the save
     * rejects.
     */
    private static final String AUTO_BY_REPLENISH_DATA = "2";

    private DynamicObject checkedRule(DynamicObject measure, String operator, int value) {
        DynamicObject rule = record("faf_datacheckrule", "number", "R", "runmode", "1");
        addRow(rule, "entryentity", "checked", true, "promptmode", "1", "measure", measure, "operator", operator, "value", new BigDecimal(value));
        return rule;
    }

    @Test
    void reportUpdateCountsSummaryRowsFailingEachCheckedCondition() {
        DynamicObject amount = saved("pa_measure", "number", "amount");
        DynamicObject model = record("pa_analysismodel", "number", "M", "tablenumber", "M1");
        addRow(model, "measure_entry", "measure", amount);
        SaveServiceHelper.save(new DynamicObject[]{model});
        // The summary table must exist before rows can be saved to the entity named by
        // buildEntityNumber("M1").
        FAFTableUtil.createOrDropTable((Long) model.getPkValue(), FAFWorkTaskTypeEnum.Create_Table_Task, "M1", "模型", false);
        // With amounts -5, 0, 7 and 12, two rows fail > 0 (-5 and 0) and one row fails <> 0 (the 0
        // row). These are the failcount values asserted below.
        for (int value : new int[]{-5, 0, 7, 12}) {
            saved(AnalysisModelUtil.buildEntityNumber("M1"), "amount", new BigDecimal(value));
        }
        DynamicObject rule = checkedRule(amount, ">", 0);
        addRow(rule, "entryentity", "checked", true, "measure", amount, "operator", "<>", "value", BigDecimal.ZERO);
        // An unchecked condition is not evaluated and gets no result row, so only two results are
        // expected.
        addRow(rule, "entryentity", "checked", false, "measure", amount, "operator", "<", "value", BigDecimal.ZERO);
        SaveServiceHelper.save(new DynamicObject[]{rule});
        DynamicObject report = saved("faf_datacheckreport", "number", "RPT", "model", model, "rule", rule);
        // A stale result row with count 99. After the update, the assertions expect only the two
        // recomputed rows, in rule order, with neither this row nor its count left.
        addRow(report, "entryentity", "measure", amount, "operator", "=", "value", BigDecimal.ONE, "failcount", 99L);

        assertTrue(run("update", new DataCheckReportUpdateOp(), report).isSuccess());
        DynamicObjectCollection results = load(report).getDynamicObjectCollection("entryentity");
        assertEquals(2, results.size());
        assertEquals(">", results.get(0).getString("operator"));
        assertEquals(2L, results.get(0).getLong("failcount"));
        assertEquals("<>", results.get(1).getString("operator"));
        assertEquals(1L, results.get(1).getLong("failcount"));
    }

    @Test
    void reportOfModelWithoutDataTableFails() {
        DynamicObject amount = saved("pa_measure", "number", "amount");
        // No createOrDropTable call is made for table number M2, so this model has no data table.
        DynamicObject model = saved("pa_analysismodel", "number", "M", "tablenumber", "M2");
        DynamicObject rule = checkedRule(amount, ">", 0);
        SaveServiceHelper.save(new DynamicObject[]{rule});
        DynamicObject report = saved("faf_datacheckreport", "model", model, "rule", rule);
        OperationResult result = run("update", new DataCheckReportUpdateOp(), report);
        assertEquals("更新失败，分析模型未创建数据表。", messages(result));
    }

    @Test
    void ruleSaveChecksItsConditions() {
        DynamicObject amount = saved("pa_measure", "number", "amount");
        assertTrue(run("save", new DataCheckRuleSaveOp(), checkedRule(amount, ">", 0)).isSuccess());

        DynamicObject tooMany = checkedRule(amount, ">", 0);
        // Twenty rows added to the one checked row make 21, one past the limit of 20. Unchecked
        // rows still count toward the limit.
        for (int i = 0; i < 20; i++) {
            addRow(tooMany, "entryentity", "checked", false);
        }
        assertEquals("规则信息分录中只允许添加20行校验条件。", messages(run("save", new DataCheckRuleSaveOp(), tooMany)));

        DynamicObject noneChecked = record("faf_datacheckrule", "number", "R");
        // A row exists but none is checked, which is a different error from having too many rows.
        addRow(noneChecked, "entryentity", "checked", false);
        assertEquals("请启用至少一行校验条件。", messages(run("save", new DataCheckRuleSaveOp(), noneChecked)));

        DynamicObject auto = checkedRule(amount, ">", 0);
        auto.set("runmode", AUTO_BY_REPLENISH_DATA);
        // This second checked row pairs prompt mode "3" with the automatic run mode. The first row
        // keeps prompt mode "1", so only this row triggers the error.
        addRow(auto, "entryentity", "checked", true, "promptmode", "3");
        assertEquals("当执行方式是“数据补录后自动校验”时，提示方式不能为“提示”，请修改。", messages(run("save", new DataCheckRuleSaveOp(), auto)));
    }
}
