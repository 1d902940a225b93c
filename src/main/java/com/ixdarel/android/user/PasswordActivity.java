/*
 * The screen has no behaviour: onInit sets no content view and does nothing else.
 */
package com.ixdarel.android.user;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixdarel.android.frame.subscriber.SubscriberActivity;

public class PasswordActivity extends SubscriberActivity {
    private static final String TAG = "PasswordActivity";



    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {


    }
}
