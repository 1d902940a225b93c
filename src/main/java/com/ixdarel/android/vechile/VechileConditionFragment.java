/*
 * Builds a vehicle search form whose price and level checkbox grids each act as single-choice
 * groups, sends the chosen filters through VechileProvider, and handles the reply delivered over
 * the event bus. onInit inflates the layout, numbers every checkbox by its order across the
 * grouped rows, and labels it from the matching condition array. Checking a box records it as the
 * current choice and unchecks the rest of its group. The search button builds a VechileCondition
 * and disables itself until onVechileCondiFinish runs; a non-empty success opens
 * VechileConditionActivity and posts the reply as a sticky event tagged showFoundVechile.
 */
package com.ixdarel.android.vechile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ixdarel.android.app.R;
import com.ixdarel.android.frame.publisher.HttpMethod;
import com.ixdarel.android.frame.subscriber.SubscriberFragment;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class VechileConditionFragment extends SubscriberFragment{

  /**
   * Checkboxes in layout order; each box's list index equals its Integer tag, and that tag indexes
   * mPriceConditions.
   */
  private List<CheckBox> mCheckBoxPrice = new ArrayList<CheckBox>();
  /**
   * Same scheme as the price list, with tags indexing mLevelConditions.
   */
  private List<CheckBox> mCheckBoxLevel = new ArrayList<CheckBox>();

  private VechileProvider mVechileProvider;
  private RadioButton mCheckSource;
  /**
   * Most recently checked price box; the user may have unchecked it since, so readers also test
   * isChecked.
   */
  private CheckBox mCheckedPrice;
  private CheckBox mCheckedLevel;
  private View mSearchBtn;

  /**
   * Label and id pairs indexed by checkbox position, for example the fourth price box gets tag 3
   * and maps to the entry at index 3.
   */
  private PriceCondition[] mPriceConditions = new PriceCondition[] {
      new PriceCondition("5W以下", 0),
      new PriceCondition("5-8W", 1),
      new PriceCondition("8-10W", 2),
      new PriceCondition("10-15W", 3),
      new PriceCondition("15-20W", 4),
      new PriceCondition("20-25W", 5),
      new PriceCondition("25-35W", 6),
      new PriceCondition("35-50W", 7),
      new PriceCondition("50-70W", 8),
      new PriceCondition("70-100W", 9),
      new PriceCondition("100W以上", 10)
  };

  /**
   * Level labels with the ids sent in the query; positions here line up with checkbox tags, not
   * with the ids.
   */
  private LevelCondition[] mLevelConditions = new LevelCondition[] {
      new LevelCondition("微型车", 365),
      new LevelCondition("小型车", 366),
      new LevelCondition("紧凑型车", 367),
      new LevelCondition("中型车", 368),
      new LevelCondition("中大型车", 369),
      new LevelCondition("豪华车", 370),
      new LevelCondition("MPV", 371),
      new LevelCondition("SUV", 372),
      new LevelCondition("跑车", 373),
      new LevelCondition("面包车", 374),
      new LevelCondition("皮卡车", 1377)
  };

  @Override
  protected View onInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mVechileProvider = VechileProvider.getInstance();
    View view = inflater.inflate(R.layout.fragment_vechile_condition, container, false);
    initPriceCondition(view);
    initLevelCondition(view);
    mSearchBtn = view.findViewById(R.id.vechile_condition_query);
    mSearchBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startVechileConditionActivity();
      }
    });
    return view;
  }

  /**
   * The tag is the next free position, so calls must follow layout order; a box past the end of
   * the array keeps its layout text but still gets a tag.
   */
  protected void attachPriceCondition(CheckBox checkBox) {
    int pos = mCheckBoxPrice.size();
    checkBox.setTag(pos);
    mCheckBoxPrice.add(checkBox);
    if (pos < mPriceConditions.length) {
      PriceCondition condi = mPriceConditions[pos];
      checkBox.setText(condi.text);
    }
  }

  protected void attachLevelCondition(CheckBox checkBox) {
    int pos = mCheckBoxLevel.size();
    checkBox.setTag(pos);
    mCheckBoxLevel.add(checkBox);
    if (pos < mPriceConditions.length) {
      LevelCondition condi = mLevelConditions[pos];
      checkBox.setText(condi.title);
    }
  }

  protected void initPriceCondition(View view) {
    // Clearing first makes tags start again at 0 when the view is rebuilt, since tags come from
    // the list size.
    mCheckBoxPrice.clear();
    LinearLayout priceGroup0 = findViewById(view, R.id.vechile_condition_price0, LinearLayout.class);
    LinearLayout priceGroup1 = findViewById(view, R.id.vechile_condition_price1, LinearLayout.class);
    LinearLayout priceGroup2 = findViewById(view, R.id.vechile_condition_price2, LinearLayout.class);
    LinearLayout priceGroup3 = findViewById(view, R.id.vechile_condition_price3, LinearLayout.class);
    {
      // Rows are walked from 0 to 3, so the first box in row 1 continues the numbering after all
      // of row 0; every child must be a CheckBox or the cast throws.
      for (int i = 0; i < priceGroup0.getChildCount(); ++i) {
        final CheckBox checkBox = (CheckBox) priceGroup0.getChildAt(i);
        attachPriceCondition(checkBox);
      }
    }
    {
      for (int i = 0; i < priceGroup1.getChildCount(); ++i) {
        final CheckBox checkBox = (CheckBox) priceGroup1.getChildAt(i);
        attachPriceCondition(checkBox);
      }
    }
    {
      for (int i = 0; i < priceGroup2.getChildCount(); ++i) {
        final CheckBox checkBox = (CheckBox) priceGroup2.getChildAt(i);
        attachPriceCondition(checkBox);
      }
    }
    {
      for (int i = 0; i < priceGroup3.getChildCount(); ++i) {
        final CheckBox checkBox = (CheckBox) priceGroup3.getChildAt(i);
        attachPriceCondition(checkBox);
      }
    }
    // Only check events act; the unchecks that checkedPrice sets on the other boxes arrive with
    // isChecked false and are ignored, which stops the listener from recursing.
    final CompoundButton.OnCheckedChangeListener radioClickListener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          checkedPrice(true, (Integer) buttonView.getTag());
        }
      }
    };

    // Listeners are attached only after every tag is set, so any event carries a valid index.
    for (CheckBox checkBox : mCheckBoxPrice) {
      checkBox.setOnCheckedChangeListener(radioClickListener);
    }
  }

  protected void initLevelCondition(View view) {
    mCheckBoxLevel.clear();
    LinearLayout levelGroup0 = findViewById(view, R.id.vechile_condition_level0, LinearLayout.class);
    LinearLayout levelGroup1 = findViewById(view, R.id.vechile_condition_level1, LinearLayout.class);
    LinearLayout levelGroup2 = findViewById(view, R.id.vechile_condition_level2, LinearLayout.class);
    {
      for (int i = 0; i < levelGroup0.getChildCount(); ++i) {
        final CheckBox checkBox = (CheckBox) levelGroup0.getChildAt(i);
        attachLevelCondition(checkBox);
      }
    }
    {
      for (int i = 0; i < levelGroup1.getChildCount(); ++i) {
        final CheckBox checkBox = (CheckBox) levelGroup1.getChildAt(i);
        attachLevelCondition(checkBox);
      }
    }
    {
      for (int i = 0; i < levelGroup2.getChildCount(); ++i) {
        final CheckBox checkBox = (CheckBox) levelGroup2.getChildAt(i);
        attachLevelCondition(checkBox);
      }
    }
    final CompoundButton.OnCheckedChangeListener radioClickListener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          checkedLevel(true, (Integer) buttonView.getTag());
        }
      }
    };

    for (CheckBox checkBox : mCheckBoxLevel) {
      checkBox.setOnCheckedChangeListener(radioClickListener);
    }
  }

  /**
   * With checked true, every other box is unchecked and the box at index becomes mCheckedPrice;
   * checking tag 2 unchecks tags 0, 1, 3 and onward. Passing false would check all the others
   * instead.
   */
  protected void checkedPrice(boolean checked, int index) {
    for (int i = 0; i < mCheckBoxPrice.size(); ++i) {
      if (i != index) {
        mCheckBoxPrice.get(i).setChecked(!checked);
      } else {
        mCheckedPrice = mCheckBoxPrice.get(i);
      }
    }
  }

  /**
   * Same single-choice rule as checkedPrice, applied to the level boxes and mCheckedLevel.
   */
  protected void checkedLevel(boolean checked, int index) {
    for (int i = 0; i < mCheckBoxLevel.size(); ++i) {
      if (i != index) {
        mCheckBoxLevel.get(i).setChecked(!checked);
      } else {
        mCheckedLevel = mCheckBoxLevel.get(i);
      }
    }
  }

  protected void startVechileConditionActivity() {
    VechileCondition condition = new VechileCondition();
    // A null or since-unchecked selection leaves the price filter unset in the condition.
    if (mCheckedPrice != null && mCheckedPrice.isChecked()) {
      int pos = (Integer) mCheckedPrice.getTag();
      condition.setPrice(mPriceConditions[pos].text);
      condition.setPriceId(mPriceConditions[pos].id);
    }
    if (mCheckedLevel != null && mCheckedLevel.isChecked()) {
      int pos = (Integer) mCheckedLevel.getTag();
      condition.setGrade(mLevelConditions[pos].title);
      condition.setGradeId(mLevelConditions[pos].id);
    }
    if (mCheckSource != null) {
      condition.setSource(mCheckSource.getText().toString());
    }
    // The button stays disabled until onVechileCondiFinish re-enables it, which blocks a second
    // query while one is pending.
    mSearchBtn.setEnabled(false);
    mVechileProvider.findVechileByCondition(condition);
  }

  /**
   * Receives the provider's reply for this search by its event tag; the button is re-enabled first
   * so every outcome allows a new query.
   */
  @Subscriber(tag = "findVechileByCondi")
  public void onVechileCondiFinish(HttpMethod method) {
    mSearchBtn.setEnabled(true);
    String errno = method.data().getString("ptError");
    // A success whose object array is empty gets the same message as the no-data code.
    if ("PT_ERROR_SUCCESS".equals(errno)) {
      int size = method.getArray("object").size();
      if (size <= 0) {
        toastMsg("暂无车辆", errno);
      } else {
        Intent intent = new Intent(getActivity(), VechileConditionActivity.class);
        startActivity(intent);
        // A sticky post keeps the reply available to subscribers that register after the new
        // activity starts.
        mEventBus.postSticky(method, "showFoundVechile");
      }
    } else if ("PT_ERROR_NODATA".equals(errno)) {
      toastMsg("暂无车辆", errno);
    } else {
      toastMsg("查询车辆失败", errno);
    }
  }

  /**
   * Pairs a price label with the id sent as the price filter.
   */
  private class PriceCondition {
    String text;
    int id;
    public PriceCondition(String price, int id) {
      this.text = price;
      this.id = id;
    }
  }

  private class LevelCondition {
    int id;
    String title;
    public LevelCondition(String level, int id) {
      this.id = id;
      this.title = level;
    }
  }
}
