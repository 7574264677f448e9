/*
 * Result object that adds one WithdrawRecord, holding only an integer status, to the base result
 * fields.
 */
package fm.jihua.kecheng.entities.wallet;

import fm.jihua.kecheng.entities.BaseResult;

public class ApplyResult extends BaseResult {
    public WithdrawRecord apply_withdraw_record;

}
