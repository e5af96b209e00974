/*
 * Builds in code a navigation strip of five image buttons and a thin progress bar. It is laid out
 * as a row for top or bottom placement and as a column for left or right placement. Each button
 * carries an integer tag that picks its layout, default icon, custom bitmap and the NavListener
 * method its click calls. setDirection rebuilds every child view, which drops custom button
 * images, visibility and the progress drawable, so styling has to be applied after the position.
 * The bar shows progress below 100 unless the "#0" style has hidden it.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.manager.ResourceManager;
import com.tortatix.activity.manager.ScreenManager;

class NavigationBar extends RelativeLayout implements View.OnClickListener {

  /**
   * -1 lies outside the 0–4 button range, so setButtonImage and onClick ignore it; Brower uses it
   * for the bar background.
   */
  static final int BACKGROUND_IMAGE = -1;

  static final int BACK_BTN_IMAGE = 0;

  static final int FORWARD_BTN_IMAGE = 1;

  static final int REFRESH_BTN_IMAGE = 2;

  static final int OUTSIDE_BTN_IMAGE = 3;

  static final int CLOSE_BTN_IMAGE = 4;

  private ImageView backButton;

  private ImageView forwardButton;

  private ImageView refreshButton;

  private ImageView outsideButton;

  private ImageView closeButton;

  private ProgressBar progressBar;

  private RelativeLayout.LayoutParams progressParams;

  /**
   * Position name in any case. "top" and "bottom" give the row layout; anything else gives the
   * column layout.
   */
  private String direction = "top";

  /**
   * Set by setProgressStyle for "#0"; it survives setDirection rebuilds and keeps the bar
   * invisible while progress is below 100.
   */
  private boolean progressHidden = false;

  private NavListener navListener = null;

  public NavigationBar(Context context) {
    this(context, null);
  }

  public NavigationBar(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initViews(context, true);
  }

  /**
   * Each button's id is assigned inside layoutButton, and a sibling reads that id when its rules
   * are built. So in a row, back comes before forward, which sits RIGHT_OF it; in a column,
   * forward comes first and back goes ABOVE it. Close comes before outside, which is placed
   * LEFT_OF or BELOW it. The progress bar is added first, so it is drawn beneath the buttons.
   */
  private void initViews(Context context, boolean vertical) {
    removeAllViews();

    initProgressBar(context, vertical);

    backButton = new ImageView(context);
    backButton.setTag(BACK_BTN_IMAGE);
    forwardButton = new ImageView(context);
    forwardButton.setTag(FORWARD_BTN_IMAGE);
    if (vertical){
      layoutButton(backButton, true);
      layoutButton(forwardButton, true);
    }else {
      layoutButton(forwardButton, false);
      layoutButton(backButton, false);
    }

    refreshButton = new ImageView(context);
    refreshButton.setTag(REFRESH_BTN_IMAGE);
    layoutButton(refreshButton, vertical);

    closeButton = new ImageView(context);
    closeButton.setTag(CLOSE_BTN_IMAGE);
    layoutButton(closeButton, vertical);

    outsideButton = new ImageView(context);
    outsideButton.setTag(OUTSIDE_BTN_IMAGE);
    layoutButton(outsideButton, vertical);
  }

  /**
   * Every button is a 40 dp square with 10 dp padding, centred across the bar's thickness. In a
   * row, back sits 10 dp from the left, forward right of it, refresh in the centre, close 10 dp
   * from the right and outside left of close. In a column, close sits 10 dp from the top with
   * outside below it, and forward 10 dp from the bottom with back above it.
   */
  private void layoutButton(ImageView imageView, boolean vertical) {
    int size = ScreenManager.getInstance().dpToPx(imageView.getContext(), 40);
    int padding = ScreenManager.getInstance().dpToPx(imageView.getContext(), 10);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
    params.addRule(vertical ? CENTER_VERTICAL : CENTER_HORIZONTAL, RelativeLayout.TRUE);

    int resId = -1;
    // The tag must be set before this call; it is unboxed to int to choose the branch.
    int tag = (int) imageView.getTag();
    PLog.d("tag = " + tag);
    switch (tag) {
      case BACK_BTN_IMAGE:
        ViewIds.setViewId(imageView, 10100);
        if (vertical) {
          params.setMargins(ScreenManager.getInstance().dpToPx(getContext(), 10),0, 0, 0);
        } else {
          params.addRule(RelativeLayout.ABOVE, forwardButton.getId());
        }

        resId = ResourceManager.getBackIcon(getContext());
        break;
      case FORWARD_BTN_IMAGE:
        ViewIds.setViewId(imageView, 10102);
        if (vertical) {
          params.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
        } else {
          params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
          params.setMargins(0,0, 0, ScreenManager.getInstance().dpToPx(getContext(), 10));
        }

        resId = ResourceManager.getForwardIcon(getContext());
        break;
      case REFRESH_BTN_IMAGE://刷新
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        resId = ResourceManager.getRefreshIcon(getContext());
        break;
      case OUTSIDE_BTN_IMAGE:
        int layoutParam = vertical ? RelativeLayout.LEFT_OF : RelativeLayout.BELOW;
        params.addRule(layoutParam, closeButton.getId());

        resId = ResourceManager.getOutsideIcon(getContext());
        break;
      case CLOSE_BTN_IMAGE:
        ViewIds.setViewId(imageView, 10101);

        if (vertical) {
          params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
          params.setMargins(0, 0, ScreenManager.getInstance().dpToPx(getContext(), 10), 0);
        }else {
          params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
          params.setMargins(0, ScreenManager.getInstance().dpToPx(getContext(), 10), 0, 0);
        }

        resId = ResourceManager.getCloseIcon(getContext());
        break;
    }

    // A resource id of -1 leaves the view without an icon.
    if (resId > -1) {
      imageView.setImageResource(resId);
    }

    imageView.setLayoutParams(params);
    imageView.setPadding(padding, padding, padding, padding);
    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    imageView.setOnClickListener(this);

    addView(imageView);
  }

  private void initProgressBar(Context context, boolean vertical) {
    // 2 dp thick: full width across a row bar, full height down a column bar.
    final int width = ScreenManager.getInstance().dpToPx(context, 2);

    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    progressParams = vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, width)
    :new LayoutParams(width, LayoutParams.MATCH_PARENT);
    addView(progressBar);

    updateProgressLayout();
  }

  private boolean isVertical() {
    return direction.equalsIgnoreCase("top") || direction.equalsIgnoreCase("bottom");
  }

  /**
   * Puts the progress bar on the edge opposite the position name: a top bar shows it at its bottom
   * edge, a left bar at its right edge. Rules are added to the params created in initProgressBar,
   * not replaced.
   */
  void updateProgressLayout() {
    if ("top".equalsIgnoreCase(direction)) {
      progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }else if ("bottom".equalsIgnoreCase(direction)) {
      progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    }else if ("left".equalsIgnoreCase(direction)) {
      progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    }else if ("right".equalsIgnoreCase(direction)) {
      progressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    }

    progressBar.setLayoutParams(progressParams);
  }

  void setProgress(int progress) {
    PLog.d("progress: " + progress + ", current: " + progressBar.getProgress());
    // At 100 or more the bar is hidden but keeps its last value; "#0" keeps it hidden throughout.
    if (progress < 100) {
      progressBar.setVisibility(progressHidden ? INVISIBLE : VISIBLE);
      progressBar.setProgress(progress);
    }else {
      progressBar.setVisibility(INVISIBLE);
    }
  }

  /**
   * A null bitmap is logged and ignored, as is any tag outside 0–4, including BACKGROUND_IMAGE.
   */
  void setButtonImage(int tag, Bitmap bitmap) {
    if (bitmap == null) {
      PLog.e("bitmap is null!!!");
      return;
    }

    ImageView imageView = null;

    switch (tag) {
      case BACK_BTN_IMAGE:
        imageView = backButton;
        break;
      case FORWARD_BTN_IMAGE:
        imageView = forwardButton;
        break;
      case REFRESH_BTN_IMAGE:
        imageView = refreshButton;
        break;
      case OUTSIDE_BTN_IMAGE:
        imageView = outsideButton;
        break;
      case CLOSE_BTN_IMAGE:
        imageView = closeButton;
        break;
    }

    if (imageView != null) {
      imageView.setImageBitmap(bitmap);
    }
  }

  /**
   * Only refresh and outside can be toggled. Hidden means GONE, and other tags are ignored.
   */
  void setButtonVisible(int tag, boolean visible) {
    ImageView imageView = null;

    switch (tag) {
      case REFRESH_BTN_IMAGE:
        imageView = refreshButton;
        break;
      case OUTSIDE_BTN_IMAGE:
        imageView = outsideButton;
        break;
    }

    if (imageView != null) {
      imageView.setVisibility(visible ? VISIBLE : GONE);
    }
  }

  public void setNavListener(NavListener listener) {
    this.navListener = listener;
  }

  /**
   * Empty input changes nothing, not even the hidden flag. "#0" hides the bar and skips the
   * drawable. Any other value goes to ProgressDrawableFactory; if that throws, the previous
   * drawable stays and the error is logged.
   */
  void setProgressStyle(String color) {
    if (TextUtils.isEmpty(color)) {
      return;
    }

    progressHidden = color.equals("#0");
    if (progressHidden) {
      progressBar.setVisibility(INVISIBLE);
      return;
    }

    try {
      progressBar.setProgressDrawable(ProgressDrawableFactory.createProgressDrawable(color));
    } catch (Exception e) {
      e.printStackTrace();
      PLog.e(e.toString());
    }
  }

  /**
   * Compares case-insensitively, so "TOP" after "top" skips the rebuild; any other change
   * recreates all children through initViews.
   */
  public void setDirection(String direction) {
    if (this.direction.equalsIgnoreCase(direction)) {
      return;
    }

    this.direction = direction;
    initViews(getContext(), isVertical());
  }

  @Override
  public void onClick(View view) {
    // Without a listener, every click is only logged.
    if (navListener == null) {
      PLog.w("onNavListener is null");
      return;
    }

    int tag = (int) view.getTag();
    switch (tag) {
      case BACK_BTN_IMAGE:
        // A false result from onBack shows the first-page toast.
        boolean hasUri = navListener.onBack();
        if (!hasUri) {
          Toast.makeText(getContext(), ResourceManager.getString(getContext(), "pw_act_web_first_page"), Toast.LENGTH_SHORT).show();
        }
        break;
      case FORWARD_BTN_IMAGE:
        navListener.onFront();
        break;
      case REFRESH_BTN_IMAGE://刷新
        navListener.onRefresh();
        break;
      case OUTSIDE_BTN_IMAGE:
        navListener.onOutBrower();
        break;
      case CLOSE_BTN_IMAGE:
        navListener.onNavClose();
        break;
    }
  }

  interface NavListener {
    boolean onBack();

    void onFront();

    void onRefresh();

    void onOutBrower();

    void onNavClose();
  }

}
