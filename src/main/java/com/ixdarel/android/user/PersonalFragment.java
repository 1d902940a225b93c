/*
 * Shows the logged-in user's name and phone, a Gallery of vehicle history from VechileProvider,
 * and entries for favourites, settings and a customer-service call. onInit inflates the layout and
 * builds the adapter. Each onResume, and each event tagged loadData:3, refreshes the label and
 * refills the gallery. Tapping the name opens an InputDialog; the confirmed value updates the
 * cached User, the label and the server through UserProvider.modifyUser, whose reply is only
 * logged. When logged out, onResume posts to the switch page tag.
 */
package com.ixdarel.android.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.IxdarelApplication;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.InputDialog;
import com.ixdarel.android.frame.permissions.PermissionsManager;
import com.ixdarel.android.frame.permissions.PermissionsResultAction;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;
import com.ixdarel.android.frame.utils.ListAdapter;
import com.ixdarel.android.frame.utils.User;
import com.ixdarel.android.vechile.VechileCollectionActivity;
import com.ixdarel.android.vechile.VechileConfig;
import com.ixdarel.android.vechile.VechileProvider;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class PersonalFragment extends SubscriberFragment {
    private static final String TAG = "PersonalFragment";

    private InputDialog mInputDialog;
    /**
     * Set by showUserInfo while logged in; the name dialog and its confirm handler read and change
     * it, so they depend on an earlier showUserInfo call.
     */
    private User mUserInfo;

    private TextView mUserName;
    private IxdarelApplication application = IxdarelApplication.getApplication();
    private UserProvider mUserProvider;
    private VechileProvider mVechileProvider;
    /**
     * Created in initVechileHistory during onInit; onResume uses it, so onResume must run after
     * onInit.
     */
    private ListAdapter<VechileConfig> adapter = null;

    /**
     * Runs the whole onResume path, including super.onResume(), whenever an event with this tag is
     * posted; the String payload is ignored.
     */
    @Subscriber(tag = "loadData:3")
    private void loadData(String test)
    {
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts 0 to the switch page tag when logged out but does not return; showUserInfo checks
        // login itself, and the gallery is still refilled.
        if(!IxdarelApplication.getApplication().isLogin()){
            mEventBus.post(0, "switch page");
        }
        showUserInfo();
        // Cleared first so that repeated resumes do not append duplicates.
        adapter.clear();
        List<VechileConfig> vechileHistory = mVechileProvider.getVechileHistory();
        // Walks the history backwards so its last entry is shown first; for example, history [A,
        // B, C] fills the gallery as C, B, A.
        for (int i = vechileHistory.size()-1;i >= 0; i--) {
            adapter.add(vechileHistory.get(i));
        }
    }

    @Override
    protected View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUserProvider = UserProvider.getInstance();
        mVechileProvider = VechileProvider.getInstance();

        View view = inflater.inflate(R.layout.fragment_personal, container,
                false);

        initView(view);
        initVechileHistory(view);

        return view;
    }

    private void initVechileHistory(View view){
        Gallery gallery = findViewById(view, R.id.personal_gallery, Gallery.class);

        // Each cell shows the brand and car set name joined with no separator, and loads the first
        // photo's url through ImageProvider; with a null or empty photo array the image view is
        // left untouched.
        adapter = new ListAdapter<VechileConfig>(getActivity(), R.layout.gallery_item_vechile) {
            @Override
            protected void onPaint(View view, VechileConfig vechile, int position) {
                TextView title = (TextView) view.findViewById(R.id.gallery_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.gallery_image);
                title.setText(vechile.getBrand()+vechile.getCarSetName());
                JSONArray photos = vechile.getPhotos();
                if(photos != null && ! photos.isEmpty()) {
                    String url = ((JSONObject) vechile.getPhotos().get(0)).getString("url");
                    ImageProvider.getInstance().loadImage(imageView,url);
                }
            }
        };

        gallery.setAdapter(adapter);

    }

    protected void showUserInfo()
    {
       // Does nothing when logged out, leaving the label and mUserInfo as they were. The label
       // shows the name, with the fallback text passed to getName, and the phone, separated by two
       // spaces.
       if (application.isLogin()) {
           mUserInfo = application.getUserInfo();
           String showName = String.format("%s  %s", mUserInfo.getName("未设置"), mUserInfo.getPhone());
           mUserName.setText(showName);
       }
    }

    protected void initView(View view) {
        mUserName = findViewById(view, R.id.personal_name, TextView.class);
        addClickListener(mUserName);

        addClickListener(view, R.id.personal_my_gift);
        addClickListener(view, R.id.personal_my_ticket);
        addClickListener(view, R.id.personal_my_favor);

        addClickListener(view, R.id.personal_setting);

        addClickListener(view, R.id.customer_service_phont);
        mInputDialog = new InputDialog(getActivity());

        mInputDialog.setOnConfirmListener(new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View view, String val) {
                // Null or empty input is ignored. Otherwise the name is changed locally and shown
                // before the server request, and onModifyUserFinish does not roll it back.
                if (val != null && ! val.isEmpty())
                {
                    mUserInfo.setName(val);
                    showUserInfo();
                    mUserProvider.modifyUser(mUserInfo); //更改后台信息
                }
            }
        });
    }

    @Subscriber(tag = "userModify")
    public void onModifyUserFinish(HttpMethod httpMethod)
    {
        // The reply is only logged as JSON; neither success nor failure changes the UI.
        Log.d(TAG, "User modify:" + JSON.toJSONString(httpMethod));
    }


    private void showInputDialog()
    {
        // Fills the dialog with the current name; nothing opens while logged out.
        if (application.isLogin()) {
            mInputDialog.show("修改姓名", mUserInfo.getName());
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

    private void callPhoneDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage("您将要拨打销售服务热线:4001234567");
        builder.setTitle("销售服务热线");

        builder.setPositiveButton("拨打销售服务热线", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_CALL starts the call at once instead of opening the dialer with the
                // number filled in.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("不了,谢谢", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog  alertDialog = builder.create();
        alertDialog.show();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.personal_name:
                showInputDialog();
                break;
            case R.id.customer_service_phont:
                // CALL_PHONE is requested before the dialog, as the positive button places the call directly.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CALL_PHONE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        callPhoneDialog();
                    }
                    // On denial only a toast is shown, and no dialog appears.
                    @Override
                    public void onDenied(String permission) {
                       toastMsg("授权失败，无法完成操作！");
                    }
                });
                break;
            case R.id.personal_my_favor:
                showVechileCollectionActivity();
                break;
            case R.id.personal_setting:
                startSettingActivity();
                break;
            default:
        }
    }
}
