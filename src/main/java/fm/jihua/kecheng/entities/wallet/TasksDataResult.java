/*
 * Result object holding two separate Task lists, tasks and self_tasks, on top of the base result
 * fields.
 */
package fm.jihua.kecheng.entities.wallet;

import fm.jihua.kecheng.entities.BaseResult;

import java.util.List;

public class TasksDataResult extends BaseResult {
    public List<Task> tasks;
    public List<Task> self_tasks;
}
