package fm.jihua.kecheng.ui.activity.secretpost;

class AvatarImageGetter$1 {
}
