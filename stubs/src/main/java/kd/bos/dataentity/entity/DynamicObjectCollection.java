package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** Stand-in for the platform's API (kd.bos): only what the module calls. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final DynamicObjectType itemType;
    private final List<DynamicObject> insertRows = new ArrayList<>();
    private final List<DynamicObject> deleteRows = new ArrayList<>();

    public DynamicObjectCollection(DynamicObjectType itemType) {
        this.itemType = itemType;
    }

    public DynamicObjectType getDynamicObjectType() {
        return itemType;
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(itemType);
        add(row);
        return row;
    }

    @Override
    public boolean add(DynamicObject row) {
        insertRows.add(row);
        return super.add(row);
    }

    @Override
    public DynamicObject remove(int index) {
        DynamicObject row = super.remove(index);
        if (!insertRows.remove(row)) {
            deleteRows.add(row);
        }
        return row;
    }

    @Override
    public boolean remove(Object row) {
        int index = indexOf(row);
        return index >= 0 && remove(index) != null;
    }

    public List<DynamicObject> getInsertRows() {
        return insertRows;
    }

    public List<DynamicObject> getDeleteRows() {
        return deleteRows;
    }
}
