package fm.jihua.kecheng.entities;

/** Answer of sponge/pull: a stored blob of client data. */
public class SpongeResult extends BaseResult {
}
