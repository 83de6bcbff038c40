/*
 * Shows text in which every match of a pattern becomes a clickable span in the link color. A click
 * is dropped when the finger moved more than 10 pixels after touching down. onTouchEvent records
 * that drag state before TextView's own handling, where LinkMovementMethod fires the span's
 * onClick, so the flag is current when a click is decided. A click goes to the CallBack if one is
 * set, otherwise to the home screen plus a sticky event.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 重写TextView，让其支持识别链接
 */
public class MutiLinkTextView extends TextView {
    private CallBack mCallBack;

    private float mRawX,mRawY;
    boolean isScroll;

    /**
     * Field initializers run after the TextView constructor, so resources are available here.
     */
    private int linkColor=getResources().getColor(R.color.blue_self);

    /**
     * Counts matches across every setTextWithLinks call on this view; it is not reset.
     */
    int linkSize=0;

    public MutiLinkTextView(Context context) {
        super(context);
        init();
    }

    public MutiLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MutiLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mRawX = event.getRawX();
            mRawY = event.getRawY();
            isScroll = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentRawX = event.getRawX();
            float currentRawY = event.getRawY();
            // Moving more than 10 pixels from the down point on either axis marks the gesture as a
            // scroll until the next down event.
            if (Math.abs(currentRawX - mRawX) > 10 || Math.abs(currentRawY - mRawY) > 10) {
                isScroll = true;
            }
        }
        return super.onTouchEvent(event);
    }

    public int getLinkSize(){
        return linkSize;
    }

    /**
     * 设置带链接的文字
     *
     * @param textWithLinks
     */
    public void setTextWithLinks(String textWithLinks) {
        SpannableString spannableString = new SpannableString(textWithLinks);
        String URL_REGEX = "";
        Pattern pattern = Pattern.compile(URL_REGEX);
        Matcher matcher = pattern.matcher(textWithLinks);
        // 寻找字符串中的所有链接
        while (matcher.find()) {
            linkSize++;
            // Captured per match so that each span reports its own text.
            final String url = matcher.group();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 滑动时不响应点击
                    if (isScroll) {
                        return;
                    }
                    if (mCallBack != null) {
                        mCallBack.go(url);
                    } else {
                        // Without a callback, opens the home screen and posts the URL as a sticky
                        // event, which a subscriber that registers after the activity starts still
                        // receives.
                        IntentUtil.goHome(getContext(), "");
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP ,url));
                        return;
                    }
                }
            };
            int start = matcher.start();
            int end = matcher.end();
            // Flags are 0, and the clickable and color spans cover the same range.
            spannableString.setSpan(clickableSpan, start, end, 0);
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(linkColor);
            spannableString.setSpan(colorSpan, start, end, 0);
        }
        setText(spannableString);
        // 使链接可以响应点击
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Passing null sends clicks back to the home-screen route.
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void go(String url);
    }
}
