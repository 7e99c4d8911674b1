/*
 * Builds a new analysis system's framework from a template system found by number. copyToSystem
 * loads each template record of one entity, clears its id and points it at the new system, keying
 * the copy by its template id. newFrameworkByTemplate saves the dimension and measure copies
 * first. It then rewires each copied model's org, period, dimension and measure references through
 * those id maps before saving that model.
 */
package kd.macc.faf.helper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 分析体系保存
 */
public class FAFSaveServiceHelper {

    /**
     * 按模板体系新建体系框架：复制模板体系的维度、度量和分析模型到新体系，模型的数据表编号、名称取新体系的编号、名称
     */
    public static void newFrameworkByTemplate(DynamicObject system, String templateNumber) {
        DynamicObjectCollection templates = QueryServiceHelper.query("pa_analysissystem", "id",
                new QFilter("number", "=", templateNumber).toArray(), null, 1);
        // Only the first system with that number is used; a missing template stops before anything
        // is copied.
        if (templates.isEmpty()) {
            throw new KDBizException(String.format(ResManager.loadKDString("编号为%s的模板体系不存在。", "FAFSaveServiceHelper_0", "macc-faf-opplugin"), templateNumber));
        }
        Object templateId = templates.get(0).get("id");
        Map<Object, DynamicObject> dimensions = copyToSystem("pa_dimension", "system", templateId, system);
        Map<Object, DynamicObject> measures = copyToSystem("pa_measure", "system", templateId, system);
        // Dimensions and measures are saved before the models that reference them.
        SaveServiceHelper.save(dimensions.values().toArray(new DynamicObject[0]));
        SaveServiceHelper.save(measures.values().toArray(new DynamicObject[0]));
        for (DynamicObject model : copyToSystem("pa_analysismodel", "analysis_system", templateId, system).values()) {
            // The data table follows the new system; e.g. system number SYS2 makes the model's
            // summary form fafmodel_sys2.
            model.set("tablenumber", system.getString("number"));
            model.set("tablename", system.getString("name"));
            // Template references are swapped through the maps keyed by template id; a reference
            // to a record outside the template system finds no copy and becomes null.
            model.set("orgfield", dimensions.get(model.get("orgfield_id")));
            model.set("periodfield", dimensions.get(model.get("periodfield_id")));
            model.getDynamicObjectCollection("dimension_entry").forEach(row -> row.set("dimension", dimensions.get(row.get("dimension_id"))));
            model.getDynamicObjectCollection("measure_entry").forEach(row -> row.set("measure", measures.get(row.get("measure_id"))));
            SaveServiceHelper.save(new DynamicObject[]{model});
        }
    }

    /**
     * 模板体系下的记录复制为新体系的新记录（未保存），按模板记录id返回
     */
    private static Map<Object, DynamicObject> copyToSystem(String entityName, String systemField, Object templateId, DynamicObject system) {
        // Insertion order follows the query, so saves happen in that order.
        Map<Object, DynamicObject> copies = new LinkedHashMap<>();
        QFilter qFilter = new QFilter(systemField, "=", templateId);
        for (DynamicObject row : QueryServiceHelper.query(entityName, "id", qFilter.toArray(), null, 0)) {
            // The full record, entries included, is loaded so the copy carries every field of the
            // template.
            DynamicObject copy = BusinessDataServiceHelper.loadSingle(row.get("id"), entityName);
            // Zeroing the id detaches the copy from the template record, so saving it does not
            // update the template.
            copy.set("id", 0L);
            copy.set(systemField, system);
            copies.put(row.get("id"), copy);
        }
        return copies;
    }
}
