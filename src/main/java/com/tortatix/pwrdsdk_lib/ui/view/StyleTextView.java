/*
 * Turns a plain string into text with up to two tappable parts. The setters only store values and
 * return this for chaining; nothing is shown until complete() builds a SpannableString, adds a
 * ClickableSpan for each sub text that occurs in it, and installs a movement method so taps reach
 * those spans.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with up to two clickable parts, built fluently: setAllText gives the whole text, the
 * sub texts are the parts of it that become links, complete() applies them.
 */
public class StyleTextView extends AppCompatTextView {

    private String mAllText;
    private String mSubOneText;
    private String mSubTwoText;
    private boolean mHasUnderLine;
    private int mClickTextColor;
    private OnClickItemListener mSubOneListener;
    private OnClickItemListener mSubTwoListener;

    public StyleTextView(Context context) {
        super(context);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StyleTextView setAllText(String allText) {
        mAllText = allText;
        return this;
    }

    public StyleTextView setSubOneText(String subOneText) {
        mSubOneText = subOneText;
        return this;
    }

    public StyleTextView setSubTwoText(String subTwoText) {
        mSubTwoText = subTwoText;
        return this;
    }

    public StyleTextView setHasUnderLine(boolean hasUnderLine) {
        mHasUnderLine = hasUnderLine;
        return this;
    }

    /**
     * 0 (the default) leaves the links in the view's link colour.
     */
    public StyleTextView setClickTextColor(int color) {
        mClickTextColor = color;
        return this;
    }

    public StyleTextView setSubOneListener(OnClickItemListener listener) {
        mSubOneListener = listener;
        return this;
    }

    public StyleTextView setSubTwoListener(OnClickItemListener listener) {
        mSubTwoListener = listener;
        return this;
    }

    /**
     * Shows the whole text; a sub text that the whole text doesn't contain stays plain.
     */
    public void complete() {
        // Without a whole text complete() returns early and the view keeps whatever it showed
        // before.
        if (mAllText == null) {
            return;
        }
        SpannableString text = new SpannableString(mAllText);
        addLink(text, mSubOneText, mSubOneListener);
        // Both links go into the same string; if the two sub texts overlap, the shared part
        // carries two spans.
        addLink(text, mSubTwoText, mSubTwoListener);
        setText(text);
        // Without LinkMovementMethod taps never reach the ClickableSpans; the transparent
        // highlight hides the tint drawn while a link is pressed.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    private void addLink(SpannableString text, String sub, final OnClickItemListener listener) {
        // Only the first occurrence becomes a link: in "Read Terms and Terms" the sub text "Terms"
        // covers 5 to 10 only.
        int start = TextUtils.isEmpty(sub) ? -1 : mAllText.indexOf(sub);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The listener is fixed when complete() runs; a null listener leaves a link that
                // does nothing when tapped.
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colour and underline are read from the fields each time the span is drawn, not
                // captured when complete() ran.
                ds.setColor(mClickTextColor != 0 ? mClickTextColor : ds.linkColor);
                ds.setUnderlineText(mHasUnderLine);
            }
        }, start, start + sub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnClickItemListener {
        void onClick(View view);
    }
}
