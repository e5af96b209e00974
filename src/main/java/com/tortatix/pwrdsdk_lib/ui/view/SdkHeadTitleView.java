/*
 * Builds the title bar in code as a horizontal row of three text views: two styled as buttons
 * around a title that takes the remaining width. The constructor adds the views, hides both
 * buttons, applies an android:text title from the layout and wires clicks: the side buttons go to
 * one ClickHeadListener, the title to a separate OnClickHeaderListener. Callers reveal the buttons
 * they need with setLeftVisibility or setRightVisibility and set their listeners afterwards.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.DensityUtil;
import com.tortatix.pwrdsdk_base.util.ViewStyleUtil;

/**
 * Title bar of the SDK screens: a back button on the left, the title in the middle and a close
 * button on the right. Both buttons start hidden; the title can be given in the layout with
 * android:text.
 */
public class SdkHeadTitleView extends LinearLayout {

    private TextView mLeftView;
    private TextView mTitleView;
    private TextView mRightView;
    private ClickHeadListener mClickHeadListener;
    private OnClickHeaderListener mOnClickHeaderListener;

    public SdkHeadTitleView(Context context) {
        this(context, null);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // At least 44 dp tall, whatever the text sizes.
        setMinimumHeight(DensityUtil.dp2px(44));
        mLeftView = createButton(context, "global_lib_back");
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(16);
        mTitleView.setTextColor(ViewStyleUtil.getColor(context, ResourceUtil2.getColor(context, "global_lib_text_dark")));
        mRightView = createButton(context, "global_lib_close");
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the title all the width the two buttons leave; its text is
        // centred inside that space.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Keeps the title centred while only one side button is shown.
        setLeftVisibility(View.INVISIBLE);
        setRightVisibility(View.INVISIBLE);

        // Reads only android:text from the layout; for a view made in code attrs is null, no value
        // is found and the title stays empty.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = array.getText(0);
        // The TypedArray is recycled right after reading; the title has already been taken out of
        // it.
        array.recycle();
        if (title != null) {
            mTitleView.setText(title);
        }

        // Clicks are ignored until a ClickHeadListener is set; the field is read on each click, so
        // the listener can be replaced at any time.
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickHeadListener != null) {
                    mClickHeadListener.clickNavBack();
                }
            }
        });
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickHeadListener != null) {
                    mClickHeadListener.clickNavClose();
                }
            }
        });
        // The title has its own listener, separate from the two buttons.
        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickHeaderListener != null) {
                    mOnClickHeaderListener.onClickHeader();
                }
            }
        });
    }

    private TextView createButton(Context context, String textName) {
        TextView button = new TextView(context);
        // 8 dp padding on every side enlarges the touch area around the button text.
        int padding = DensityUtil.dp2px(8);
        button.setPadding(padding, padding, padding, padding);
        button.setText(ResourceUtil2.getString2(context, textName));
        button.setTextColor(ViewStyleUtil.getColor(context, ResourceUtil2.getColor(context, "global_lib_legal_terms_color")));
        return button;
    }

    /**
     * A hidden button keeps its space (INVISIBLE) so the title stays centred; GONE removes it.
     */
    public void setLeftVisibility(int visibility) {
        mLeftView.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        mRightView.setVisibility(visibility);
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null silences both side buttons.
     */
    public void setClickHeadListener(ClickHeadListener listener) {
        mClickHeadListener = listener;
    }

    public void setOnClickHeaderListener(OnClickHeaderListener listener) {
        mOnClickHeaderListener = listener;
    }

    public interface ClickHeadListener {
        void clickNavBack();

        void clickNavClose();
    }

    public interface OnClickHeaderListener {
        void onClickHeader();
    }
}
