/*
 * Lets the user search vehicles by name, either by typing and pressing the title bar's next button
 * or by checking a radio button whose label is the search text. Both paths go through findVechile,
 * which starts the loading indicator and asks VechileProvider for a name search; the reply arrives
 * in onVechileSearchFinish through the matching subscriber tag and refills the list. Tapping a
 * result builds a VechileSeries from it and opens VechileStyleActivity.
 */
package com.ixdarel.android.vechile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.app.R;
import com.ixdarel.android.common.ImageProvider;
import com.ixdarel.android.common.TitleBar;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberActivity;
import com.ixdarel.android.frame.utils.ListAdapter;

import org.simple.eventbus.Subscriber;

public class VechileSearchActivity extends SubscriberActivity
{
    private TitleBar mTitleBar ;
    private VechileProvider mVechileProvider ;
    private ImageProvider mImageProvider ;
    private EditText mSearchInput ;
    private RadioGroup mSearchRadio ;
    private ListView mListView ;
    private ListAdapter<VechileSearch> mListAdapter ;

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_vechile_search) ;
        mVechileProvider = VechileProvider.getInstance() ;
        mImageProvider = ImageProvider.getInstance() ;
        initView() ;
    }

    /**
     * Each child is cast to RadioButton, so the group must hold radio buttons only; the button's
     * own text becomes the search name.
     */
    protected void initSearchRadio( RadioGroup radioGroup )
    {
        for( int idx=0 ; idx < radioGroup.getChildCount() ; idx++ )
        {
            RadioButton radio = (RadioButton) radioGroup.getChildAt(idx) ;
            radio.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Acting only on the checked transition keeps the button being unchecked from
                    // firing a second search; tapping the already checked button triggers nothing.
                    if( isChecked )
                        findVechile(buttonView.getText().toString());
                }
            });
        }
    }

    protected void initView()
    {
        mTitleBar = new TitleBar(this, R.id.titlebar_search) ;
        mTitleBar.setTitle("选车") ;
        // The next button serves as the search trigger and is routed to onClick via
        // addClickListener below.
        mTitleBar.showNextButton(true) ;
        mTitleBar.showBackButton(false) ;
        mSearchInput = findViewById(R.id.title_search_input, EditText.class) ;
        mSearchRadio = findViewById(R.id.vechile_search_radio, RadioGroup.class) ;
        initSearchRadio( mSearchRadio ) ;
        addClickListener( mTitleBar.getNextButton() ) ;

        mListView = (ListView) findViewById(R.id.vechile_search_list) ;
        mListAdapter = new ListAdapter<VechileSearch>(getBaseContext(), R.layout.list_item_vechile_search) {
            @Override
            protected void onPaint(View view, final VechileSearch data, int position) {
                TextView title = findViewById(view, R.id.vechile_style_title, TextView.class) ;
                TextView price = findViewById(view, R.id.vechile_style_price, TextView.class) ;
                ImageView image = findViewById(view, R.id.vechile_style_image, ImageView.class) ;

                title.setText(data.getTitle()) ;
                // The price is shown with the 万 suffix appended to the raw value.
                price.setText(data.getPrice()+"万") ;
                mImageProvider.loadImage(image, data.getPhoto()) ;

                // The listener is set on every paint so a recycled row opens the item now shown in
                // it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startVechileInfoActivity(data);
                    }
                });
            }
        };
        mListView.setAdapter(mListAdapter);
    }

    protected void startVechileInfoActivity( VechileSearch vechileSearch )
    {
        // Only id, title, photo and price are copied; VechileSeries must be Serializable or
        // Parcelable for this putExtra to apply.
        Intent intent = new Intent(this, VechileStyleActivity.class);
        VechileSeries vechileSeries = new VechileSeries();
        vechileSeries.setId(vechileSearch.getId());
        vechileSeries.setTitle(vechileSearch.getTitle());
        vechileSeries.setPhoto(vechileSearch.getPhoto());
        vechileSeries.setPrice(vechileSearch.getPrice());
        intent.putExtra("vechileSeries", vechileSeries);
        startActivity(intent);
    }

    /**
     * The tag equals the one VechileProvider.findVechileByName sends with its request.
     */
    @Subscriber(tag="findVechileByName")
    protected void onVechileSearchFinish( HttpMethod method )
    {
        // The indicator is stopped and old results cleared before the outcome is checked, so a
        // failed or empty search leaves an empty list.
        loadFinish() ;
        mListAdapter.clear() ;
        String errno = method.data().getString("ptError");

        if( VechileProvider.VECHILE_SUCCEED.equals(errno) )
        {
            JSONArray vechiles = method.data().getJSONArray("object");
            for( Object vechile : vechiles )
            {
                JSONObject vechileJson = (JSONObject) vechile;
                VechileSearch vechileSearch = JSON.toJavaObject(vechileJson, VechileSearch.class);
                mListAdapter.add(vechileSearch);
            }
        }
        else if( !VechileProvider.VECHILE_NODATA.equals(errno) ) {
            toastMsg("搜索车辆失败",errno);
        }
    }

    protected void findVechile(String name)
    {
        // An empty or null name sends nothing and starts no indicator, so loadStart and loadFinish
        // stay paired.
        if( name != null && !name.equals("") ) {
            loadStart() ;
            mVechileProvider.findVechileByName(name) ;
        }
    }

    @Override
    protected void onClick(View view) {
        switch( view.getId() )
        {
            // Only the title bar's next button is handled; it searches with the current input
            // text.
            case R.id.titlebar_next_button:
                String findName = mSearchInput.getText().toString() ;
                findVechile(findName);
            break ;
        }
    }
}
