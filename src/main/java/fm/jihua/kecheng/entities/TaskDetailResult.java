package fm.jihua.kecheng.entities;

import fm.jihua.kecheng.entities.wallet.Task;

/** Answer of mew_tasks/{id}/detail. */
public class TaskDetailResult extends BaseResult {
    public Task task;
}
