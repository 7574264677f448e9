/*
 * Result object that adds a list of Finances items to the base result fields; the list has no
 * initializer, so it stays null until assigned.
 */
package fm.jihua.kecheng.entities.wallet;

import fm.jihua.kecheng.entities.BaseResult;

import java.util.List;

public class GetFinancesResult extends BaseResult {

    public List<Finances> wallet_finances;
}
