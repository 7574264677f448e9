/*
 * Shows a full-size empty-state panel with a hint line. initView inflates a fixed layout into this
 * view, looks up its BiasHintView by id and fills it with a default string from resources. Either
 * setter can later replace that text with a string or a resource id.
 */
package fm.jihua.kecheng.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import fm.jihua.kecheng.R;

public class NoFriendsView extends LinearLayout{

    BiasHintView emptyHintView;

    public NoFriendsView(Context context) {
        super(context);
        initView();
    }

    public NoFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    void initView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        inflate(getContext(), 2130903400, this);
        // The cast assumes the layout's empty_hint view is a BiasHintView; any other type throws
        // ClassCastException here.
        emptyHintView = (BiasHintView) findViewById(R.id.empty_hint);
        emptyHintView.setText(getResources().getString(2131231359));
    }
    public void setEmptyHintText(String hint) {
        emptyHintView.setText(hint);
    }
    public void setEmptyHintText(int hint) {
        emptyHintView.setText(hint);
    }
}
