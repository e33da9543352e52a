/*
 * Builds a chart screen's sub-menu strip: a framed head control for the main menu types beside a
 * Gallery of sub item labels, and routes the chosen sub item to a mode or indicator on the host.
 * bindViews must supply the views before setLayout, which sizes them through updateSizes and
 * installs the adapter. The adapter reads the current main type from headCtrl and the labels from
 * GlobalState.subMenuNames. selectedText, set by a click or by setSubIndex, decides which label is
 * highlighted. doSelect and doQuickSelect cast the host to MinuteScreen or KlineScreen according
 * to the main type.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.KlineScreen;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Sub-menu bar: a head control holding the main menu types and a Gallery listing the sub items of
 * the current main type, taken from GlobalState.subMenuNames by type. The Context passed in must be
 * a WindowsManager, or the constructor's cast throws.
 */
public class SubMenuCtrl {
  private WindowsManager host;
  private MySubMenuHeadCtrl headCtrl;
  private MenuAdapter adapter;

  private LinearLayout container;
  private FrameLayout frame;
  private Gallery gallery;
  private boolean ready;
  private boolean enabled;
  private boolean visible;
  private int selectedIndex;
  /**
   * Compared by text with each item in getView to choose the highlighted label.
   */
  private String selectedText = "";

  /**
   * Pixel sizes filled in by updateSizes from bounds and the number of main types.
   */
  int style, barHeight, height, itemWidth, itemSpacing, contentX, offsetY;
  public ScreenRect bounds;

  /**
   * The head control gets menuTypes here, so the type list is available before setLayout builds
   * the adapter.
   */
  public SubMenuCtrl(Context context, int[] menuTypes, int style) {
    host = (WindowsManager) context;
    headCtrl = new MySubMenuHeadCtrl(context);
    headCtrl.setMainMenuType(menuTypes);
    this.style = style;
  }

  /**
   * Must run before setLayout, which uses all three views.
   */
  public void bindViews(LinearLayout container, FrameLayout frame, Gallery gallery) {
    this.container = container;
    this.frame = frame;
    this.frame.setBackgroundResource(R.drawable.sub_bg);
    this.gallery = gallery;
  }

  // 设置布局以及参数.
  public void setLayout(ScreenRect rect) {
    // Stored first because updateSizes reads bounds.
    bounds = rect;

    // The container is sized to rect and placed through top and left margins in its RelativeLayout
    // parent.
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(rect.width, rect.height);
    params.setMargins(rect.x, rect.y, 0, 0);
    container.setLayoutParams(params);

    updateSizes();

    // Clearing first keeps repeated setLayout calls from adding the head control twice.
    frame.removeAllViews();
    frame.addView(headCtrl);

    // The adapter constructor indexes getMainMenuType() by getMainIndex(), so the types must be
    // set and non-empty by now.
    adapter = new MenuAdapter(host);
    gallery.setAdapter(adapter);
    gallery.setOnItemClickListener(new ItemClickListener());

    onStateChanged(true);
    setFocusable(false);
  }

  /**
   * Head item width depends on the type count: null or one type gives 0 (no head), two give 60
   * density units and three give 40, each scaled by widthPercent. E.g. density 2 and widthPercent
   * 100 give 120 px for two types. Any other count keeps the previous itemWidth.
   */
  public void updateSizes() {
    ready = true;

    if (headCtrl.getMainMenuType() == null) {
      itemWidth = 0;
    } else if (headCtrl.getMainMenuType().length == 1) {
      itemWidth = 0;
    } else if (headCtrl.getMainMenuType().length == 2) {
      itemWidth =
          (int) (GlobalState.density * 60.0f * GlobalState.widthPercent / 100.0f);
    } else if (headCtrl.getMainMenuType().length == 3) {
      itemWidth =
          (int) (GlobalState.density * 40.0f * GlobalState.widthPercent / 100.0f);
    }

    // 计算位置参数
    int headWidth = headCtrl.getMainMenuType() == null ? 1 : itemWidth
        * headCtrl.getMainMenuType().length;
    // The head takes itemWidth per type and the gallery gets the rest; e.g. two types at 120 px
    // give headWidth 240, so bounds width 720 leaves 480.
    int galleryWidth = bounds.width - headWidth;
    // The head background bitmaps are shared through GlobalState and only reloaded when a head is
    // shown.
    if (itemWidth > 0) {
      GlobalState.bitmapY = BitmapLoader.loadScaledBitmap(host.getResources(), R.drawable.minute_bg,
          (headWidth / 8.0f) / GlobalState.density, GlobalState.scaleBase
              / GlobalState.density);
      GlobalState.bitmapZ = BitmapLoader.loadScaledBitmap(host.getResources(), R.drawable.minute_bg_down,
          (itemWidth / 8.0f) / GlobalState.density, GlobalState.scaleBase
              / GlobalState.density);
    }
    // E.g. galleryWidth 480 gives spacing 96 when screenMode is nonzero and 160 otherwise.
    if ((host.screenMode != 0)) {
      itemSpacing = galleryWidth / 5;
    } else {
      itemSpacing = galleryWidth / 3;
    }
    contentX = bounds.x + headWidth;
    height = bounds.height;
    barHeight = height;
    // Centres text of height counterF; e.g. height 60 and counterF 24 give 18.
    offsetY = (height - GlobalState.counterF) >> 1;

    // 适应
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bounds.height);
    // The 10 px right margin separates the head frame from the gallery.
    params.setMargins(0, 0, 10, 0);
    frame.setLayoutParams(params);

    // With a single type, itemWidth is 0, so headWidth is 0 and the frame is hidden.
    if (headWidth == 0) {
      frame.setVisibility(View.INVISIBLE);
      headCtrl.setVisible(false);
    }

    // 适应
    LinearLayout.LayoutParams galleryParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, bounds.height, 1.0f);
    // Weight 1 lets the gallery fill what the frame leaves in the row.
    gallery.setLayoutParams(galleryParams);

    UrlRouter.logError("SubMenuCtrl", "sub init");
  }

  /**
   * Dereferences the type array, so the types must be non-null here. With a single type the head
   * stays hidden whatever visible is.
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
    if (visible) {
      container.setVisibility(View.VISIBLE);
      gallery.setVisibility(View.VISIBLE);
    } else {
      container.setVisibility(View.INVISIBLE);
      gallery.setVisibility(View.INVISIBLE);
    }
    // 如果为一样的话，就算visible也为false
    if (headCtrl.getMainMenuType().length == 1) {
      headCtrl.setVisible(false);
    } else {
      headCtrl.setVisible(visible);
    }
  }

  public boolean isVisible() {
    return visible;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Needs setLayout to have run first, since the adapter is created there.
   */
  public void setMenuTypes(int[] types) {
    headCtrl.setMainMenuType(types);
    adapter.refreshItems();
  }

  public void onStateChanged(boolean stockChanged) {
  }

  public void resetHead() {
    headCtrl.showArrowDown();
  }

  public void refreshHead() {
    headCtrl.showArrowUp();
  }

  public void setMainIndex(int index) {
    headCtrl.setMainIndex(index);
  }

  /**
   * The gallery selection moves first. If the type or index lookup throws, the empty catch leaves
   * selectedText as it was.
   */
  public void setSubIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    gallery.setSelection(selectedIndex);
    try {
      int t = headCtrl.getMainMenuType()[headCtrl.getMainIndex()];
      this.selectedText = GlobalState.subMenuNames.elementAt(t)[selectedIndex];
      UrlRouter.logError("SubMenuCtrl", "setSubIndex");
    } catch (Exception e) {
    }
  }

  public void setFocusable(boolean focusable) {
    gallery.setFocusable(focusable);
    if (!focusable) {
      container.setFocusable(focusable);
      container.clearFocus();
      gallery.clearFocus();
    }
  }

  public int[] getMenuTypes() {
    return headCtrl.getMainMenuType();
  }

  public int getMainIndex() {
    return headCtrl.getMainIndex();
  }

  /**
   * Ignored with a single type or outside bounds. Otherwise an x no greater than the frame's width
   * counts as a head tap and sends action 17 to the host.
   */
  public void handleTouch(int x, int y) {
    if (headCtrl.getMainMenuType().length == 1)
      return;
    if (!(bounds.contains(x, y)))
      return;
    // 点击在头部区域内
    if (x <= ((frame != null) ? frame.getWidth() : 0))
      host.onMenuAction(17);
  }

  @NBSInstrumented
  private class ItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      NBSEventTraceEngine.onItemClickEnter(view, position, this);
      selectedIndex = position;
      if (view != null) {
        selectedText = ((TextView) view).getText().toString();
        adapter.notifyDataSetChanged();
      }
      doSelect(position);
      NBSEventTraceEngine.onItemClickExit();
    }
  }

  /**
   * Main type 0 maps positions 0 to 2 to minute modes 1, 2, 3. Type 1 maps them to 1, 3, 2. Type 2
   * passes positions 0 to 4 to onModeSelected unchanged. Type 3 passes position plus 5 for
   * positions 0 to 8. Type 4 calls setIndicator(position) for positions 0 to 7, unless
   * getIndicator already returns the paired value: position plus 1, or plus 2 from position 5. The
   * host must be a MinuteScreen for types 0 and 1 and a KlineScreen for types 2 to 4.
   */
  public void doSelect(int position) {
    UrlRouter.logError("SubMenuCtrl", "doSelect");
    if (host instanceof KlineScreen) {
      ((KlineScreen) host).prepareSubMenuSelect();
    }
    onStateChanged(true);
    switch (headCtrl.getMainMenuType()[headCtrl.getMainIndex()]) {
      case 0:
        if (position == 0)
          ((MinuteScreen) host).setMinuteMode(1);
        else if (position == 1)
          ((MinuteScreen) host).setMinuteMode(2);
        else if (position == 2)
          ((MinuteScreen) host).setMinuteMode(3);
        break;
      case 1:
        if (position == 0)
          ((MinuteScreen) host).setMinuteMode(1);
        else if (position == 1)
          ((MinuteScreen) host).setMinuteMode(3);
        else if (position == 2)
          ((MinuteScreen) host).setMinuteMode(2);
        break;
      case 2:
        if (position == 0)
          ((KlineScreen) host).onModeSelected(0);
        else if (position == 1)
          ((KlineScreen) host).onModeSelected(1);
        else if (position == 2)
          ((KlineScreen) host).onModeSelected(2);
        else if (position == 3)
          ((KlineScreen) host).onModeSelected(3);
        else if (position == 4)
          ((KlineScreen) host).onModeSelected(4);
        break;
      case 3:
        if (position == 0)
          ((KlineScreen) host).onModeSelected(5);
        else if (position == 1)
          ((KlineScreen) host).onModeSelected(6);
        else if (position == 2)
          ((KlineScreen) host).onModeSelected(7);
        else if (position == 3)
          ((KlineScreen) host).onModeSelected(8);
        else if (position == 4)
          ((KlineScreen) host).onModeSelected(9);
        else if (position == 5)
          ((KlineScreen) host).onModeSelected(10);
        else if (position == 6)
          ((KlineScreen) host).onModeSelected(11);
        else if (position == 7)
          ((KlineScreen) host).onModeSelected(12);
        else if (position == 8)
          ((KlineScreen) host).onModeSelected(13);
        break;
      case 4:
        if (position == 0) {
          if (((KlineScreen) host).getIndicator() != 1)
            ((KlineScreen) host).setIndicator(0);
        } else if (position == 1) {
          if (((KlineScreen) host).getIndicator() != 2)
            ((KlineScreen) host).setIndicator(1);
        }
        if (position == 2) {
          if (((KlineScreen) host).getIndicator() != 3)
            ((KlineScreen) host).setIndicator(2);
        } else if (position == 3) {
          if (((KlineScreen) host).getIndicator() != 4)
            ((KlineScreen) host).setIndicator(3);
        } else if (position == 4) {
          if (((KlineScreen) host).getIndicator() != 5)
            ((KlineScreen) host).setIndicator(4);
        } else if (position == 5) {
          if (((KlineScreen) host).getIndicator() != 7)
            ((KlineScreen) host).setIndicator(5);
        } else if (position == 6) {
          if (((KlineScreen) host).getIndicator() != 8)
            ((KlineScreen) host).setIndicator(6);
        } else if (position == 7) {
          if (((KlineScreen) host).getIndicator() != 9)
            ((KlineScreen) host).setIndicator(7);
        }
        break;
    }
  }

  /**
   * Jumps to a default sub item for the current main type: the first item for types 0 to 3, and
   * item 5 with indicator 5 for type 4. Types 2 to 4 also record a frequency event for the host's
   * stock code.
   */
  public void doQuickSelect(int position) {
    UrlRouter.logError("SubMenuCtrl", "doSelect_");
    int index = headCtrl.getMainMenuType()[headCtrl.getMainIndex()];
    if (index == 1) {
      if (((MinuteScreen) host).getMinuteMode() != 1)
        ((MinuteScreen) host).setMinuteMode(1);
      setSubIndex(0);
    } else if (index == 0) {
      if (((MinuteScreen) host).getMinuteMode() != 1)
        ((MinuteScreen) host).setMinuteMode(1);
      setSubIndex(0);
    } else if (index == 2) {
      if (((KlineScreen) host).getMode() != 9)
        ((KlineScreen) host).onModeSelected((0));
      setSubIndex(0);
      UrlRouter.recordCodeFrequency(host.getStockCode(), 1054);
    } else if (index == 3) {
      if (((KlineScreen) host).getMode() != 0)
        ((KlineScreen) host).onModeSelected((5));
      setSubIndex(0);
      UrlRouter.recordCodeFrequency(host.getStockCode(), 1061);
    } else if (index == 4) {
      if (((KlineScreen) host).getIndicator() != 7)
        ((KlineScreen) host).setIndicator((5));
      if (((KlineScreen) host).getMode() != 0)
        ((KlineScreen) host).onModeSelected((5));
      setSubIndex(5);
      UrlRouter.recordCodeFrequency(host.getStockCode(), 1060);
    }
    return;
  }

  /**
   * Items are the subMenuNames row for the current main type. refreshItems() reloads them after the
   * type or main index changes.
   */
  private class MenuAdapter extends BaseAdapter {
    /**
     * Used to create new TextViews when there is no view to recycle.
     */
    private Context context;
    String[] items;

    public MenuAdapter(Context context) {
      this.context = context;
      int type = headCtrl.getMainMenuType()[headCtrl.getMainIndex()];
      items = GlobalState.subMenuNames.elementAt(type);
    }

    /**
     * Reloads the labels from the current main type and index, then tells the gallery to redraw.
     */
    public void refreshItems() {
      synchronized (this) {
        int type = headCtrl.getMainMenuType()[headCtrl.getMainIndex()];
        items = GlobalState.subMenuNames.elementAt(type);
        if (adapter != null)
          adapter.notifyDataSetChanged();
      }
    }

    @Override
    public int getCount() {
      return items.length;
    }

    @Override
    public Object getItem(int position) {
      return items[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      TextView label = (view == null) ? new TextView(context) : (TextView) view;
      String s = "";
      if ((position < items.length)) {
        s = items[position];
      }

      // For a stock code that UrlRouter.isMainIndex accepts and main type 2, positions 3 and 4
      // come back as GONE views, hiding those two items. The bounds check guards the type lookup.
      if ((UrlRouter.isMainIndex(host.getStockCode())
          && headCtrl.getMainMenuType() != null
          && headCtrl.getMainMenuType().length > headCtrl.getMainIndex() && headCtrl
          .getMainMenuType()[headCtrl.getMainIndex()] == 2)) {
        if (position == 3 || position == 4) {
          label.setVisibility(View.GONE);
          return label;
        }
      }

      // Every property is set again because a recycled view may still carry another position's
      // text or highlight.
      label.getPaint().setFakeBoldText(true);
      label.setText(items[position]);
      label.setTextSize(GlobalState.counterF
          / GlobalState.density);
      label.setGravity(Gravity.CENTER);
      label.setPadding(10, 0, 10, 0);
      label.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.FILL_PARENT));// 宽度自适应,高度填满
      // The match is by text, so every item whose text equals selectedText is highlighted.
      if (items[position].equals(selectedText)) {
        label.setTextColor(-14747649);
        label.setBackgroundResource(R.drawable.mbg_corner);
      } else {
        label.setTextColor(-2565928);
        label.setBackgroundResource(android.R.color.transparent);
      }
      return label;
    }
  }
  /**
   * Message 0 runs notifyDataSetChanged on the Looper of the thread that created this object, so
   * postRefresh can request a redraw from elsewhere.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          adapter.notifyDataSetChanged();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Reloads the items for the current main type and index.
   */
  public void refreshAdapter() {
    adapter.refreshItems();
  }

  public void postRefresh() {
    // Removing pending message 0 first merges repeated requests into a single refresh.
    // handleMessage does not read the arguments or the string object.
    handler.removeMessages(0);
    Message msg =
        handler.obtainMessage(0, 1, 1,
            "Message order");
    handler.sendMessage(msg);
  }
}
