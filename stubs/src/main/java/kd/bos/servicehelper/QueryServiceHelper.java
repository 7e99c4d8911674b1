package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/** Stand-in for the platform's API (kd.bos): rows of the named fields of the stored records that match, in id order. */
public class QueryServiceHelper {
    /**
     * The orderBy argument is ignored here and rows come in id order, unlike the platform query,
     * which sorts by it.
     */
    public static DynamicObjectCollection query(String entityName, String fields, QFilter[] filters, String orderBy, int top) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entityName));
        List<DynamicObject> found = MemoryStore.find(entityName, filters);
        for (DynamicObject record : found.subList(0, top > 0 ? Math.min(top, found.size()) : found.size())) {
            DynamicObject row = rows.addNew();
            for (String field : fields.split(",")) {
                Object value = record.get(field.trim());
                row.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        return rows;
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !MemoryStore.find(entityName, filters).isEmpty();
    }
}
