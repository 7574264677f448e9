/*
 * Data holder with a single integer status field.
 */
package fm.jihua.kecheng.entities.wallet;

public class WithdrawRecord {
    public int status;
}
