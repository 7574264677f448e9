package fm.jihua.kecheng.entities;

/** An entry of the wallet page. */
public class WalletPlugin {
    public String title;
    public String subtitle;
    public String icon;
    public String url;
}
