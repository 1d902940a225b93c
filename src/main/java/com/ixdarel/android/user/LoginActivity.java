/*
 * Runs phone-number login in two modes, password or SMS verification code, chosen by a checkbox
 * whose starting state comes from the UsePasswdLogin intent extra. Text watchers enable and
 * disable the buttons. checkPhone and checkPasswd copy the fields into mUserLogin, and
 * UserProvider sends the requests. Replies come back as event-bus posts tagged userVerify, login
 * and getUserInfo. A successful login leads to a profile request, and only after that reply is the
 * User stored on the application and the screen closed. TimeCounter locks the code button for one
 * minute after each send.
 */
package com.ixdarel.android.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.User;

import org.simple.eventbus.Subscriber;

public class LoginActivity extends SubscriberActivity {
    private static final String TAG = "LoginActivity";

    private static final String VCODE_LOGIN = "验证码登录";
    private static final String PASSWD_LOGIN = "密码登录";
    private static final String PASSWD_HINT = "密码";
    private static final String VCODE_HINT = "验证码";

    private static final String PHONE_EMPTY = "手机号码不能为空";
    private static final String PASSWD_EMPTY = "密码不能为空";
    private static final String PHONE_INVALID = "手机号码无效";

    private static final String SEND_SMS_ERROR = "PT_ERROR_SMS_SEND";
    private static final String SEND_SMS_REDUPLICATED = "PT_ERROR_SMS_REDUPLICATED";
    private static final String SEND_SMS_SUCCESS = "PT_ERROR_SUCCESS";

    /**
     * onLoginFinish maps these failure codes to their own toasts; any other non-success code falls
     * through to a generic failure toast that carries the raw code.
     */
    private static final String PT_ERROR_VERIFY_WRONG = "PT_ERROR_VERIFY_WRONG";
    private static final String PT_ERROR_VERIFY_OVERTIME = "PT_ERROR_VERIFY_OVERTIME";
    private static final String PT_ERROR_LOGON_OVERTIME = "PT_ERROR_LOGON_OVERTIME";

    private UserProvider mUserProvider;
    private TimeCounter mTimeCounter;
    /**
     * Mirrors the switch state: true means the second field holds a password, false means it holds
     * an SMS code.
     */
    private boolean mUsePasswdLogin;
    /**
     * One request object is reused across attempts; checkPhone and checkPasswd overwrite its phone
     * and password on each validation, and onLoginFinish reads the phone back from it.
     */
    private UserLogin mUserLogin = new UserLogin();
    /**
     * Created in onLoginFinish and completed in onUserInfoFinish, so it is null until a login
     * reply has arrived.
     */
    private User user;

    private CheckBox mSwitchView;
    private EditText mPhoneView;
    private EditText mPasswdView;
    private Button mVcodeView;
    private Button mLoginView;
    private TitleBar mTitleBar;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        //titlebar
        mTitleBar = new TitleBar(this);
        mTitleBar.showBackButton(false);
        // The cancel action sits on the title bar's next button, which onClick handles by closing
        // the screen; the back button is hidden.
        mTitleBar.showNextButton(true);
        mTitleBar.setNextButton("取消");


        mUserProvider = UserProvider.getInstance();

        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown so that no further onTick or onFinish call touches the code
        // button once the screen is gone.
        mTimeCounter.cancel();
        super.onDestroy();
    }

    protected void initView()
    {
        // Clicks on these views go to onClick below; the title bar's next button is matched there
        // by the titlebar_next_button id.
        addClickListener(R.id.login_submit);
        addClickListener(R.id.login_switch);
        addClickListener(R.id.login_vcode);
        addClickListener(mTitleBar.getNextButton());

        mSwitchView = findViewById(R.id.login_switch, CheckBox.class);
        mPhoneView = findViewById(R.id.login_phone, EditText.class);
        mPasswdView = findViewById(R.id.login_passwd, EditText.class);
        mVcodeView = findViewById(R.id.login_vcode, Button.class);
        mLoginView = findViewById(R.id.login_submit, Button.class);

        // Both buttons start disabled; the watchers below enable them only once the phone field
        // has 11 characters and the second field has at least 6.
        mVcodeView.setClickable(false);
        mVcodeView.setEnabled(false);
        mLoginView.setClickable(false);
        mLoginView.setEnabled(false);

        mPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked; for example, 10 characters keep the code button
                // disabled, and deleting one character from 11 disables it again.
                if(mPhoneView.getText().toString().length() == 11) {
                    mVcodeView.setClickable(true);
                    mVcodeView.setEnabled(true);
                } else {
                    mVcodeView.setClickable(false);
                    mVcodeView.setEnabled(false);
                }
            }
        });

        mPasswdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same field holds either the password or the code, so 6 or more characters
                // enable submit in both modes.
                if(mPasswdView.getText().toString().length() >= 6) {
                    mLoginView.setClickable(true);
                    mLoginView.setEnabled(true);
                } else {
                    mLoginView.setClickable(false);
                    mLoginView.setEnabled(false);
                }
            }
        });

        // The checkbox is set before its listener is attached, so this starting state is applied
        // once by the explicit refreshView call and not through the listener.
        mUsePasswdLogin = this.getIntent().getBooleanExtra("UsePasswdLogin", false);
        mSwitchView.setChecked(mUsePasswdLogin);
        refreshView(mUsePasswdLogin);

        mSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUsePasswdLogin = isChecked;
                refreshView(isChecked);
            }
        });

        // 60000 ms in total with 1000 ms ticks gives a one-minute lock on the code button, counted
        // down in whole seconds.
        mTimeCounter = new TimeCounter(60000, 1000);
        mTimeCounter.setButton(mVcodeView);
    }

    /**
     * The switch label names the other mode, the one a tap switches to, and the code button is
     * hidden in password mode; the field's text is kept when the mode changes.
     */
    protected void refreshView(boolean userPasswd)
    {
        if (userPasswd) {
            mSwitchView.setText(VCODE_LOGIN);
            mPasswdView.setHint(PASSWD_HINT);
            mVcodeView.setVisibility(View.GONE);
        } else {
            mSwitchView.setText(PASSWD_LOGIN);
            mPasswdView.setHint(VCODE_HINT);
            mVcodeView.setVisibility(View.VISIBLE);
        }
    }

    protected void login()
    {
        // The loading indicator opens before validation, so the failure branch must close it; on
        // success it stays open until a reply handler calls loadFinish.
        loadStart("登录中...", 0);

        String phone = mPhoneView.getText().toString();
        String passwd = mPasswdView.getText().toString();

        // && short-circuits, so an invalid phone shows only its own toast and the password check
        // is skipped.
        if(checkPhone() && checkPasswd()) {

            mUserLogin.setPhone(phone);
            mUserLogin.setPasswd(passwd);
            // The same input is set as both password and verification code; mUsePasswdLogin is not
            // passed, so the request carries the text in both fields whatever the mode.
            mUserLogin.setVerify(passwd);
            mUserProvider.login(mUserLogin);
        } else {
           loadFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit:
                login();
                break;
            case R.id.login_vcode:
                sendVerify();
                break;
            case R.id.titlebar_next_button:
                finish();
                break;
           default:
        }
    }

    @Subscriber(tag = "getUserInfo")
    public void onUserInfoFinish(HttpMethod httpMethod) {
        // Closes the indicator left open since login(). Fields are copied only on the success
        // code; otherwise the user built in onLoginFinish (phone, token, id) is still saved and
        // the screen still closes with the success toast.
        loadFinish();
        String ptError = httpMethod.data().getString("ptError");

        if ("PT_ERROR_SUCCESS".equals(ptError)) {
            JSONObject jsonObject = httpMethod.getJson("object");

            user.setName(jsonObject.getString("name"));
            // "1" maps to the male label, and anything else, including null, maps to the female
            // label; PersonalMineFragment picks its avatar from this string.
            user.setSex("1".equals(jsonObject.getString("sex")) ? "男" : "女");
            user.setQq(jsonObject.getString("qq"));
        }

        IxdarelApplication.getApplication().setUserInfo(user);
        toastMsg("登录成功");
        finish();
    }

    /**
     * On success the profile is requested with the returned userId, and the loading indicator
     * stays open until onUserInfoFinish. `user` is rebuilt on every response, taking the phone
     * already validated into mUserLogin.
     */
    @Subscriber(tag = "login")
    public void onLoginFinish(HttpMethod httpMethod) {
        String ptError = httpMethod.data().getString("ptError");

        user = new User();
        user.setPhone(mUserLogin.getPhone());

        if ("PT_ERROR_SUCCESS".equals(ptError)) {
            JSONObject jsonObject = httpMethod.getJson("object");

            user.setToken(jsonObject.getString("token"));
            user.setId(jsonObject.getString("userId"));


            Log.d(TAG, "login success, userId=" + user.getId());

            mUserProvider.getUserInfo(user.getId());
        } else if (PT_ERROR_VERIFY_WRONG.equals(ptError)) {
            toastMsg("验证码错误");
            loadFinish();
        } else if (PT_ERROR_VERIFY_OVERTIME.equals(ptError)) {
            toastMsg("验证超时");
            loadFinish();
        } else if (PT_ERROR_LOGON_OVERTIME.equals(ptError)) {
            toastMsg("登录超时");
            loadFinish();
        } else {
            // Unrecognised codes, including a missing ptError, end up here, and the raw code is
            // passed to toastMsg along with the message.
            toastMsg("登录失败", ptError);
            loadFinish();
        }
    }

    protected boolean checkPhone()
    {
        // Starts false so every branch except the last rejects. Copying the phone into mUserLogin
        // is a side effect that sendVerify relies on.
        boolean checkOk = false;

        mUserLogin.setPhone(mPhoneView.getText().toString());
        // An empty field gets the empty-phone toast, and any length other than 11 (for example 3
        // characters) gets the invalid toast; digits are not checked.
        if (mUserLogin.getPhone() == null
                || mUserLogin.getPhone().equals(""))
        {
            toastMsg(PHONE_EMPTY);
        }
        else if (mUserLogin.getPhone().length() != 11)
        {
            toastMsg(PHONE_INVALID);
        }else {
            checkOk = true;
        }

        return checkOk;
    }

    protected boolean checkPasswd()
    {
        // Only an empty value is rejected here; the 6-character minimum is enforced only by
        // keeping the submit button disabled.
        boolean checkOk = true;

        mUserLogin.setPasswd(mPasswdView.getText().toString());
        if(mUserLogin.getPasswd() == null || mUserLogin.getPasswd().equals("")) {
            toastMsg(PASSWD_EMPTY);
            checkOk = false;
        }

        return checkOk;
    }

    protected void sendVerify()
    {
        // The countdown starts before the request is sent and is not cancelled if sending fails,
        // so the button stays locked for the full minute either way.
        if (checkPhone()) {
            mTimeCounter.start();
            mUserProvider.sendVerify(mUserLogin.getPhone());
        }
    }

    @Subscriber(tag = "userVerify")
    protected void sendVerifyFinish(HttpMethod httpMethod)
    {
        String ptError = httpMethod.data().getString("ptError");
        // Any code other than success, including null, is reported with the raw code; on success,
        // focus moves to the second field so the code can be typed.
        if (! "PT_ERROR_SUCCESS".equals(ptError))
        {
           toastMsg("验证码发送失败,请稍后重试!", ptError);
        }
        else
        {
            toastMsg("验证码发送成功");
            mPasswdView.requestFocus();
        }
    }

    /**
     * Drives the code button's label during the lock; setButton must be called before start
     * because both callbacks use button.
     */
    class TimeCounter extends CountDownTimer
    {
        private Button button = null;

        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Once the minute is up, the button is enabled again and labelled for resending.
            button.setText("重新发送");
            button.setClickable(true);
            button.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button.setClickable(false);
            button.setEnabled(false);
            // Integer division truncates the remaining time; for example, 59500 ms shows as 59
            // seconds.
            button.setText(millisUntilFinished / 1000 + "秒");
        }

        public void setButton(Button btn)
        {
            this.button = btn;
        }
    }

}
