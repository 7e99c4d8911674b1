/*
 * Covers the analysis system save plug-in: number format limits, refusal of batches and creation
 * by template. When the bytemplate option is set, the allowed number length drops by two. Saving
 * by template copies the system numbered defaulttempalte: its model, dimensions and measure are
 * copied into the new system. The copied model takes the new system's number and name as its table
 * number and name, and its tables are created. The result's show parameters report whether tables
 * were made, plus the system id and model id.
 */
package kd.macc.faf.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.faf.OperationTestBase;
import kd.macc.faf.system.opplugin.FAFAnalysisSystemSaveOp;
import kd.macc.faf.util.AnalysisModelUtil;

class FAFAnalysisSystemSaveOpTest extends OperationTestBase {

    private static final String NUMBER_MESSAGE = "编号必须由字母、下划线或数字组成，但第一个字符必须为字母，且总长度在19个字符以内。";

    private static final String TEMPLATE_NUMBER_MESSAGE = "按模板新增体系,编号必须由字母、下划线或数字组成，但第一个字符必须为字母，且总长度在17个字符以内。";

    private static OperateOption byTemplate() {
        OperateOption option = OperateOption.create();
        option.setVariableValue("bytemplate", "true");
        return option;
    }

    private static OperationResult save(String number, OperateOption option) {
        return run("save", new FAFAnalysisSystemSaveOp(), option, record("pa_analysissystem", "number", number, "name", number));
    }

    @Test
    void numberRulesAndOneSystemAtATime() {
        // A plus 18 more characters makes 19, the longest number the plain limit allows. The next
        // case adds one character for 20.
        assertTrue(save("A123456789_12345678", OperateOption.create()).isSuccess());
        assertEquals(NUMBER_MESSAGE, messages(save("A123456789_123456789", OperateOption.create())));
        // Starts with a digit, so it fails whatever its length.
        assertEquals(NUMBER_MESSAGE, messages(save("1ABC", OperateOption.create())));
        // 18 characters: within the plain limit of 19 but over the template limit of 17.
        assertEquals(TEMPLATE_NUMBER_MESSAGE, messages(save("A123456789_1234567", byTemplate())));

        // Two records in one call are refused as a whole. The exists check shows that even the
        // first record was not stored.
        OperationResult batch = run("save", new FAFAnalysisSystemSaveOp(),
                record("pa_analysissystem", "number", "S1"), record("pa_analysissystem", "number", "S2"));
        assertEquals("分析体系不支持批量保存。", messages(batch));
        assertFalse(QueryServiceHelper.exists("pa_analysissystem", new QFilter("number", "=", "S1").toArray()));
    }

    @Test
    void systemByTemplateCopiesTheTemplateAndMakesTheModelTables() {
        DynamicObject template = saved("pa_analysissystem", "number", "defaulttempalte", "name", "模板");
        DynamicObject templateModel = savedModel(template, "defaulttempalte");
        DynamicObject system = record("pa_analysissystem", "number", "Sales", "name", "销售分析");

        OperationResult result = run("save", new FAFAnalysisSystemSaveOp(), byTemplate(), system);
        assertTrue(result.isSuccess(), messages(result));
        DynamicObjectCollection models = QueryServiceHelper.query("pa_analysismodel", "id",
                new QFilter("analysis_system", "=", system.getPkValue()).toArray(), null, 0);
        assertEquals(1, models.size());
        // load needs only the id and the entity type, so a bare record holding the queried id
        // reloads the full model.
        DynamicObject model = load(record("pa_analysismodel", "id", models.get(0).get("id")));
        assertEquals("Sales", model.getString("tablenumber"));
        assertEquals("销售分析", model.getString("tablename"));
        // The model's org dimension belongs to the new system, so it is a copy rather than the
        // template's own, as the differing orgfield ids below confirm.
        assertEquals(system.getPkValue(), model.getDynamicObject("orgfield").getDynamicObject("system").getPkValue());
        assertNotEquals(templateModel.get("orgfield_id"), model.get("orgfield_id"));
        // Copied entry rows point at the copies: periodfield and dimension_entry row 1, both the
        // period dimension, hold the same new id.
        assertEquals(model.get("periodfield_id"), model.getDynamicObjectCollection("dimension_entry").get(1).get("dimension_id"));
        assertTrue(QueryServiceHelper.exists("pa_measure", new QFilter("system", "=", system.getPkValue()).toArray()));
        // The template still owns its two dimensions, so copying did not move them.
        assertEquals(2, QueryServiceHelper.query("pa_dimension", "id", new QFilter("system", "=", template.getPkValue()).toArray(), null, 0).size());
        assertTrue(MetadataDao.checkNumber(AnalysisModelUtil.buildEntityNumber("Sales")));
        assertTrue(MetadataDao.checkNumber(AnalysisModelUtil.buildDetailEntityNumber("Sales")));
        // createTabelFlag is "true" when this save made the tables. The next test shows "false"
        // when the tables already existed.
        assertEquals(Map.of("createTabelFlag", "true", "systemId", String.valueOf(system.getPkValue()), "modelId", String.valueOf(model.getPkValue())),
                result.getInteractionContext().getCustShowParameter());
    }

    @Test
    void modelWhoseTablesExistAlreadyKeepsNoTableNumber() {
        savedModel(saved("pa_analysissystem", "number", "defaulttempalte"), "defaulttempalte");
        assertTrue(save("Sales", byTemplate()).isSuccess());
        // The second number differs from the first only in letter case. The test expects this save
        // to succeed without making tables, reporting "false" and leaving the model's table number
        // as a single space.
        OperationResult again = save("SALES", byTemplate());
        assertTrue(again.isSuccess());
        Map<String, String> parameters = again.getInteractionContext().getCustShowParameter();
        assertEquals("false", parameters.get("createTabelFlag"));
        assertEquals(" ", load(record("pa_analysismodel", "id", Long.valueOf(parameters.get("modelId")))).getString("tablenumber"));
    }

    @Test
    void systemByTemplateNeedsTheTemplate() {
        OperationResult result = save("Sales", byTemplate());
        assertEquals("编号为defaulttempalte的模板体系不存在。", messages(result));
        // A null filter matches any system, so this shows that nothing at all was saved.
        assertFalse(QueryServiceHelper.exists("pa_analysissystem", null));
    }
}
