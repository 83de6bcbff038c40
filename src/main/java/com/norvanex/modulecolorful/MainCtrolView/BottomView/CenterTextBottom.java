/*
 * Bottom bar variant that looks up its buttons by id inside itself and wires each one to the base
 * class's tap handlers. The center text button only shows and returns a text string. The
 * dark/light, background and landscape hooks are all empty here, so look changes come only from
 * the base class methods.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.norvanex.modulecolorful.R;
import com.norvanex.modulecolorful.MainCtrolView.MutiFunView;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunImageView;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunTextview;

public class CenterTextBottom extends BaseBottom {


	public CenterTextBottom(Context context) {
		super(context);
		initView(context);
	}

	public CenterTextBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CenterTextBottom(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public CenterTextBottom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Each field is assigned before its add*Event call because those methods use the view they are
	 * given. Landscape orientation triggers setHengPing(true), which does nothing in this class.
	 */
	public void initView(Context context) {
		mIb_back = (MutiFunView) findViewById(R.id.ib_settle);
		addGoBackEvent(mIb_back);
		mIbMenu = (MutiFunView) findViewById(R.id.ib_menu);
		addMenuEvent(mIbMenu);
		mIb_left = (MutiFunView) findViewById(R.id.ib_left);
		addLeftEvent(mIb_left);
		mIb_right = (MutiFunView) findViewById(R.id.ib_right);
		addRightEvent(mIb_right);
		mReturnHomeTabBtn = (MutiFunTextview) findViewById(R.id.returnHomeTabBtn);
		addCenterEvent(mReturnHomeTabBtn);
		mNewTabButton = (MutiFunImageView) findViewById(R.id.mNewTabButton);
		addMutiEvent(mNewTabButton);
		mIb_home = (MutiFunView) findViewById(R.id.mSearchButtom);
		addHomeEvent(mIb_home);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setHengPing(true);
		}
	}

	/**
	 * Looks the center button up again if the field is still null, then sets the text.
	 */
	@Override
	public void setText(String text) {
		if (mReturnHomeTabBtn == null) {
			mReturnHomeTabBtn = (MutiFunTextview) findViewById(R.id.returnHomeTabBtn);
		}
		mReturnHomeTabBtn.setText(text);
	}

	@Override
	public void changetoBlack() {

	}

	@Override
	public void setJustBackgroundColor(int color) {
	}

	@Override
	public void setHengPing(boolean heng) {

	}

	@Override
	public void changetoLight() {

	}

	/**
	 * Returns an empty string when reading fails, for example when the center button was never
	 * found.
	 */
	@Override
	public String getText() {
		try {
			return mReturnHomeTabBtn.getText().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
