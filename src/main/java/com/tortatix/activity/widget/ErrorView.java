/*
 * Builds in code an error panel that starts invisible. An icon, a message and a Retry label are
 * stacked at the top centre, and an underlined Close label is pinned to the bottom. showError
 * makes the panel visible and adjusts its margins to the space available. Retry hides the upper
 * three views and asks the ErrorListener to reload, and Close asks it to close. Text, colours,
 * icons and backgrounds come from ResourceManager, and sizes come from ScreenManager.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.manager.ResourceManager;
import com.tortatix.activity.manager.ScreenManager;

class ErrorView extends RelativeLayout {

  TextView retryView;
  TextView closeView;

  TextView messageView;

  ImageView iconView;

  /**
   * Null until setListener is called; with no listener both labels ignore clicks, and Retry hides
   * nothing.
   */
  ErrorListener listener;

  public ErrorView(Context context) {
    this(context, null);
  }

  public ErrorView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    buildLayout(context);
  }

  /**
   * In landscape the dp value is scaled against a 1080-pixel height, by a factor of at most 1. A
   * height of 720 gives 0.667, so 20 dp becomes about 13.3; a height of 1440 gives 1.333, inverted
   * to 0.75, so 20 dp becomes 15. Portrait and square screens keep the value unchanged.
   */
  private int dpToPx(float dp) {
    int width = ScreenManager.getInstance().getWidth();
    int height = ScreenManager.getInstance().getHeight();
    if (height < width) {
      float ratio = height / 1080f;
      dp *= ratio > 1 ? 1/ratio : ratio;
    }

    return ScreenManager.getInstance().dpToPx(getContext(), dp);
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  private void buildLayout(Context context) {
    iconView = new ImageView(context);
    // The message is placed BELOW the icon's id, so the icon must have its id before messageParams
    // reads it.
    ViewIds.setViewId(iconView, 10200);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    layoutParams.topMargin = dpToPx(20);
    iconView.setLayoutParams(layoutParams);
    iconView.setImageResource(ResourceManager.getErrorIcon(getContext()));
    addView(iconView);

    messageView = new TextView(context);
    ViewIds.setViewId(messageView, 10201);
    LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    messageParams.addRule(RelativeLayout.BELOW, iconView.getId());
    messageParams.topMargin = ScreenManager.getInstance().dpToPx(context, 15);
    messageView.setLayoutParams(messageParams);
    messageView.setTextSize(14);
    messageView.setTextColor(ResourceManager.getErrorTipColor(context));
    messageView.setText(ResourceManager.getString(context, "pw_act_net_error_tip"));
    messageView.setSingleLine();
    addView(messageView);

    // Retry sits below the message by id. Only the icon's top margin uses the landscape-scaled
    // dpToPx; the other spacings call ScreenManager directly.
    retryView = new TextView(context);
    LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    retryParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    retryParams.topMargin = ScreenManager.getInstance().dpToPx(context, 15);
    PLog.d("retry id = " + iconView.getId());
    retryParams.addRule(RelativeLayout.BELOW, messageView.getId());
    retryView.setLayoutParams(retryParams);

    int padding = ScreenManager.getInstance().dpToPx(context, 15);
    int verticalPadding = ScreenManager.getInstance().dpToPx(context, 5);
    retryView.setPadding(padding, verticalPadding, padding, verticalPadding);
    // A positive resource id is used first; otherwise a drawable from ResourceManager becomes the
    // background.
    int res = ResourceManager.getRetryBackgroundRes(context);
    if (res > 0) {
      retryView.setBackgroundResource(res);
    } else {
      retryView.setBackground(ResourceManager.getRetryBackground(context));
    }
    retryView.setText(ResourceManager.getString(context, "pw_act_net_error_retry"));
    retryView.setTextSize(16);
    retryView.setTextColor(Color.WHITE);
    retryView.setSingleLine();
    addView(retryView);

    closeView = new TextView(context);
    LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    closeParams.bottomMargin = ScreenManager.getInstance().dpToPx(context, 15);
    closeView.setLayoutParams(closeParams);
    closeView.setText(ResourceManager.getString(context, "pw_act_net_error_close"));
    closeView.setTextSize(14);
    closeView.setTextColor(ResourceManager.getErrorCloseColor(context));
    closeView.setPaintFlags(closeView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    closeView.setSingleLine();
    addView(closeView);

    // Starts hidden; only showError makes the panel visible.
    setVisibility(View.INVISIBLE);

    // Hiding the icon, message and Retry removes the Retry target until showError is called again.
    retryView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          setRetryVisible(false);
          listener.onReload();
        }
      }
    });

    closeView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onErrorClose();
        }
      }
    });
  }

  /**
   * Uses INVISIBLE rather than GONE, so the hidden views keep their space.
   */
  private void setRetryVisible(boolean visible) {
    PLog.d("isShow = " + visible);
    iconView.setVisibility(visible? VISIBLE : INVISIBLE);
    messageView.setVisibility(visible? VISIBLE : INVISIBLE);
    retryView.setVisibility(visible? VISIBLE : INVISIBLE);
  }

  /**
   * false for fullScreen means a smaller web area, so margins are reduced; true in portrait
   * centers the icon.
   */
  void showError(int res, boolean fullScreen) {
    // Each call sets all four views back to visible, undoing an earlier Retry tap.
    setVisibility(View.VISIBLE);
    setRetryVisible(true);
    closeView.setVisibility(View.VISIBLE);

    int width = ScreenManager.getInstance().getWidth();
    int height = ScreenManager.getInstance().getHeight();

    // Reduced spacing: the icon's 5 dp top margin is scaled like the initial 20 dp, while close,
    // message and retry get fixed 5, 4 and 4 dp. This method never restores the larger values
    // later.
    if (!fullScreen) {
      LayoutParams iconParams = (LayoutParams) iconView.getLayoutParams();
      iconParams.topMargin = dpToPx(5);
      iconView.setLayoutParams(iconParams);

      LayoutParams closeParams = (LayoutParams) closeView.getLayoutParams();
      closeParams.bottomMargin = ScreenManager.getInstance().dpToPx(getContext(), 5);
      closeView.setLayoutParams(closeParams);

      LayoutParams messageParams = (LayoutParams) messageView.getLayoutParams();
      messageParams.topMargin = ScreenManager.getInstance().dpToPx(getContext(), 4);
      messageView.setLayoutParams(messageParams);

      LayoutParams retryParams = (LayoutParams) retryView.getLayoutParams();
      retryParams.topMargin = ScreenManager.getInstance().dpToPx(getContext(), 4);
      retryView.setLayoutParams(retryParams);
    }else if (height > width) {
      LayoutParams iconParams = (LayoutParams) iconView.getLayoutParams();
      iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
      iconView.setLayoutParams(iconParams);
    }

    // -1 keeps the current icon, which starts as the default error icon.
    if (res != -1) {
      iconView.setImageResource(res);
    }
  }

  void setListener(ErrorListener listener) {
    this.listener = listener;
  }

  interface ErrorListener {
    void onReload();
    void onErrorClose();
  }
}
