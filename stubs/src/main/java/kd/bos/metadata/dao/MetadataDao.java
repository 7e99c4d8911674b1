package kd.bos.metadata.dao;

import java.util.List;

import kd.bos.servicehelper.MemoryStore;

/** Stand-in for the platform's API (kd.bos): the forms that exist, each with the numbers of its fields. */
public class MetadataDao {
    public static boolean checkNumber(String number) {
        return MemoryStore.forms().containsKey(number);
    }

    /** The stand-in's way to publish a form. */
    public static void saveForm(String number, List<String> fields) {
        MemoryStore.forms().put(number, fields);
    }

    /** The stand-in's way to remove a form. */
    public static void deleteForm(String number) {
        MemoryStore.forms().remove(number);
    }
}
