package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Stand-in for the platform's API (kd.bos): a condition on a field, "=" or "in". A field holding a
 * record is compared by that record's id; "a.b" follows the record in a, or any row of entry a.
 */
public class QFilter {
    private final String field;
    private final String operator;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String field, String operator, Object value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    public QFilter and(String field, String operator, Object value) {
        ands.add(new QFilter(field, operator, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject record) {
        return matches(record, field) && matchAll(ands.toArray(new QFilter[0]), record);
    }

    public static boolean matchAll(QFilter[] filters, DynamicObject record) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (!filter.test(record)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean matches(Object holder, String path) {
        if (holder instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) holder).stream().anyMatch(row -> matches(row, path));
        }
        if (!(holder instanceof DynamicObject)) {
            return false;
        }
        int dot = path.indexOf('.');
        Object held = ((DynamicObject) holder).get(dot < 0 ? path : path.substring(0, dot));
        if (dot > 0) {
            return matches(held, path.substring(dot + 1));
        }
        if (held instanceof DynamicObject) {
            held = ((DynamicObject) held).getPkValue();
        }
        if ("in".equals(operator)) {
            for (Object candidate : (Collection<?>) value) {
                if (same(held, candidate)) {
                    return true;
                }
            }
            return false;
        }
        // Any operator other than "in" is tested here as equality of the two values' text, unlike
        // the platform's QFilter, which also supports comparisons such as ">" and "<".
        return same(held, value);
    }

    private static boolean same(Object left, Object right) {
        return left == null ? right == null : right != null && String.valueOf(left).equals(String.valueOf(right));
    }
}
