package fm.jihua.kecheng.entities;

/** Answer of sync_mine_page: the wallet shown on the "me" tab. */
public class MineData extends BaseResult {
    public Wallet wallet;
}
