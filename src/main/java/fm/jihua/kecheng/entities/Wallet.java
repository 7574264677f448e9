package fm.jihua.kecheng.entities;

import java.util.List;

/** The user's wallet: balance, rules page and its entries. */
public class Wallet {
    public String balance;
    public String rule_url;
    public List<WalletPlugin> plugins;
}
