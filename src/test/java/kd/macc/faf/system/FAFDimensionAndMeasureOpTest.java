/*
 * Tests the dimension save and delete plug-ins and the measure save plug-in inside one analysis
 * system, saved before each test. Dimension and measure numbers may not clash within that system,
 * and a new dimension's fields are checked according to its type. Once a dimension is referenced,
 * its basic information and display fields are guarded, and its enum rows become fixed once a
 * model using it has data tables. Deleting refuses preset dimensions, removes the others and
 * removes their EPM mappings.
 */
package kd.macc.faf.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.faf.OperationTestBase;
import kd.macc.faf.enums.FAFWorkTaskTypeEnum;
import kd.macc.faf.system.opplugin.FAFDimensionDeleteOp;
import kd.macc.faf.system.opplugin.FAFDimensionSaveOp;
import kd.macc.faf.system.opplugin.FAFMeasureSaveOp;
import kd.macc.faf.util.FAFTableUtil;

class FAFDimensionAndMeasureOpTest extends OperationTestBase {

    private static final String DATABASE = "1";

    private static final String ASSISTANTDATA = "2";

    /**
     * Type codes passed as dimensiontype. A DENUMS dimension needs at least one row in
     * entryentityenums.
     */
    private static final String DENUMS = "3";

    private DynamicObject system;

    @BeforeEach
    void saveSystem() {
        system = saved("pa_analysissystem", "number", "S1");
        record("bd_customer", "name", "客户");
    }

    /** A dimension as its form gives it: one display field, no enum row. */
    private DynamicObject dimension(String number, String type) {
        DynamicObject dimension = record("pa_dimension", "number", number, "name", number, "system", system,
                "dimensiontype", type, "dimensionsource", record("bos_entityobject", "id", "bd_customer"));
        addRow(dimension, "dimensionentryentity", "fieldnumber", "name");
        // The enum entry is left with no rows, so a DENUMS dimension built here fails its enum
        // check unless a row is added.
        dimension.getDynamicObjectCollection("entryentityenums");
        return dimension;
    }

    private static String save(DynamicObject dimension) {
        return messages(run("save", new FAFDimensionSaveOp(), dimension));
    }

    @Test
    void presetDimensionIsNotDeletedOthersLoseTheirEpmMappings() {
        // isdefault true marks this dimension as preset, which the delete refuses.
        DynamicObject preset = saved("pa_dimension", "number", "org", "system", system, "isdefault", true);
        DynamicObject other = saved("pa_dimension", "number", "product", "system", system);
        saved("pa_dimensionmapping", "dimension", other, "fromservice", "EPM", "sourcemodel", 1L);
        // Only the EPM mapping of the deleted dimension is removed. The BCM one stays, as the
        // final assertion shows.
        saved("pa_dimensionmapping", "dimension", other, "fromservice", "BCM", "sourcemodel", 1L);

        // Both dimensions go in one call: the preset one produces an error and stays, while the
        // other is deleted.
        OperationResult result = run("delete", new FAFDimensionDeleteOp(), preset, other);
        assertEquals("预置维度不能被删除。", messages(result));
        assertNotNull(load(preset));
        assertNull(load(other));
        List<String> left = QueryServiceHelper.query("pa_dimensionmapping", "fromservice", null, null, 0).stream()
                .map(row -> row.getString("fromservice")).collect(Collectors.toList());
        assertEquals(List.of("BCM"), left);
    }

    @Test
    void measureGetsDefaultPrecisionAndNoNumberOfADimensionOfItsSystem() {
        DynamicObject measure = record("pa_measure", "number", "amount", "system", system);
        assertTrue(run("save", new FAFMeasureSaveOp(), measure).isSuccess());
        // No precision was given, so 2 is the default that the save filled in.
        assertEquals(2, load(measure).get("precision"));

        saved("pa_dimension", "number", "qty", "system", system);
        assertEquals("编号与该体系下的维度编号重复，请重新填写。",
                messages(run("save", new FAFMeasureSaveOp(), record("pa_measure", "number", "qty", "system", system))));
        DynamicObject otherSystem = saved("pa_analysissystem", "number", "S2");
        // The same number in a different system saves, so the clash check only looks within one
        // system.
        assertTrue(run("save", new FAFMeasureSaveOp(), record("pa_measure", "number", "qty", "system", otherSystem)).isSuccess());
    }

    @Test
    void newDimensionFieldChecks() {
        DynamicObject good = dimension("customer", DATABASE);
        assertTrue(run("save", new FAFDimensionSaveOp(), good).isSuccess());
        assertNotNull(load(good));

        DynamicObject noName = dimension("noname", DATABASE);
        noName.set("dimensionsource", record("bos_entityobject", "id", "bd_noname"));
        assertEquals("因该基础资料没有name属性，暂不支持配置对应的维度。", save(noName));
        saved("pa_measure", "number", "amount", "system", system);
        // A measure numbered amount already exists in this system, so a dimension may not take
        // that number.
        assertEquals("编号与该体系下的度量编号重复，请重新填写。", save(dimension("amount", ASSISTANTDATA)));
        DynamicObject noGroup = dimension("typed", ASSISTANTDATA);
        // A typefield is set without a matching value, giving the empty field-value error.
        noGroup.set("typefield", "f1");
        assertEquals("“字段值”不能空。", save(noGroup));
        DynamicObject noDisplay = dimension("bare", ASSISTANTDATA);
        // Clearing the only display row leaves none, which the save refuses.
        noDisplay.getDynamicObjectCollection("dimensionentryentity").clear();
        assertEquals("请填写“分析模型显示字段”。", save(noDisplay));
        assertEquals("请填写“entryentityenums”。", save(dimension("level", DENUMS)));
    }

    @Test
    void referencedDimensionKeepsItsBasicsAndFields() {
        DynamicObject customer = dimension("customer", DATABASE);
        DynamicObject group = saved("pa_dimension", "number", "g1", "system", system);
        customer.set("group", group);
        assertTrue(run("save", new FAFDimensionSaveOp(), customer).isSuccess());
        saved("pa_measure", "number", "m1", "dimension", customer);

        DynamicObject regrouped = load(customer);
        regrouped.set("group", saved("pa_dimension", "number", "g2", "system", system));
        // Changing group is accepted here, even with the measure above referring to this
        // dimension.
        assertTrue(run("save", new FAFDimensionSaveOp(), regrouped).isSuccess());

        // A model now uses the dimension as its org field. From here on, basic information such as
        // the number may not change.
        saved("pa_analysismodel", "number", "M", "orgfield", customer);
        DynamicObject renumbered = load(customer);
        renumbered.set("number", "client");
        assertEquals("维度已被引用，不允许修改基本信息。", save(renumbered));
        DynamicObject moreFields = load(customer);
        addRow(moreFields, "dimensionentryentity", "fieldnumber", "number");
        // Adding a display field to a referenced dimension is allowed. Removing one, tried next,
        // is not.
        assertTrue(run("save", new FAFDimensionSaveOp(), moreFields).isSuccess());
        DynamicObject fewerFields = load(customer);
        fewerFields.getDynamicObjectCollection("dimensionentryentity").remove(0);
        assertEquals("当前维度已被引用，分析模型显示字段允许新增，不允许删除。", save(fewerFields));
    }

    @Test
    void enumRowsOfADimensionInAModelWithTablesAreFixed() {
        DynamicObject level = dimension("level", DENUMS);
        addRow(level, "entryentityenums", "value", "A");
        assertTrue(run("save", new FAFDimensionSaveOp(), level).isSuccess());
        DynamicObject model = record("pa_analysismodel", "number", "M", "tablenumber", "T1");
        addRow(model, "dimension_entry", "dimension", level);
        // The model has a table number but no tables yet, so the enum change just below is still
        // accepted.
        SaveServiceHelper.save(new DynamicObject[]{model});

        DynamicObject changed = load(level);
        changed.getDynamicObjectCollection("entryentityenums").get(0).set("value", "B");
        assertTrue(run("save", new FAFDimensionSaveOp(), changed).isSuccess());
        FAFTableUtil.createOrDropTable((Long) model.getPkValue(), FAFWorkTaskTypeEnum.Create_Table_Task, "T1", "模型", false);
        // The same in-memory copy is edited again after createOrDropTable made the tables, and
        // this time the enum change is rejected.
        changed.getDynamicObjectCollection("entryentityenums").get(0).set("value", "C");
        assertEquals("维度已被分析模型引用并创建数据表，“枚举值选项表”不允许修改。", save(changed));
    }
}
