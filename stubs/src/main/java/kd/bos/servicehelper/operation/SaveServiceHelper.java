package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

/** Stand-in for the platform's API (kd.bos): stores a copy of each record, giving a new one the next id. */
public class SaveServiceHelper {
    public static DynamicObject[] save(DynamicObject[] records) {
        for (DynamicObject record : records) {
            if (Long.valueOf(0L).equals(record.getPkValue())) {
                record.set("id", MemoryStore.nextId());
            }
            MemoryStore.table(record.getDataEntityType().getName()).put((Long) record.getPkValue(), record.copy());
        }
        return records;
    }

    public static void update(DynamicObject record) {
        save(new DynamicObject[]{record});
    }
}
