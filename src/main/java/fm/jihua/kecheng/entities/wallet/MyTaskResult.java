/*
 * Result object with a list of Task entries and an integer wait_settlement value, both public and
 * unset until assigned.
 */
package fm.jihua.kecheng.entities.wallet;

import fm.jihua.kecheng.entities.BaseResult;

import java.util.List;

public class MyTaskResult extends BaseResult {

    public int wait_settlement;
    public List<Task> tasks;
}
