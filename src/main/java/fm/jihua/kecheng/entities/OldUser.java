package fm.jihua.kecheng.entities;

/**
 * The user as the earlier app version stored it in the default preferences under "myself". Only
 * its guid is still read.
 */
public class OldUser {
    public String guid;
}
