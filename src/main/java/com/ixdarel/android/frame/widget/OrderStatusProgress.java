/*
 * Shows an order's progress as a fixed row of nine radio buttons inflated from a layout, where an
 * integer status picks which buttons appear checked. The constructor inflates the layout, collects
 * the buttons into an array and makes each one non-clickable, so the user cannot change them.
 * After that, setStatus stores the code and calls choiceProgress, which writes the checked state
 * of every button for that code. The buttons carry no order logic of their own, so the status
 * codes alone decide what is shown.
 */
package com.ixdarel.android.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ixdarel.android.app.R;

/**
 * 订单进度
 */
public class OrderStatusProgress extends LinearLayout {

    /**
     * Indexes 0 to 8 match the ids progress_rb0 to progress_rb8 in the layout; choiceProgress
     * relies on all nine being filled.
     */
    private RadioButton[] mProgress = new RadioButton[9];
    /**
     * Last status passed to setStatus; it starts at 0, but the buttons are only written once
     * setStatus is called.
     */
    private int mStatus = 0;

    public OrderStatusProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_status_progress, this, true);
        mProgress[0] = (RadioButton) findViewById(R.id.progress_rb0);
        mProgress[1] = (RadioButton) findViewById(R.id.progress_rb1);
        mProgress[2] = (RadioButton) findViewById(R.id.progress_rb2);
        mProgress[3] = (RadioButton) findViewById(R.id.progress_rb3);
        mProgress[4] = (RadioButton) findViewById(R.id.progress_rb4);
        mProgress[5] = (RadioButton) findViewById(R.id.progress_rb5);
        mProgress[6] = (RadioButton) findViewById(R.id.progress_rb6);
        mProgress[7] = (RadioButton) findViewById(R.id.progress_rb7);
        mProgress[8] = (RadioButton) findViewById(R.id.progress_rb8);
        // Non-clickable buttons keep the user from toggling them, so only choiceProgress sets
        // their checked state.
        mProgress[0].setClickable(false);
        mProgress[1].setClickable(false);
        mProgress[2].setClickable(false);
        mProgress[3].setClickable(false);
        mProgress[4].setClickable(false);
        mProgress[5].setClickable(false);
        mProgress[6].setClickable(false);
        mProgress[7].setClickable(false);
        mProgress[8].setClickable(false);

    }

    /**
     * Safe to call again and again, because each handled case writes the checked state of all nine
     * buttons.
     */
    public void setStatus(int status) {
        mStatus = status;
        choiceProgress();
    }

    /**
     * Codes 6, anything below 0 and anything above 9 match no case, so the buttons keep whatever
     * state the previous call left.
     */
    protected void choiceProgress() {
        switch (mStatus) {
        case 0:
            mProgress[0].setChecked(false);
            mProgress[1].setChecked(false);
            mProgress[2].setChecked(false);
            mProgress[3].setChecked(false);
            mProgress[4].setChecked(false);
            mProgress[5].setChecked(false);
            mProgress[6].setChecked(false);
            mProgress[7].setChecked(false);
            mProgress[8].setChecked(false);
            break;
        case 1:
            mProgress[0].setChecked(true);
            mProgress[1].setChecked(false);
            mProgress[2].setChecked(false);
            mProgress[3].setChecked(false);
            mProgress[4].setChecked(false);
            mProgress[5].setChecked(false);
            mProgress[6].setChecked(false);
            mProgress[7].setChecked(false);
            mProgress[8].setChecked(false);
            break;
        // Status 2 checks the first three buttons, index 0 to 2, and leaves the other six
        // unchecked.
        case 2:
        	mProgress[0].setChecked(true);
			mProgress[1].setChecked(true);
			mProgress[2].setChecked(true);
			mProgress[3].setChecked(false);
			mProgress[4].setChecked(false);
			mProgress[5].setChecked(false);
			mProgress[6].setChecked(false);
			mProgress[7].setChecked(false);
			mProgress[8].setChecked(false);
			break;
		// Unlike the other steps, this case also checks index 7, which leaves a gap: buttons 0 to
		// 3 and 7 are checked and 4 to 6 are not.
		case 3:
			mProgress[0].setChecked(true);
			mProgress[1].setChecked(true);
			mProgress[2].setChecked(true);
			mProgress[3].setChecked(true);
			mProgress[4].setChecked(false);
			mProgress[5].setChecked(false);
			mProgress[6].setChecked(false);
			mProgress[7].setChecked(true);
			mProgress[8].setChecked(false);
			break;
        // Statuses 4 and 5 both check all nine buttons and look the same on screen.
        case 4:
            mProgress[0].setChecked(true);
            mProgress[1].setChecked(true);
            mProgress[2].setChecked(true);
            mProgress[3].setChecked(true);
            mProgress[4].setChecked(true);
            mProgress[5].setChecked(true);
            mProgress[6].setChecked(true);
            mProgress[7].setChecked(true);
            mProgress[8].setChecked(true);
            break;
        case 5:
            mProgress[0].setChecked(true);
            mProgress[1].setChecked(true);
            mProgress[2].setChecked(true);
            mProgress[3].setChecked(true);
            mProgress[4].setChecked(true);
            mProgress[5].setChecked(true);
            mProgress[6].setChecked(true);
            mProgress[7].setChecked(true);
            mProgress[8].setChecked(true);
            break;
        // Status 7 shows the same single checked first button as status 1.
        case 7:
            mProgress[0].setChecked(true);
            mProgress[1].setChecked(false);
            mProgress[2].setChecked(false);
            mProgress[3].setChecked(false);
            mProgress[4].setChecked(false);
            mProgress[5].setChecked(false);
            mProgress[6].setChecked(false);
            mProgress[7].setChecked(false);
            mProgress[8].setChecked(false);
            break;
        // Status 8 checks 0 to 4, 7 and 8, leaving only 5 and 6 unchecked.
        case 8:
            mProgress[0].setChecked(true);
            mProgress[1].setChecked(true);
            mProgress[2].setChecked(true);
            mProgress[3].setChecked(true);
            mProgress[4].setChecked(true);
            mProgress[5].setChecked(false);
            mProgress[6].setChecked(false);
            mProgress[7].setChecked(true);
            mProgress[8].setChecked(true);
            break;
        // Only this case changes a button's text; no other case sets it back, so the label on
        // index 6 stays after a later setStatus.
        case 9:
            mProgress[0].setChecked(true);
            mProgress[1].setChecked(true);
            mProgress[2].setChecked(true);
            mProgress[3].setChecked(true);
            mProgress[4].setChecked(true);
            mProgress[5].setChecked(true);
            mProgress[6].setChecked(true);
            mProgress[6].setText("已提车");
            mProgress[7].setChecked(true);
            mProgress[8].setChecked(true);
            break;
        }
    }
}
