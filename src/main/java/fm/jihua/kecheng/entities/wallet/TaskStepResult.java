/*
 * Result object that adds the list of TaskStep entries to the base result fields.
 */
package fm.jihua.kecheng.entities.wallet;

import fm.jihua.kecheng.entities.BaseResult;

import java.util.List;

public class TaskStepResult extends BaseResult {

    public List<TaskStep> steps;
}
