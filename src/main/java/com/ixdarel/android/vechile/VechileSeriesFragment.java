/*
 * Fragment that inflates the series popup layout and passes it to initView, whose body is empty,
 * so the view gets no data or listeners.
 */
package com.ixdarel.android.vechile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;

/**
 * 汽车车系列表
 */
public class VechileSeriesFragment extends SubscriberFragment {
    @Override
    protected View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_vechile_series, container, false) ;
        initView(view) ;
        return view ;
    }

    protected void initView( View view )
    {
    }
}
