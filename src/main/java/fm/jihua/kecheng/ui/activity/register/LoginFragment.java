/*
 * Shows the account and password login form, checks its input and runs a two-step sign-in through
 * CommonDataAdapter, with this fragment as the DataCallback. A click checks both fields first;
 * submitLogin then shows a progress indicator and sends the trimmed credentials. deliver receives
 * the login result under message code 7 and, on success, requests the full app data. That result
 * comes back as code 134 and completes login by updating the saved profile and the user status. A
 * forgot-password link opens a bottom dialog that leads to a mobile password reset or an appeal
 * screen.
 */
package fm.jihua.kecheng.ui.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.FullAppDataResult;
import fm.jihua.kecheng.rest.entities.LoginResult;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.mobile.BindMobileActivity;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.UserStatusUtils;

public class LoginFragment extends BaseFragment implements DataCallback {

    EditText passwordInput;
    EditText accountInput;

    TextView hintText;
    TextView forgotPasswordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_register_login, container, false);
        initViews(parentView);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, so only a positive id fills the
            // field; for example, gezi_id 12345 makes the account field show "12345".
            int geziId = args.getInt("gezi_id");
            if (geziId > 0) {
                accountInput.setText(geziId + "");
            }
        }
    }

    void initViews(View parentView) {
        hintText = (TextView)parentView.findViewById(R.id.login_warn_hint);
        accountInput = (EditText) parentView.findViewById(R.id.account_field);
        passwordInput = (EditText)parentView.findViewById(R.id.password_field);
        forgotPasswordText = (TextView)parentView.findViewById(R.id.forgot_password);
        // Tapping the password field changes the warning hint's colour to purple_kecheng.
        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintText.setTextColor(getResources().getColor(R.color.purple_kecheng));
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {

        // The shake animation is loaded once per click and played on whichever field fails the
        // check, account first and then password.
        Animation shake = AnimationUtils.loadAnimation(parent.getApplicationContext(), R.anim.shake);

        // Whitespace-only input counts as empty here, so "   " shakes the field instead of being
        // submitted.
        if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
            Hint.showRes(parent, R.string.err_required);
            accountInput.startAnimation(shake);
        } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            Hint.showRes((parent), R.string.err_password_required);
            passwordInput.startAnimation(shake);
        } else {
            submitLogin(view);
        }
    }

    void submitLogin(View view) {

        // Emptiness is checked here on the untrimmed text, while the values sent below are
        // trimmed.
        if (TextUtils.isEmpty(accountInput.getText().toString())
                || TextUtils.isEmpty(passwordInput.getText().toString())) {
            Hint.showRes((parent), R.string.err_login_required);
            return;
        }
        // The progress indicator stays up across both requests; deliver dismisses it on each
        // failure path.
        UIUtil.showProgress(getActivity());
        new CommonDataAdapter(parent,this)
                .loginWithCredentials(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
    }

    @Override
    public void deliver(Message msg) {
        // Code 7 carries a LoginResult. On success the same fragment is passed as the callback
        // again, so the full-data result also returns here, under code 134.
        if (msg.what == 7) {
            LoginResult result = (LoginResult) msg.obj;
            if (result != null && result.success) {
                //获取用户数据
                new CommonDataAdapter(parent,this).loadFullAppData();
            } else {
                UIUtil.dismissProgress(getActivity());
                // A non-empty server error message is shown in preference to the generic network
                // error; a null result falls back to the generic one.
                if (result != null && !result.error.isEmpty()) {
                    Hint.showLong(getActivity(), result.error);
                } else {
                    Hint.showResLong(getActivity(), R.string.net_err_msg);
                }
            }
        } else if (msg.what == 134) {
            FullAppDataResult result = (FullAppDataResult) msg.obj;
            if (result != null && result.success) {
                // Login by credentials implies the account has a password, so the cached self
                // profile is flagged and saved before the status is set to RELOGIN_USER and
                // CommonUtils.completeLogin runs.
                MySelf mSelf = MySelfUtil.getInstance().getSelf();
                mSelf.has_password = true;
                MySelfUtil.getInstance().saveSelf(mSelf);
                UserStatusUtils.getInstance().setUserStatus(UserStatusUtils.UserStatus.RELOGIN_USER);
                CommonUtils.completeLogin(getActivity());

            } else {
                UIUtil.dismissProgress(getActivity());
                Hint.showResLong(getActivity(), R.string.net_err_msg);
            }

        }
    }

    final void openBindMobile() {
        Intent intent = new Intent(getActivity(), BindMobileActivity.class);
        // The reset-password type is passed under "type_key", and request code 102 lets
        // onActivityResult close the host activity once the reset succeeds.
        intent.putExtra("type_key", BindMobileActivity.TYPE.RESET_PASSWORD);
        startActivityForResult(intent, 102);
    }

    final void openAppeal() {
        startActivity(new Intent(getActivity(), AppealActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK finishes the host activity; a cancelled reset leaves the user on the
        // login form.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                getActivity().finish();
            }
            if (requestCode == 102) {
                getActivity().finish();
            }
        }

    }

    final void showBottomDialog() {
        // Builds a bottom-anchored sheet from dialog_forgot_password whose three rows open the
        // mobile reset, open the appeal screen, or dismiss the dialog.
        final AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_forgot_password, null);
        final TextView textBindMobile = (TextView) contentView.findViewById(R.id.bind_mobile_text);
        final TextView textAppeal = (TextView) contentView.findViewById(R.id.appeal_text);
        TextView textCancel = (TextView) contentView.findViewById(R.id.cancel_text);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppeal();
            }
        });
        textBindMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindMobile();
            }
        });

        // Full width with zero decor padding lets the sheet span the screen edge to edge, and
        // wrap-content height keeps it just tall enough for its rows.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setContentView(contentView);
        // Gravity is set after the content so the window sits at the bottom; touching outside it
        // cancels the dialog.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }


}
