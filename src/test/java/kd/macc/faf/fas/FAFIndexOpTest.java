/*
 * Exercises the index save and delete plug-ins. A composite index (category "2") must have a
 * non-blank, well-formed formula whose operands are numbers of stored indexes. A simple index's
 * formula is not checked. Deleting refuses indexes referenced by a report and removes the others
 * in the same call.
 */
package kd.macc.faf.fas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.macc.faf.OperationTestBase;

class FAFIndexOpTest extends OperationTestBase {

    private static final String COMPOSITE = "2";

    private DynamicObject composite(String formula) {
        // Precision is set to null explicitly so the first test can show that saving a composite
        // index leaves it null.
        return record("faf_index", "number", "C", "name", "复合", "category", COMPOSITE, "formula", formula, "precision", null);
    }

    @Test
    void compositeIndexWithGoodFormulaSavesAndKeepsPrecisionEmpty() {
        saved("faf_index", "number", "A", "name", "收入", "category", "1");
        saved("faf_index", "number", "B_2", "name", "成本", "category", "1");
        // A and B_2 name the two indexes saved above, and 100.5 is a numeric literal. The formula
        // therefore covers subtraction, division, multiplication, parentheses, an underscore in a
        // number and a decimal constant.
        DynamicObject index = composite("(A - B_2) / A * 100.5");
        assertTrue(run("save", new FAFIndexSaveOp(), index).isSuccess());
        assertNull(index.get("precision"));
        assertNotNull(load(index));
    }

    @Test
    void compositeFormulaMustBeGivenWellFormedAndNameOtherIndexes() {
        saved("faf_index", "number", "A", "name", "收入", "category", "1");
        assertEquals("“计算公式”不能为空。", messages(run("save", new FAFIndexSaveOp(), composite("  "))));
        // Each string fails differently: a trailing operator, an unclosed parenthesis, two
        // operands with no operator, a close before an open, the unsupported % and empty
        // parentheses. The string doubles as the assertion message, so a failure names its case.
        for (String bad : new String[]{"A +", "(A * 2", "A 2", "A ) + (1", "A % 2", "()"}) {
            assertEquals("计算公式“" + bad + "”格式不正确。", messages(run("save", new FAFIndexSaveOp(), composite(bad))), bad);
        }
        assertEquals("计算公式中的指标B不存在。", messages(run("save", new FAFIndexSaveOp(), composite("A * B"))));
        // C is the composite's own number. It is not saved yet, so it counts as missing like any
        // other unknown operand.
        assertEquals("计算公式中的指标C不存在。", messages(run("save", new FAFIndexSaveOp(), composite("A + C"))));
        DynamicObject simple = record("faf_index", "number", "S", "name", "简单", "category", "1", "formula", "not a formula");
        assertTrue(run("save", new FAFIndexSaveOp(), simple).isSuccess());
    }

    @Test
    void referencedIndexIsNotDeleted() {
        DynamicObject used = saved("faf_index", "number", "A", "name", "收入", "category", "1");
        DynamicObject unused = saved("faf_index", "number", "B", "name", "成本", "category", "1");
        saved("faf_report", "number", "R", "index", used);

        // One delete call covers both records. The referenced index produces an error and stays,
        // while the unreferenced one is still deleted, so one refused record does not stop the
        // rest.
        OperationResult result = run("delete", new FAFIndexDeleteOp(), used, unused);
        assertEquals("已引用指标 收入(A) 不能被删除。", messages(result));
        assertNotNull(load(used));
        assertNull(load(unused));
    }
}
