package fm.jihua.kecheng.entities.skin;

import fm.jihua.kecheng.entities.BaseResult;

import java.util.List;

public class SkinListResult extends BaseResult {
    public List<Skin> skins_info;
}
