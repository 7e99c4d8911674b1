package kd.bos.servicehelper.basedata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.basedataref.BaseDataRefenceKey;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.servicehelper.MemoryStore;

/** Stand-in for the platform's API (kd.bos): scans the store for records, and their entry rows, holding a record. */
public class BaseDataRefrenceHelper {
    public static boolean isRefrenced(String entityName, Object pk) {
        return !getAllRefs(entityName, pk).isEmpty();
    }

    /** One key for each entity that has a record holding the record pk of entityName. */
    public static List<BaseDataRefenceKey> getAllRefs(String entityName, Object pk) {
        List<BaseDataRefenceKey> refs = new ArrayList<>();
        for (Map.Entry<String, TreeMap<Long, DynamicObject>> table : MemoryStore.tables().entrySet()) {
            if (table.getValue().values().stream().anyMatch(record -> holds(record, entityName, String.valueOf(pk)))) {
                refs.add(new BaseDataRefenceKey(table.getKey()));
            }
        }
        return refs;
    }

    private static boolean holds(DynamicObject record, String entityName, String pk) {
        for (IDataEntityProperty property : record.getDataEntityType().getProperties()) {
            Object value = record.get(property);
            if (value instanceof DynamicObjectCollection) {
                if (((DynamicObjectCollection) value).stream().anyMatch(row -> holds(row, entityName, pk))) {
                    return true;
                }
            } else if (value instanceof DynamicObject && entityName.equals(((DynamicObject) value).getDataEntityType().getName())
                    && pk.equals(String.valueOf(((DynamicObject) value).getPkValue()))) {
                return true;
            }
        }
        return false;
    }
}
