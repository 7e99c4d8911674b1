/*
 * Checks that saving a data source with sync enabled and type BCM requires a non-blank filter tag
 * on a Scenario dimension row. Sources with sync off, and EPM sources, save without that row.
 * Every source built here has an Entity filter row first, so a Scenario row, when added, is row 1.
 */
package kd.macc.faf.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.macc.faf.OperationTestBase;

class DataSourceSaveOpTest extends OperationTestBase {

    private static final String SCENARIO_MESSAGE = "请输入情景维度的取数范围。";

    private DynamicObject source(String type, String scenarioTag) {
        DynamicObject source = record("faf_datasource", "number", "DS", "datasource_type", type, "synctype", true);
        addRow(source, "entryentityfilterapi", "bcmdimension", record("bcm_dimension", "number", "Entity"), "textfilter_tag", "E1");
        // A null tag leaves the Scenario row out entirely. This separates the missing-row case
        // from the blank-tag case ("").
        if (scenarioTag != null) {
            addRow(source, "entryentityfilterapi", "bcmdimension", record("bcm_dimension", "number", "Scenario"), "textfilter_tag", scenarioTag);
        }
        return source;
    }

    @Test
    void bcmSourceWithScenarioRangeSaves() {
        DynamicObject source = source("BCM", "Actual");
        assertTrue(run("save", new DataSourceSaveOp(), source).isSuccess());
        assertEquals("Actual", load(source).getDynamicObjectCollection("entryentityfilterapi").get(1).getString("textfilter_tag"));
    }

    @Test
    void bcmSourceNeedsScenarioRangeOthersDoNot() {
        assertEquals(SCENARIO_MESSAGE, messages(run("save", new DataSourceSaveOp(), source("BCM", ""))));
        assertEquals(SCENARIO_MESSAGE, messages(run("save", new DataSourceSaveOp(), source("BCM", null))));
        DynamicObject noSync = source("BCM", null);
        // Same missing Scenario row as the failing case above, but with sync switched off the
        // check no longer applies and the save succeeds.
        noSync.set("synctype", false);
        assertTrue(run("save", new DataSourceSaveOp(), noSync).isSuccess());
        assertTrue(run("save", new DataSourceSaveOp(), source("EPM", null)).isSuccess());
    }
}
