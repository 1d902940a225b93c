/*
 * Builds the "mine" tab: a title bar with no buttons, a CircleImageView avatar chosen from the
 * user's sex, and entries that open guide, about, settings, profile editing and a customer-service
 * call. onResume reloads the User from the application each time. When logged out, it posts 0 to
 * the switch page tag instead of updating the avatar. The call entry first requests CALL_PHONE
 * through PermissionsManager and shows the confirmation dialog only in its granted callback.
 */
package com.ixdarel.android.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.permissions.PermissionsManager;
import com.ixdarel.android.frame.permissions.PermissionsResultAction;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;
import com.ixdarel.android.frame.utils.User;
import com.ixdarel.android.frame.widget.CircleImageView;
import com.ixdarel.android.vechile.VechileCollectionActivity;

public class PersonalMineFragment extends SubscriberFragment {

    private TitleBar mTitleBar;
    private CircleImageView mPersonalPic;
    private IxdarelApplication application = IxdarelApplication.getApplication();
    /**
     * Reloaded from the application on each onResume; showUserInfo reads it only after confirming
     * login.
     */
    private User mUserInfo;



    @Override
    protected View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_mine, container, false);
        initView(view);
        return view;
    }

    protected void initView(View view){
        mTitleBar = new TitleBar(view);
        mTitleBar.showBackButton(false);
        mTitleBar.showNextButton(false);
        mTitleBar.setTitle("我的");
        mPersonalPic = findViewById(view, R.id.person_my_head, CircleImageView.class);
        // Draws a white border of width 5 around the avatar.
        mPersonalPic.setBorderColor(
                getResources().getColor(R.color.white));
        mPersonalPic.setBorderWidth(5);

        // These five clickable entries are handled by id in onClick.
        addClickListener(view, R.id.personal_my_guide);
        addClickListener(view, R.id.personal_my_about);
        addClickListener(view,R.id.personal_my_setting);
        addClickListener(view,R.id.customer_services_phone);
        addClickListener(view,R.id.person_my_head);
    }

    @Override
    public void onResume() {
        super.onResume();

        mUserInfo = application.getUserInfo();
        // Unlike PersonalFragment, the avatar update is skipped entirely while logged out.
        if(!application.isLogin()){
            mEventBus.post(0, "switch page");
        }else{
            showUserInfo();
        }

    }

    protected void showUserInfo()
    {
        // With no sex set, the avatar keeps whatever image it already shows. LoginActivity stores
        // one of two labels, so the female label selects the girl image and any other value
        // selects the boy image.
        if(application.isLogin()&&mUserInfo.getSex()!=null) {
            if(mUserInfo.getSex().equals("女")){
                mPersonalPic.setImageResource(R.drawable.personal_head_girl);
            } else{
                mPersonalPic.setImageResource(R.drawable.personal_head_boy);
            }
        }
    }

    protected void showVechileCollectionActivity()
    {
        Intent intent = new Intent(getActivity(), VechileCollectionActivity.class);
        startActivity(intent);
    }

    protected void startSettingActivity()
    {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    protected void startGuideActivity()
    {
        Intent intent = new Intent(getActivity(), GuideActivity.class);
        startActivity(intent);
    }
    protected void startCompilePersonalActivity()
    {
        Intent intent = new Intent(getActivity(), CompilePersonalActivity.class);
        startActivity(intent);
    }
    protected void startAboutUsAndVersionActivity()
    {
        Intent intent = new Intent(getActivity(), AboutUsAndVersionActivity.class);
        startActivity(intent);
    }

    private void callPhoneDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so only the two buttons close it.
        builder.setCancelable(false);
        builder.setMessage("您将要拨打销售服务热线:4001234567");
        builder.setTitle("销售服务热线");
        builder.setPositiveButton("拨打销售服务热线", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_CALL places the call directly, which is why onClick requests CALL_PHONE
                // before building this dialog.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:4001234567"));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("不了,谢谢", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personal_my_guide:
                startGuideActivity();
                break;
            case R.id.personal_my_about:
                startAboutUsAndVersionActivity();
                break;
            case R.id.personal_my_setting:
                startSettingActivity();
                break;
            case R.id.customer_services_phone:
                // onGranted opens the confirmation dialog; onDenied shows a toast and nothing
                // else.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CALL_PHONE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        callPhoneDialog();
                    }
                    @Override
                    public void onDenied(String permission) {
                       toastMsg("授权失败，无法完成操作！");
                    }
                });
                break;
            // Tapping the avatar opens profile editing.
            case R.id.person_my_head:
                startCompilePersonalActivity();
                break;
            default:

        }
    }
}
