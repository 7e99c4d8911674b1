/*
 * Wraps the analysis model loaded by id in a DataSyncModel, which exposes the model's org and
 * period dimension fields.
 */
package kd.macc.faf.datasync;

import kd.macc.faf.datasync.exec.data.DataSyncModel;
import kd.macc.faf.helper.FAFAnalysisModelHelper;

/**
 * 数据同步对象的构建
 */
public class BusinessDynamicObjectFactory {

    public static DataSyncModel createDataSyncModel(Long modelId) {
        return new DataSyncModel(FAFAnalysisModelHelper.loadAnalysisModel(modelId));
    }
}
