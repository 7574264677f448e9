package fm.jihua.kecheng.emoji;

import android.content.Intent;
import android.view.View;

import fm.jihua.kecheng.ui.activity.common.FragmentWrapperActivity;
import fm.jihua.kecheng.ui.activity.mall.MallFragment;

class EmojiKeyBoardFragment$2 implements View.OnClickListener {
    final EmojiKeyBoardFragment fragment;

    EmojiKeyBoardFragment$2(EmojiKeyBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Opens MallFragment inside FragmentWrapperActivity, which is handed the fragment's class
        // name through the class_name extra along with theme and from_bottom.
        Intent intent = new Intent(fragment.getActivity(), FragmentWrapperActivity.class);
        intent.putExtra("theme", 2131362193);
        intent.putExtra("from_bottom", true);
        intent.putExtra("class_name", MallFragment.class.getName());
        fragment.startActivity(intent);
    }
}
