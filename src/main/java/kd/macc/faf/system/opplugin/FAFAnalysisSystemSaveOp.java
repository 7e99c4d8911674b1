/*
 * Saves an analysis system one record at a time and, when the bytemplate option is "true", builds
 * the system from a template and then creates the table for its analysis model. The
 * before-transaction step cancels batches and sets a fresh interaction context. The in-transaction
 * step builds the framework from the template. The after-transaction step looks up one model of
 * the saved system and asks for its table to be created. It blanks the model's table fields when
 * creation did not succeed, and it records the outcome in the custom parameters of the context set
 * by the before step.
 */
package kd.macc.faf.system.opplugin;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.interaction.InteractionContext;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.faf.enums.FAFWorkTaskTypeEnum;
import kd.macc.faf.helper.FAFSaveServiceHelper;
import kd.macc.faf.system.validate.FAFAnalysisSystemSaveValidator;
import kd.macc.faf.util.FAFTableUtil;

public class FAFAnalysisSystemSaveOp extends AbstractOperationServicePlugIn {
    private static final Log logger = LogFactory.getLog(FAFSaveServiceHelper.class);
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        String entityKey = this.billEntityType.getName();
        FAFAnalysisSystemSaveValidator validator = new FAFAnalysisSystemSaveValidator();
        validator.setEntityKey(entityKey);
        e.addValidator(validator);
    }

    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // Any count other than one, including zero, cancels the save with a message.
        if (dataEntities.length != 1) {
            e.setCancelMessage(ResManager.loadKDString("分析体系不支持批量保存。", "FAFAnalysisSystemSaveOp_0", "macc-faf-opplugin"));
            e.setCancel(true);
        } else {
        	// The context created here is the one the after-transaction step later fills with
        	// custom parameters.
        	this.getOperationResult().setInteractionContext(new InteractionContext());
        }
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // The option defaults to "false", so template handling runs only when the caller
            // passes exactly "true".
            String bytemplate = this.getOption().getVariableValue("bytemplate", "false");
            if ("true".equals(bytemplate)) {
                try {
                    FAFSaveServiceHelper.newFrameworkByTemplate(dataEntity, "defaulttempalte");
                } catch (KDBizException ex) {
                    // The operation is marked cancelled before the same exception is rethrown, so
                    // the template failure still reaches the caller.
                    e.setCancelOperation(true);
                    throw ex;
                }
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            String bytemplate = this.getOption().getVariableValue("bytemplate", "false");
            if ("true".equals(bytemplate)) {
                Object pkValue = dataEntity.getPkValue();
                boolean createTableFlag=false;
                Long modelId = 0L;
                try {
                    QFilter qFilter = new QFilter("analysis_system", "=", pkValue);
                    // Only the first matching model is read, because the query is limited to one
                    // row.
                    DynamicObjectCollection objs = QueryServiceHelper.query("pa_analysismodel", "id,tablenumber,tablename", qFilter.toArray(), null, 1);
                    if (objs.size() == 0) {
                        // With no model for the system, the method returns at once and leaves the
                        // custom parameters unset.
                        return;
                    }
                    DynamicObject dyn = objs.get(0);
                    modelId = dyn.getLong("id");
                    String tablenumber = dyn.getString("tablenumber");
                    String tablename = dyn.getString("tablename");
                    // The table number is lowercased before the table is created. A KDException
                    // thrown in this block is logged and leaves the flag false.
                    createTableFlag = FAFTableUtil.createOrDropTable(modelId, FAFWorkTaskTypeEnum.Create_Table_Task, tablenumber.toLowerCase(), tablename, false);
                } catch (KDException ex) {
                    logger.error("模型创建失败！",ex);
                }
                // When creation fails or the attempt throws, the table number and table name are
                // reset to a single space, and the model is saved with an update.
                if (!createTableFlag) {
                    DynamicObject paAnalysismodel = BusinessDataServiceHelper.loadSingleFromCache(modelId, "pa_analysismodel");
                    paAnalysismodel.set("tablenumber",' ');
                    paAnalysismodel.set("tablename",' ');
                    SaveServiceHelper.update(paAnalysismodel);
                }
                // The key is spelled createTabelFlag, and readers must use that exact key. All
                // three values are strings, for example "false", the system id and the model id.
                Map<String, String> custShowParameter = this.getOperationResult().getInteractionContext().getCustShowParameter();
                custShowParameter.put("createTabelFlag",String.valueOf(createTableFlag));
                custShowParameter.put("systemId",String.valueOf(dataEntity.getPkValue()));
                custShowParameter.put("modelId",String.valueOf(modelId));
            }
        }
    }


}
