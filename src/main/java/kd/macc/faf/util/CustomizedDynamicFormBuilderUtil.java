/*
 * Deletes a data form's metadata and, only when deleteData is true, then calls delete on that
 * form's records with a null filter.
 */
package kd.macc.faf.util;

import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 分析模型数据表单的维护
 */
public class CustomizedDynamicFormBuilderUtil {

    /**
     * 删除表单；deleteData 为 true 时同时删除表单中的数据
     */
    public static void deleteForm(String formNumber, boolean deleteData) {
        MetadataDao.deleteForm(formNumber);
        if (deleteData) {
            DeleteServiceHelper.delete(formNumber, null);
        }
    }
}
