/*
 * Covers the sync data schema save plug-in for a schema that maps a data source onto the model
 * saved before each test. Dimension rows take either a source field (select type "1") or a mapping
 * relationship (type "2"). Measure rows, by select type, take a source measure, a constant or a
 * conditional value. The save checks that both entries exist and their rows are filled, that org
 * and period rows suit the source type, and that the source matches the import source recorded in
 * the model's dimension mappings.
 */
package kd.macc.faf.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.faf.OperationTestBase;
import kd.macc.faf.system.opplugin.FAFSyncDataSchemaSaveOp;

class FAFSyncDataSchemaSaveOpTest extends OperationTestBase {

    private static final String SOURCE_DIMENSION = "1";

    private static final String MAPPING = "2";

    private DynamicObject model;

    @BeforeEach
    void saveModel() {
        model = savedModel(saved("pa_analysissystem", "number", "S1"), "T1");
    }

    /** A schema whose org and period rows take source dimensions and whose one measure row a source measure. */
    private DynamicObject schema(String sourceType) {
        // moduleid 7 is the value the last test compares with sourcemodel in a dimension mapping.
        DynamicObject source = saved("faf_datasource", "number", "DS", "datasource_type", sourceType, "moduleid", 7L);
        DynamicObject schema = record("faf_syncdataschema", "datasource", source, "analysismodel", model);
        addRow(schema, "dimensionmapentry", "dimension", model.get("orgfield"), "dimensionselecttype", SOURCE_DIMENSION, "dimensionfield", "f_org");
        addRow(schema, "dimensionmapentry", "dimension", model.get("periodfield"), "dimensionselecttype", SOURCE_DIMENSION, "dimensionfield", "f_period");
        addRow(schema, "measuremapentry", "selecttype", "1", "measurefield", "f_amount");
        return schema;
    }

    private static String save(DynamicObject schema) {
        return messages(run("save", new FAFSyncDataSchemaSaveOp(), schema));
    }

    private static DynamicObject row(DynamicObject schema, String entry, int index) {
        return schema.getDynamicObjectCollection(entry).get(index);
    }

    @Test
    void goodSchemaSaves() {
        DynamicObject schema = schema("TEMPPORARY");
        assertTrue(run("save", new FAFSyncDataSchemaSaveOp(), schema).isSuccess());
        assertNotNull(load(schema));
    }

    @Test
    void mappingEntriesNeedTheirValues() {
        DynamicObject empty = schema("TEMPPORARY");
        empty.getDynamicObjectCollection("dimensionmapentry").clear();
        empty.getDynamicObjectCollection("measuremapentry").clear();
        assertEquals("维度映射内容为空，请录入。\n度量映射内容为空，请录入。", save(empty));

        DynamicObject rows = schema("TEMPPORARY");
        // The third dimension row uses select type "2" with no mapping relationship, so it is
        // reported as row 3.
        addRow(rows, "dimensionmapentry", "dimension", saved("pa_dimension", "name", "产品"), "dimensionselecttype", MAPPING);
        // The measure rows become: row 1 type "2" with no constant, row 2 empty type, row 3 type
        // "3" with no condition, row 4 type "4" with a field. Only rows 1 and 3 are reported,
        // after the dimension error.
        row(rows, "measuremapentry", 0).set("selecttype", "2");
        addRow(rows, "measuremapentry", "selecttype", "");
        addRow(rows, "measuremapentry", "selecttype", "3");
        addRow(rows, "measuremapentry", "selecttype", "4", "dimmeasurefield", "f_dim");
        assertEquals("第3行维度映射分录：映射关系不能为空。\n第1行度量映射：常量不能为空，请录入。\n第3行度量映射：条件取值不能为空，请录入。", save(rows));

        DynamicObject blank = schema("TEMPPORARY");
        // A null select type on the only measure row leaves no source measure, constant or
        // condition, which gives the all-empty error.
        row(blank, "measuremapentry", 0).set("selecttype", null);
        assertEquals("度量映射分录：数据源度量、常量、条件取值不能全部为空，请录入。", save(blank));
    }

    @Test
    void orgAndPeriodRowsFollowTheSourceType() {
        DynamicObject bcm = schema("BCM");
        // For a BCM source, a blank org field is accepted only when a mapping relationship is set
        // instead, as the next two lines show.
        row(bcm, "dimensionmapentry", 0).set("dimensionfield", "");
        assertEquals("维度映射分录：组织的数据源维度和映射关系不允许全为空。", save(bcm));
        row(bcm, "dimensionmapentry", 0).set("mappingrelationship", saved("pa_mapping", "number", "MR"));
        assertTrue(run("save", new FAFSyncDataSchemaSaveOp(), bcm).isSuccess());

        DynamicObject temporary = schema("TEMPPORARY");
        // For TEMPPORARY, the org row needs a source field, and the period row, once switched to
        // mapping, needs a relationship. Both errors come out in row order.
        row(temporary, "dimensionmapentry", 0).set("dimensionfield", null);
        row(temporary, "dimensionmapentry", 1).set("dimensionselecttype", MAPPING);
        assertEquals("维度映射分录：组织的数据源维度不允许为空。\n维度映射分录：期间的映射关系不允许为空。", save(temporary));
        // An empty select type on the org row turns its error into the unsupported-type one, while
        // the period error stays the same.
        row(temporary, "dimensionmapentry", 0).set("dimensionselecttype", "");
        assertEquals("维度映射分录：组织的数据源维度不支持当前取值类型。\n维度映射分录：期间的映射关系不允许为空。", save(temporary));

        DynamicObject inventory = schema("INV_PERIODBALANCE");
        // Both fields are blank, yet only org is reported, so for INV_PERIODBALANCE a blank period
        // field passes.
        row(inventory, "dimensionmapentry", 0).set("dimensionfield", "");
        row(inventory, "dimensionmapentry", 1).set("dimensionfield", "");
        assertEquals("维度映射分录：组织的数据源维度不允许为空。", save(inventory));
    }

    @Test
    void sourceMustComeFromTheModelsImportSystem() {
        // sourcemodel 7 equals the source's moduleid, so only the service differs: a BCM mapping
        // against an EPM source.
        DynamicObject mapping = saved("pa_dimensionmapping", "dimension", model.get("orgfield"), "fromservice", "BCM", "sourcemodel", 7L);
        assertEquals("数据源和分析模型中的维度/度量的导入来源系统不一致，请重新选择。", save(schema("EPM")));
        mapping.set("fromservice", "EPM");
        // The service now matches, but 8 differs from moduleid 7, which gives the second mismatch
        // message instead.
        mapping.set("sourcemodel", 8L);
        SaveServiceHelper.update(mapping);
        assertEquals("数据源和分析模型中的维度/度量的导入来源体系不一致，请重新选择。", save(schema("EPM")));
        // With sourcemodel 0 the source is accepted, so the save succeeds.
        mapping.set("sourcemodel", 0L);
        SaveServiceHelper.update(mapping);
        assertTrue(run("save", new FAFSyncDataSchemaSaveOp(), schema("EPM")).isSuccess());
    }
}
