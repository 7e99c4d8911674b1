/*
 * Read-only view over an analysis model record that returns the dimension records referenced by
 * orgfield and periodfield. Validators use it to learn which field holds the period.
 */
package kd.macc.faf.datasync.exec.data;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 数据同步用的分析模型：组织维度、期间维度
 */
public class DataSyncModel {

    private final DynamicObject analysisModel;

    public DataSyncModel(DynamicObject analysisModel) {
        this.analysisModel = analysisModel;
    }

    public DynamicObject getOrgField() {
        return analysisModel.getDynamicObject("orgfield");
    }

    public DynamicObject getPeriodField() {
        return analysisModel.getDynamicObject("periodfield");
    }
}
