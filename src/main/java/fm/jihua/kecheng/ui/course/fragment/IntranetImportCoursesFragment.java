/*
 * Shows a screen where the user enters an intranet address for course import and opens it in
 * IntranetImportWebViewActivity. The host activity closes when that activity reports success. The
 * address box is first filled from the import parameters held by ImportParamsUtil, then
 * overwritten by the last address the user opened, which is stored in default shared preferences
 * under "inner_import_url_key". refreshImportInfo reads the same import parameters to show or hide
 * a notice banner and a status row with a coloured icon.
 */
package fm.jihua.kecheng.ui.course.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.course.IntranetImportWebViewActivity;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImportParamsUtil;

/**
 * 内网导入课程
 */

public class IntranetImportCoursesFragment extends Fragment {
    /**
     * Sent with the web view launch and matched in onActivityResult, so results of other requests
     * are ignored.
     */
    public static final int IMPORT_REQUEST_CODE = 1232;

    @BindView(R.id.layout_warning)
    LinearLayout mLayoutWarning;
    @BindView(R.id.tv_warning)
    TextView mTvWarning;
    @BindView(R.id.img_import_status)
    ImageView mImportStatusIv;
    @BindView(R.id.status_layout)
    LinearLayout mStatusLayout;
    @BindView(R.id.import_status)
    TextView mImportStatusTx;
    @BindView(R.id.open_import_url)
    TextView mOpenImportButton;
    @BindView(R.id.import_courses_url_address)
    EditText mImportCoursesUrlAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View import_private = inflater.inflate(R.layout.inner_import_courses, container, false);
        return import_private;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before any of the fields below are touched.
        ButterKnife.bind(this, view);
        mImportCoursesUrlAddress.setText(ImportParamsUtil.getInstance().getImportParams().intranet_params.url);
//        打开导入课程url
        mOpenImportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank box is rejected with a toast; any non-empty text, even only spaces, is
                // saved and opened.
                if (mImportCoursesUrlAddress.getText().length() == 0) {
                    Bubble.showShort("请输入地址");
                } else {
                    String url = mImportCoursesUrlAddress.getText().toString();
                    // The address is stored before launching, so the next time the screen opens it
                    // is shown in place of the default from the import parameters.
                    SharedPreferences.Editor editor = DefaultSPHelper.getPrefs().edit();
                    editor.putString("inner_import_url_key", url);
                    DefaultSPHelper.commitEditor(editor);
                    Intent intent = new Intent(getActivity(), IntranetImportWebViewActivity.class);
                    intent.putExtra("URL", url);
                    // Calling the fragment's own startActivityForResult delivers the result back
                    // to this fragment's onActivityResult.
                    startActivityForResult(intent, IMPORT_REQUEST_CODE);
                }
            }
        });
        // Runs after the default address was set, so a saved non-empty address wins; an empty
        // saved string leaves the default in place.
        final String url = DefaultSPHelper.getPrefs().getString("inner_import_url_key", "");
        if (!url.isEmpty()) {
            mImportCoursesUrlAddress.setText(url);
        }
        refreshImportInfo();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMPORT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Success in the web view ends the whole host activity; a cancel or any other
                // result code leaves this screen open.
                getActivity().finish();
            }
        }
    }

//    刷新导入信息
    private void refreshImportInfo() {
        String notice = ImportParamsUtil.getInstance().getImportParams().notice;
        if (!TextUtils.isEmpty(notice)) {
//            notice不为空，显示
            mLayoutWarning.setVisibility(View.VISIBLE);
            mTvWarning.setText(notice);
        } else {
            mLayoutWarning.setVisibility(View.GONE);
        }
        String state_text = ImportParamsUtil.getInstance().getImportParams().state_text;
        if (!TextUtils.isEmpty(state_text)) {
//            state_text不为空，显示
            mStatusLayout.setVisibility(View.VISIBLE);
            mImportStatusTx.setText(state_text);
//            设置图片颜色
            if(state_text.equals("一般")){
                mImportStatusIv.setImageResource(R.drawable.import_yellow);
            }else if(state_text.equals("不稳定")){
                mImportStatusIv.setImageResource(R.drawable.import_yellow);
            }else if(state_text.equals("差")){
                mImportStatusIv.setImageResource(R.drawable.import_red);
            }
        } else {
            mStatusLayout.setVisibility(View.GONE);
        }
    }
}
