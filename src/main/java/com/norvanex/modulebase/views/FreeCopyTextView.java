/*
 * A TextView whose text selection is run by a SelectableTextHelper, built during construction with
 * highlight and handle colours taken from resources. When the helper reports a selection, tag -1
 * is ignored and tag -2 calls the registered Callback's onShort. Any other tag is packed with the
 * selected text into a YjMenuBean and posted as a sticky EventBus event. The remaining public
 * methods forward to the helper.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jaeger.library.OnSelectListener;
import com.jaeger.library.SelectableTextHelper;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.beans.YjMenuBean;

import org.greenrobot.eventbus.EventBus;

public class FreeCopyTextView extends AppCompatTextView {
    public FreeCopyTextView(Context context) {
        // Delegating with null attrs lets this path reach init through the two-argument
        // constructor.
        this(context, null);
    }

    public FreeCopyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private SelectableTextHelper mMSelectableTextHelper;
    private Callback mCb1;

    public void init(Context mct) {
        mMSelectableTextHelper = new SelectableTextHelper.Builder(this)
                .setSelectedColor(mct.getResources().getColor(R.color.colorPrimary))
                .setCursorHandleSizeInDp(20)
                .setCursorHandleColor(mct.getResources().getColor(R.color.holo_purple_dark))
                .build();
        mMSelectableTextHelper.setSelectListener(new OnSelectListener() {
            @Override
            public void onTextSelected(CharSequence content, int tag) {
                if (tag == -1) {
                    return;
                }
                if (tag == -2) {
                    // The callback is optional; if none is set, a -2 tag is dropped with nothing
                    // done.
                    if (mCb1 != null)
                        mCb1.onShort();
                    return;
                }
                YjMenuBean menuBean = new YjMenuBean();
                // At runtime the content must be a String, or this cast throws ClassCastException.
                menuBean.setTxt((String) content);
                menuBean.setTag(tag);
                // A sticky post keeps this bean as EventBus's latest of its type, so subscribers
                // that register later still receive it.
                EventBus.getDefault().postSticky(menuBean);
            }
        });
    }

    public void setCallBack(Callback cb) {
        mCb1 = cb;
    }

    public SelectableTextHelper getHelp() {
        return mMSelectableTextHelper;
    }

    /**
     * The helper is built in init, which both constructors reach, so it is non-null once
     * construction finishes.
     */
    public void showSelectView() {
        getHelp().showSelectView();
    }

    /**
     * The offset goes to the helper unchanged.
     */
    public void setOff(int offset) {
        mMSelectableTextHelper.setOff(offset);
    }

    public interface Callback {
        void onShort();
    }
}
