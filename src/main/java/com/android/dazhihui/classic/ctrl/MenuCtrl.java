/*
 * Draws a row of icon-and-label menu slots over a background bitmap and turns a tap on a slot into
 * a screen action on windowsManager. The constructor sizes the control from the background bitmap
 * and calls layout, which splits the width evenly among the ids that GlobalState.menuIds holds for
 * menuType; drawMenu reads the same id list every frame. onTouchDown records the slot under the
 * finger through itemIndexAt. onTouchUp commits that slot to mainMenuIndex only when the finger
 * lifts on the same slot, then calls dispatchMainAction, which branches first on mainMenuIndex and
 * then on menuType. dispatchMainAction does nothing while hasPressed is false, and hasPressed is
 * set true in onTouchDown once a touch lands inside menuRect.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.AddWarningScreen;
import com.android.dazhihui.classic.view.KlineScreen;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.android.dazhihui.classic.view.SearchStockScreen;

/**
 * Bottom menu bar drawn from GlobalState.mainMenuBgBitmap, with one slot per entry of
 * GlobalState.menuIds.elementAt(menuType). Touching a slot runs an action on windowsManager.
 * menuType also fixes the host screen: types 1, 4 and 9 cast windowsManager to KlineScreen, and
 * types 0, 3 and 8 cast it to MinuteScreen. A mismatched type throws ClassCastException in
 * dispatchMainAction.
 */
public class MenuCtrl extends BaseControlView {

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of one slot, set by layout; drawing, the selection highlight and hit testing all use
     * it to map between slot index and x.
     */
    int itemWidth;
    int stockMarket;
    /**
     * A stockType of 0 swaps the third icon of menu types 0 and 1 for bitmap 17, and makes
     * dispatchMainAction pick sub-pages 1 and 3 rather than 2 and 4.
     */
    int stockType;
    /**
     * Index into GlobalState.menuIds choosing the slot list, and the selector for most branches in
     * drawMenu, onTouchUp and dispatchMainAction.
     */
    int menuType;
    int menuHeight;
    int contentTop;
    /**
     * iconOffsetX centres an icon inside its slot; iconOffsetY centres the icon plus its label
     * vertically and is recomputed on every draw.
     */
    int iconOffsetX, iconOffsetY;
    /**
     * mainMenuIndex is the committed selection; lastMainMenuIndex keeps the value it had before
     * the latest commit in onTouchUp.
     */
    int mainMenuIndex, lastMainMenuIndex;
    public boolean mainFocus, hasPressed;
    private boolean pressed2;
    private String[] menuNames;
    private int itemIconHeight;
    /**
     * Slot under the finger at touch-down; reset to -1 on every release.
     */
    int pressedIndex;
    private String defaultStockCode = "SH000300";
    /**
     * Only an "HK" prefix matters here, in drawMenu and in slot 1 of dispatchMainAction; the empty
     * default keeps those branches off until setStockCode is called.
     */
    private String stockCode = "";
    /**
     * Area of the background bitmap itself; the control rect is one pixel taller, so a touch on
     * that bottom row sets pressed2 but gives no focus or slot.
     */
    private ScreenRect menuRect;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String code) {
        stockCode = code;
    }

    /**
     * mm is stored as stockMarket.
     */
    public MenuCtrl(Context context, int menuType, int mm) {
        super(context);
        this.menuType = menuType;
        stockMarket = mm;
        int w, h;
        w = GlobalState.mainMenuBgBitmap.getWidth();
        // The extra pixel makes rect taller than menuRect, which layout builds from the exact
        // bitmap height.
        h = GlobalState.mainMenuBgBitmap.getHeight() + 1;
        textPaint.setTextSize(PriceFormat.fontSize);
        textPaint.setColor(0xffffffff);
        // Set before layout, which divides this width among the slots.
        setRect(new ScreenRect(0, 0, w, h));
        // drawMenu looks up labels by bitmap index minus 11, so this array must follow the icon
        // order in GlobalState.largeBitmaps.
        menuNames = context.getResources().getStringArray(R.array.menuctrl_name);
        layout();
    }

    /**
     * Recomputes slot geometry for the current menuType and resets the selection to slot 0 with no
     * highlight. Example: width 480 and 5 ids give itemWidth 96; a 48-pixel-wide icon gives
     * iconOffsetX (96 - 48) >> 1 = 24.
     */
    public void layout() {
        int iconID;
        // The first id's icon width serves as the centring offset for every slot, so all slots are
        // placed as if their icons had that width.
        iconID = GlobalState.menuIds.elementAt(menuType)[0];
        menuRect = new ScreenRect(left, top, width, GlobalState.mainMenuBgBitmap.getHeight());
        contentTop = top + menuRect.getHeight();
        // Integer division drops any remainder, so a few pixels at the right edge can fall outside
        // every slot; itemIndexAt clamps such touches to the last slot.
        itemWidth = width / GlobalState.menuIds.elementAt(menuType).length;
        menuHeight = menuRect.getHeight();
        iconOffsetX = (itemWidth - GlobalState.largeBitmaps[iconID].getWidth()) >> 1;
        mainMenuIndex = 0;
        mainFocus = false;
    }

    /**
     * Does not rerun layout, so itemWidth keeps the old slot count until layout is called again.
     */
    public void setMenuType(int choice) {
        menuType = choice;
    }

    public void setMainFocus(boolean bool) {
        mainFocus = bool;
    }

    public void setMainIndex(int index) {
        mainMenuIndex = index;
    }

    public void setStockType(int type) {
        stockType = type;
    }

    public void setStockMarket(int mm) {
        stockMarket = mm;
    }

    public int getMenuType() {
        return menuType;
    }

    public int getMainMenuIndex() {
        return mainMenuIndex;
    }

    public int getLastMainMenuIndex() {
        return lastMainMenuIndex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawMenu(canvas);
    }

    /**
     * Draws the background, the optional highlight of mainMenuIndex, then each slot's icon and
     * centred label.
     */
    public void drawMenu(Canvas canvas) {
        BitmapLoader.drawBitmap(GlobalState.mainMenuBgBitmap, left, top, canvas);
        int itemCount = GlobalState.menuIds.elementAt(menuType).length;
        // Types 8 and 9 take the icon height from the second id, the others from the first; the
        // height sets where every label sits.
        if (menuType == 8 || menuType == 9) {
            itemIconHeight = GlobalState.largeBitmaps[GlobalState.menuIds.elementAt(menuType)[1]].getHeight();
        } else {
            itemIconHeight = GlobalState.largeBitmaps[GlobalState.menuIds.elementAt(menuType)[0]].getHeight();
        }
        // Example: menuHeight 60, icon height 40 and font size 14 give (60 - (40 + 2 + 14)) >> 1 =
        // 2.
        iconOffsetY = (menuHeight - (itemIconHeight + 2 + PriceFormat.fontSize)) >> 1;
        if (mainFocus) {
            // This save is matched by the restore inside drawSelection, which keeps its clip from
            // cutting off the icons drawn afterwards.
            canvas.save();
            drawSelection(canvas, mainMenuIndex);
        }

        int i = 0;
        int imageIndex;
        while (i < itemCount) {
            imageIndex = GlobalState.menuIds.elementAt(menuType)[i];
            // The replacement icon takes the label menuNames[17 - 11], which is menuNames[6].
            if ((menuType == 0 || menuType == 1) && stockType == 0 && i == 2) {
                imageIndex = 17;
            }
            // Example: left 0, iconOffsetX 24, itemWidth 96, slot i = 2 gives imageX 24 + 192 =
            // 216.
            int imageX = left + iconOffsetX + (i * itemWidth);
            int imageY = top + iconOffsetY;
            // For types 8 and 9, slot 0 gets an icon and no label.
            if ((menuType == 8 || menuType == 9) && i == 0) {
                BitmapLoader.drawBitmap(GlobalState.largeBitmaps[imageIndex], imageX, imageY, canvas);
            } else {
                // For an HK code in types 8 and 9, slot 1 shows bitmap 21 and the label
                // menuNames[8] whatever its id is.
                if (stockCode.startsWith("HK") && i == 1 && (menuType == 8 || menuType == 9)) {
                    BitmapLoader.drawBitmap(GlobalState.largeBitmaps[21], imageX, imageY, canvas);
                    // Subtracting iconOffsetX and adding half a slot puts the centred label at the
                    // slot's middle; the label starts 2 pixels below the icon, matching the 2
                    // counted in iconOffsetY.
                    BitmapLoader.drawText(menuNames[8], imageX - iconOffsetX + (itemWidth >> 1), imageY
                            + itemIconHeight + 2, Paint.Align.CENTER, canvas, textPaint);
                } else {
                    BitmapLoader.drawBitmap(GlobalState.largeBitmaps[imageIndex], imageX, imageY, canvas);
                    // Labels are found by id minus 11, so an id below 11 would give a negative
                    // index and throw.
                    BitmapLoader.drawText(menuNames[imageIndex - 11], imageX - iconOffsetX
                            + (itemWidth >> 1), imageY + itemIconHeight + 2, Paint.Align.CENTER, canvas,
                            textPaint);
                }
            }
            ++i;
        }
    }

    /**
     * Clips to slot itemIndex and draws mainMenuDownBitmap from that slot's left edge, so only a
     * slot-wide piece of the pressed background shows. The restore pops a state the caller must
     * have saved, as drawMenu does.
     */
    public void drawSelection(Canvas canvas, int itemIndex) {
        BitmapLoader.clipRect(left + (itemIndex * itemWidth), top, itemWidth, menuHeight, canvas);
        BitmapLoader.drawBitmap(GlobalState.mainMenuDownBitmap, left + (itemIndex * itemWidth), top, canvas);
        canvas.restore();
    }

    @Override
    public void onTabSelected(int x) {
    }

    @Override
    public void onTabReleased(int x) {
    }

    /**
     * Touches outside rect are ignored; inside rect but below menuRect they only set pressed2.
     */
    @Override
    public void onTouchDown(int x, int y) {
        if (rect.contains(x, y)) {
            UrlRouter.logDebug("menu press");
            pressed2 = true;

            if (menuRect.contains(x, y)) {
                hasPressed = true;
                mainFocus = true;
                pressedIndex = itemIndexAt(x, y);
            }
        }
    }

    @Override
    public void onTouchUp(int x, int y) {
        if (mainFocus) {
            // After a touch that began outside menuRect, pressedIndex is still -1, which
            // itemIndexAt never returns for non-negative x, so nothing is committed even while
            // focus remains from an earlier press.
            if (itemIndexAt(x, y) == pressedIndex) {
                lastMainMenuIndex = mainMenuIndex;
                mainMenuIndex = pressedIndex;
                dispatchMainAction();
            }
            // For types 8 and 9, slots 0 and 1, and slot 4 for any type, drop the highlight after
            // the release instead of leaving it on.
            if ((menuType == 8 || menuType == 9) && (pressedIndex == 0 || pressedIndex == 1)) {
                mainFocus = false;
            }
            if (pressedIndex == 4) {
                mainFocus = false;
            }
        }
        UrlRouter.logDebug("menu release");
        pressedIndex = -1;
        pressed2 = false;
    }

    @Override
    public void onTouchMove(int x, int y) {
    }

    /**
     * Divides x by itemWidth without subtracting left, then clamps to the last slot. Example:
     * itemWidth 96 with 5 ids; x = 481 gives 5, which is clamped to 4.
     */
    public int itemIndexAt(int x, int y) {
        int index = x / itemWidth;
        index = index >= GlobalState.menuIds.elementAt(menuType).length ? GlobalState.menuIds
                .elementAt(menuType).length - 1
                : index;
        return index;
    }

    /**
     * Acts on the committed mainMenuIndex. On a kline host, slots 0, 2 and 3 follow one pattern:
     * if getCurrentWindow returns null, a new MinuteScreen is started with the stock code and name
     * and the current screen is finished; otherwise that minute window is adjusted and
     * goBack(menuType) returns to it.
     */
    public void dispatchMainAction() {
        if (hasPressed) {
            MinuteScreen tempMinScreen;
            int miaoType;
            switch (mainMenuIndex) {
                case 0:
                    if (menuType == 4 || menuType == 1 || menuType == 9) {
                        KlineScreen wdh = ((KlineScreen) windowsManager);
                        // The current window is cast to MinuteScreen; null means there is none to
                        // return to.
                        tempMinScreen = (MinuteScreen) wdh.getCurrentWindow();
                        if (tempMinScreen == null) {
                            String code = windowsManager.getStockCode();
                            String name = windowsManager.getStockName();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("code", code);
                            mBundle.putString("name", name);
                            windowsManager.startScreenWithBundle(MinuteScreen.class, mBundle);
                            // finish after starting the new screen replaces the kline screen
                            // rather than stacking on it.
                            windowsManager.finish();
                        } else {
                            // Type 9 leaves the minute screen's menu index as it was.
                            if (menuType != 9) {
                                tempMinScreen.setMainMenuIndex(0);
                            }
                            tempMinScreen.refresh();
                            ((KlineScreen) windowsManager).goBack(menuType);
                        }
                    } else if (menuType == 0 || menuType == 3) {
                        // switchPage(0) runs only when another sub-page is showing.
                        if (((MinuteScreen) windowsManager).getSubPage() != 0)
                            ((MinuteScreen) windowsManager).switchPage(0);
                        ((MinuteScreen) windowsManager).setPanelVisible(false);
                    } else if (menuType == 8) {
                        // In screenMode 0 the panel is hidden and page 0 restored before the kline
                        // screen opens.
                        if (windowsManager.screenMode == 0) {
                            ((MinuteScreen) windowsManager).setPanelVisible(false);
                            ((MinuteScreen) windowsManager).switchPage(0);
                        }
                        ((MinuteScreen) windowsManager).openKlineScreen(menuType);
                    }
                    break;
                case 1:
                    if (menuType == 0 || menuType == 3) {
                        MinuteScreen wdh = (MinuteScreen) windowsManager;
                        if (wdh.screenMode == 0) {
                            wdh.setPanelVisible(false);
                            wdh.switchPage(0);
                        }
                        wdh.openKlineScreen(menuType);
                    } else if (menuType == 1) {
                        ((KlineScreen) windowsManager).onModeSelected(5);
                    } else if (menuType == 8 || menuType == 9) {
                        // For HK codes the slot is handed to handleMenuAction(1) or onEvent(1),
                        // and this break leaves the switch without opening the warning screen.
                        if (stockCode.startsWith("HK")) {
                            if (menuType == 8) {
                                ((MinuteScreen) windowsManager).handleMenuAction(1);
                            } else if (menuType == 9) {
                                ((KlineScreen) windowsManager).onEvent(1);
                            }
                            break;
                        }
                        if (menuType == 8) {
                            tempMinScreen = (MinuteScreen) windowsManager;
                            if (tempMinScreen.getSubPage() != 0)
                                tempMinScreen.switchPage(0);
                            tempMinScreen.setPanelVisible(false);
                        }
                        // A negative index means the stock is not found by indexOfStock, so
                        // screenId 8001 is sent; otherwise screenId 8002 is sent and
                        // currentWarning becomes the entry of warningList at that same index.
                        int stockIndex = UrlRouter.indexOfStock(windowsManager.getStockCode());
                        Bundle bundle = new Bundle();
                        if (stockIndex < 0) {
                            bundle.putInt("screenId", 8001);
                        } else {
                            bundle.putInt("screenId", 8002);
                            GlobalState.currentWarning = GlobalState.warningList
                                    .get(stockIndex);
                        }
                        bundle.putString("name", windowsManager.getStockName());
                        bundle.putString("code", windowsManager.getStockCode());
                        windowsManager.startScreenWithBundle(
                                AddWarningScreen.class, bundle);
                    }
                    break;
                case 2:
                    // Minute hosts show the panel and move to sub-page 1 when stockType is 0, or
                    // sub-page 2 otherwise, switching only if needed.
                    if (menuType == 0 || menuType == 8) {
                        ((MinuteScreen) windowsManager).setPanelVisible(true);
                        if (stockType == 0) {
                            if (((MinuteScreen) windowsManager).getSubPage() != 1)
                                ((MinuteScreen) windowsManager).switchPage(1);
                        } else {
                            if (((MinuteScreen) windowsManager).getSubPage() != 2)
                                ((MinuteScreen) windowsManager).switchPage(2);
                        }
                    } else if (menuType == 1 || menuType == 9) {
                        KlineScreen wdh = ((KlineScreen) windowsManager);
                        tempMinScreen = (MinuteScreen) wdh.getCurrentWindow();
                        if (tempMinScreen == null) {
                            String code = windowsManager.getStockCode();
                            String name = windowsManager.getStockName();
                            // miaoType follows the same rule as the minute-host branch, 1 when
                            // stockType is 0 and 2 otherwise, and is passed as "type".
                            if (stockType == 0) {
                                miaoType = 1;
                            } else {
                                miaoType = 2;
                            }
                            Bundle mBundle = new Bundle();
                            mBundle.putString("code", code);
                            mBundle.putString("name", name);
                            mBundle.putInt("type", miaoType);
                            mBundle.putInt("isStock", stockType);
                            windowsManager.startScreenWithBundle(MinuteScreen.class, mBundle);
                            windowsManager.finish();
                        } else {
                            // An existing minute window is returned to with the panel shown, menu
                            // index 2, and a reload marked as pending.
                            tempMinScreen.setPanelVisible(true);
                            ((KlineScreen) windowsManager).goBack(menuType);
                            tempMinScreen.setMainMenuIndex(2);
                            tempMinScreen.markReloadPending();
                        }
                    } else if (menuType == 3) {
                        ((MinuteScreen) windowsManager).switchPage(1);
                    } else if (menuType == 4) {
                        KlineScreen wdh = ((KlineScreen) windowsManager);
                        tempMinScreen = (MinuteScreen) wdh.getCurrentWindow();
                        if (tempMinScreen == null) {
                            String code = windowsManager.getStockCode();
                            String name = windowsManager.getStockName();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("code", code);
                            mBundle.putString("name", name);
                            // Type 4 always passes type 1 whatever stockType is, and an existing
                            // minute window goes to page 1 with the panel hidden.
                            mBundle.putInt("type", 1);
                            mBundle.putInt("isStock", stockType);
                            windowsManager.startScreenWithBundle(MinuteScreen.class, mBundle);
                            windowsManager.finish();
                        } else {
                            tempMinScreen.setPanelVisible(false);
                            tempMinScreen.switchPage(1);
                            tempMinScreen.setMainMenuIndex(2);
                            ((KlineScreen) windowsManager).goBack(menuType);
                        }
                    }
                    break;
                case 3:
                    // Minute hosts hide the panel and move to sub-page 3 when stockType is 0, or
                    // sub-page 4 otherwise.
                    if (menuType == 0 || menuType == 8) {
                        ((MinuteScreen) windowsManager).setPanelVisible(false);
                        if (stockType == 0) {
                            if (((MinuteScreen) windowsManager).getSubPage() != 3)
                                ((MinuteScreen) windowsManager).switchPage(3);
                        } else {
                            if (((MinuteScreen) windowsManager).getSubPage() != 4)
                                ((MinuteScreen) windowsManager).switchPage(4);
                        }
                    } else if (menuType == 1 || menuType == 9) {
                        KlineScreen wdh = ((KlineScreen) windowsManager);
                        // When the kline page type is not 0, this slot only resets it to 0 and
                        // drops the highlight, with no navigation.
                        if(wdh.getPageType() != 0) {
                            mainFocus = false;
                            wdh.setPageType(0);
                            break;
                        }
                        tempMinScreen = (MinuteScreen) wdh.getCurrentWindow();
                        if (tempMinScreen == null) {
                            String code = windowsManager.getStockCode();
                            String name = windowsManager.getStockName();
                            if (stockType == 0) {
                                miaoType = 3;
                            } else {
                                miaoType = 4;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("code", code);
                            bundle.putString("name", name);
                            bundle.putInt("type", miaoType);
                            bundle.putInt("isStock", stockType);
                            windowsManager.startScreenWithBundle(MinuteScreen.class, bundle);
                            windowsManager.finish();
                        } else {
                            // Same page choice as a new screen would get: 3 when stockType is 0,
                            // otherwise 4.
                            if (stockType == 0)
                                miaoType = 3;
                            else
                                miaoType = 4;
                            tempMinScreen.setPanelVisible(false);
                            tempMinScreen.switchPage(miaoType);
                            ((KlineScreen) windowsManager).goBack(menuType);
                            tempMinScreen.setMainMenuIndex(3);
                        }
                    } else if (menuType == 3) {
                        ((MinuteScreen) windowsManager).switchPage(3);
                    } else if (menuType == 4) {
                        KlineScreen wdh = ((KlineScreen) windowsManager);
                        // Same rule as for types 1 and 9: a page type other than 0 is reset, and
                        // nothing else happens.
                        if(wdh.getPageType() != 0) {
                            mainFocus = false;
                            wdh.setPageType(0);
                            break;
                        }
                        tempMinScreen = (MinuteScreen) wdh.getCurrentWindow();
                        if (tempMinScreen == null) {
                            String code = windowsManager.getStockCode();
                            String name = windowsManager.getStockName();
                            Bundle bundle = new Bundle();
                            bundle.putString("code", code);
                            bundle.putString("name", name);
                            bundle.putInt("type", 3);
                            bundle.putInt("isStock", stockType);
                            windowsManager.startScreenWithBundle(MinuteScreen.class, bundle);
                            windowsManager.finish();
                        } else {
                            tempMinScreen.setPanelVisible(false);
                            tempMinScreen.setMainMenuIndex(3);
                            tempMinScreen.switchPage(3);
                            ((KlineScreen) windowsManager).goBack(menuType);
                        }
                    }
                    break;
                case 4:
                    // Slot 4 opens the stock search screen for every menu type.
                    windowsManager.startScreen(SearchStockScreen.class);
                    break;
            }
        }
    }

}
