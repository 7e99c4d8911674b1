package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

/** Stand-in for the platform's API (kd.bos): removes the stored records that match. */
public class DeleteServiceHelper {
    public static int delete(String entityName, QFilter[] filters) {
        List<DynamicObject> found = MemoryStore.find(entityName, filters);
        found.forEach(record -> MemoryStore.table(entityName).remove((Long) record.getPkValue()));
        return found.size();
    }
}
