/*
 * Draws a two-row touch menu (a row of icons, plus an optional row of text labels) and turns taps
 * on it into actions on the screen that hosts it. onDraw paints the icon row first, then the label
 * row when subMenuId is not negative. onTouchDown finds the tapped item with mainIndexAt or
 * subIndexAt and hands off to applyMenuAction, which either pages the label row or casts
 * windowsManager to the screen type that the current menuType or subMenuId expects. drawSubMenu
 * sets paged and subIndexAt reads it, so hit testing follows the layout from the last draw.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.BrowserScreen;
import com.android.dazhihui.classic.view.CashRankingScreen;
import com.android.dazhihui.classic.view.FundListScreen;
import com.android.dazhihui.classic.view.InternationMarket;
import com.android.dazhihui.classic.view.KlineScreen;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.android.dazhihui.classic.view.PartstaticScreen;
import com.android.dazhihui.classic.view.StockListScreen;
import com.android.dazhihui.classic.view.StockPondScreen;
import com.android.dazhihui.classic.view.StockRegionListScreen;

/**
 * This is a two-row menu. The main row is drawn from mainMenuBgBitmap, and the optional sub row from
 * subMenuBgBitmap.
 */
public class MenuPanel extends BaseControlView {

	private Paint paint;

	/**
	 * Bounds of the icon row and the label row, rebuilt by layout(); onTouchDown uses them to
	 * decide which row was hit.
	 */
	private ScreenRect mainRect;
	private ScreenRect subRect;

	/**
	 * Index into GlobalState.menuIds that picks the icon set; applyMenuAction also switches on it
	 * to choose the host screen and the action.
	 */
	int menuType;
	/**
	 * Index into GlobalState.subMenuNames; a negative value hides the label row and makes it
	 * ignore touches.
	 */
	public int subMenuId;

	/**
	 * Name index shown in the first label slot after any "<<" slot; applyMenuAction adds it to
	 * subIndex to get the real entry for sub menu 4 and the default case.
	 */
	private int pageOffset;

	int itemWidth;
	int itemHeight;

	int subItemWidth;
	int subHeight;

	/**
	 * When set, the matching item is drawn with its pressed background and the alternate icon or
	 * label.
	 */
	public boolean mainFocus;
	public boolean subFocus;

	/**
	 * Records which row the last touch hit, so applyMenuAction knows whether subIndex or mainIndex
	 * applies.
	 */
	public boolean mainTouched;
	public boolean subTouched;

	int mainIndex;
	int subIndex;

	/**
	 * Set on touch down and cleared on touch up; onTouchLeave replays a touch down only while it
	 * is clear.
	 */
	private boolean pressing;

	/**
	 * True when the sub menu has more than six names and is shown six slots at a time, including
	 * the "<<" and ">>" slots.
	 */
	private boolean paged;

	/**
	 * Cleared when subIndex points at an arrow slot the current page does not show, so no pressed
	 * background is drawn.
	 */
	private boolean highlightSelected;

	int subMenuY;
	int subTextY;
	int textOffsetX;
	/**
	 * Zero selects icon 8 for item 2 of menu types 0 and 1, and page 3 rather than page 4 in menu
	 * type 0.
	 */
	int stockType;
	int stockMarket;

	private String stockCode = "SH000300";

	/**
	 * The panel is as wide as the icon row's background and as tall as both backgrounds plus one
	 * pixel. The rect is set before layout() measures the rows from left, top and width.
	 */
	public MenuPanel(Context context, int menu, int subMenu) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		menuType = menu;
		subMenuId = subMenu;
		int width = GlobalState.mainMenuBgBitmap.getWidth();
		int height = GlobalState.mainMenuBgBitmap.getHeight()
				+ GlobalState.subMenuBgBitmap.getHeight() + 1;
		setRect(new ScreenRect(0, 0, width, height));
		layout();
	}

	/**
	 * Same as the other constructor, but also stores the market value.
	 */
	public MenuPanel(Context context, int menu, int market, int subMenu) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		menuType = menu;
		subMenuId = subMenu;
		stockMarket = market;
		int width = GlobalState.mainMenuBgBitmap.getWidth();
		int height = GlobalState.mainMenuBgBitmap.getHeight()
				+ GlobalState.subMenuBgBitmap.getHeight() + 1;
		setRect(new ScreenRect(0, 0, width, height));
		layout();
	}

	/**
	 * Splits the width evenly among the current menu's items and positions the label row just
	 * below the icon row. It also clears both selections and both focus flags, so calling it again
	 * drops any highlight.
	 */
	public void layout() {

		// The first item's icon width is used to centre every icon in its cell.
		int menuIndex = GlobalState.menuIds.elementAt(menuType)[0];
		mainRect = new ScreenRect(left, top, width,
				GlobalState.mainMenuBgBitmap.getHeight());
		subMenuY = top + mainRect.getHeight();
		// The label row's height scales with scalePercent; at 150 percent it is 150 * 30 / 100 =
		// 45 pixels.
		subRect = new ScreenRect(left, subMenuY, width,
				(GlobalState.scalePercent * 30) / 100);
		// With a width of 480 and 6 items, each cell is 80 pixels wide.
		itemWidth = width / GlobalState.menuIds.elementAt(menuType).length;
		itemHeight = mainRect.getHeight();

		// A shift by one halves the spare width; an 80 pixel cell holding a 60 pixel icon gives an
		// offset of 10.
		textOffsetX = (itemWidth - GlobalState.largeBitmaps[menuIndex].getWidth()) >> 1;
		subHeight = subRect.getHeight();
		// Subtraction binds tighter than the shift, so this is (subHeight - counterC) / 2; a
		// height of 30 and a text size of 16 give 7, which puts the text at subMenuY + 8.
		subTextY = subMenuY + 1 + (subHeight - GlobalState.counterC >> 1);
		mainIndex = 0;
		subIndex = 0;
		mainFocus = false;
		subFocus = false;
		paint.setTextSize(GlobalState.counterC);
	}

	/**
	 * Does not call layout(), so itemWidth and textOffsetX keep their values from the previous
	 * menu type until layout() runs.
	 */
	public void setMenuType(int menu) {
		this.menuType = menu;
	}

	public void setMainFocus(boolean focus) {
		this.mainFocus = focus;
	}

	public void setMainIndex(int index) {
		this.mainIndex = index;
	}

	public void setSubMenuId(int id) {
		this.subMenuId = id;
	}

	/**
	 * Only takes effect while a label row is shown, and then also turns on its highlight.
	 */
	public void setSubIndex(int index) {
		if (subMenuId >= 0) {
			subFocus = true;
			this.subIndex = index;
		}

	}

	public void setSubFocus(boolean focus) {
		this.subFocus = focus;
	}

	public void setStockType(int type) {
		this.stockType = type;

	}

	public void setStockMarket(int market) {
		this.stockMarket = market;
	}

	public int getMenuType() {
		return this.menuType;
	}

	public int getSubMenuId() {
		return this.subMenuId;
	}

	public int getMainMenuIndex() {
		return this.mainIndex;
	}

	public int getSubMenuIndex() {
		return this.subIndex;
	}

	/**
	 * Icons are drawn first and labels second; both rows read state left by touch handling.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		drawMainMenu(canvas);
		drawSubMenu(canvas, subMenuId);
	}

	/**
	 * Draws at most six label slots. When there are more names, one end slot becomes "<<" or ">>"
	 * depending on pageOffset. After that, a focused slot is redrawn over the pressed background.
	 */
	public void drawSubMenu(Canvas canvas, int subMenuId) {
		// Number of slots the label row can show at once.
		int tmp = 6;
		String text = "";
		if (subMenuId > -1) {
			paged = false;
			int size = GlobalState.subMenuNames.elementAt(subMenuId).length;
			if (size > tmp) {
				size = tmp;
				paged = true;
			}

			// subItemWidth is kept for subIndexAt, so a tap uses the widths from the last draw.
			subItemWidth = width / size;
			BitmapLoader.drawBitmap(GlobalState.subMenuBgBitmap, left, subMenuY, canvas);

			for (int i = 0; i < size; i++) {
				paint.setColor(Color.BLACK);
				// With 8 names: at offset 0 the slots read "<<", n0 to n4; at offset 1 they read
				// "<<", n1 to n4, ">>"; at offset 3, where 3 + 6 exceeds 8, they read n3 to n7,
				// ">>".
				if (paged) {
					if (pageOffset > 0) {
						if (i == tmp - 1) {
							text = ">>";
						} else if (pageOffset + tmp > GlobalState.subMenuNames
								.elementAt(subMenuId).length) {
							// Last page: there is no "<<" slot, so slot i shows name pageOffset +
							// i.
							text = GlobalState.subMenuNames.elementAt(subMenuId)[pageOffset
									+ i];
						} else {
							// Middle page: both arrows are shown, and slot i holds name i - 1 +
							// pageOffset.
							if (i == 0)
								text = "<<";
							else
								text = GlobalState.subMenuNames
										.elementAt(subMenuId)[i - 1
										+ pageOffset];
						}
					} else if (pageOffset + tmp <= GlobalState.subMenuNames
							.elementAt(subMenuId).length) {
						if (i == 0)
							text = "<<";
						else
							text = GlobalState.subMenuNames.elementAt(subMenuId)[i
									- 1 + pageOffset];
					} else {
						text = "";
					}
				} else {
					text = GlobalState.subMenuNames.elementAt(subMenuId)[i];
				}

				BitmapLoader.drawText(text, left + subItemWidth / 2 + subItemWidth
						* i, subTextY, Paint.Align.CENTER, canvas, paint);
			}

			// The slot position and text are worked out the same way as above, so the pressed
			// background lands on the slot whose label matches subIndex.
			if (subFocus) {
				text = "";
				int left2 = 0;
				highlightSelected = true;
				if (paged) {
					if (pageOffset > 0) {
						// -2 is ">>", which always sits in the last slot.
						if (subIndex == -2) {
							left2 = left + (tmp - 1) * subItemWidth;
							text = ">>";
						} else if (pageOffset + tmp > GlobalState.subMenuNames
								.elementAt(subMenuId).length) {
							// The last page has no "<<" slot, so -1 gets no highlight.
							if (subIndex == -1) {
								highlightSelected = false;
								text = "";
							} else {
								text = GlobalState.subMenuNames
										.elementAt(subMenuId)[pageOffset
										+ subIndex];
								left2 = left + subIndex * subItemWidth;
							}

						} else {
							if (subIndex == -1) {
								text = "<<";
								left2 = left;
							} else {
								text = GlobalState.subMenuNames
										.elementAt(subMenuId)[pageOffset
										+ subIndex];
								left2 = left + (subIndex + 1) * subItemWidth;
							}
						}
					} else if (pageOffset + tmp <= GlobalState.subMenuNames
							.elementAt(subMenuId).length) {
						// The first page shows "<<" but no ">>", so -1 is highlighted at the left
						// edge and -2 gets no highlight.
						if (subIndex == -1) {
							text = "<<";
							left2 = left;
						} else if (subIndex == -2) {
							highlightSelected = false;
							text = "";
						} else {
							text = GlobalState.subMenuNames.elementAt(subMenuId)[pageOffset
									+ subIndex];
							left2 = left + (subIndex + 1) * subItemWidth;
						}

					}
				} else {
					// When the row is not paged, subIndex is used directly as both the name index
					// and the slot number.
					text = GlobalState.subMenuNames.elementAt(subMenuId)[subIndex];
					left2 = left + subItemWidth * subIndex;
				}

				// The clip limits the pressed bitmap to one slot; save and restore keep that clip
				// from affecting anything drawn later.
				if (highlightSelected) {
					canvas.save();
					BitmapLoader.clipRect(left2, subMenuY, subItemWidth, subHeight, canvas);
					BitmapLoader.drawBitmap(GlobalState.subMenuDownBitmap, left2, subMenuY, canvas);
					canvas.restore();
				}
				// The label is drawn again because the pressed bitmap has covered it.
				paint.setColor(Color.BLACK);
				BitmapLoader.drawText(text, left2 + subItemWidth / 2, subTextY,
						Paint.Align.CENTER, canvas, paint);
			}
		}
	}

	/**
	 * Draws the normal icon for every item except the focused one. That item gets the pressed
	 * background and its icon from smallBitmaps, which uses the same indices as largeBitmaps.
	 */
	public void drawMainMenu(Canvas canvas) {
		BitmapLoader.drawBitmap(GlobalState.mainMenuBgBitmap, left, top, canvas);

		int leng = GlobalState.menuIds.elementAt(menuType).length;
		for (int i = 0; i < leng; i++) {
			// The focused item is skipped here and drawn after the loop.
			if (mainFocus == true && i == mainIndex) {

			} else {
				if (menuType == 0 || menuType == 1) {
					// For menu types 0 and 1 with stockType 0, item 2 uses icon 8 rather than the
					// entry in menuIds.
					if (stockType == 0 && i == 2)
						BitmapLoader.drawBitmap(GlobalState.largeBitmaps[8], left + textOffsetX
								+ itemWidth * i, top, canvas);
					else
						BitmapLoader.drawBitmap(
								GlobalState.largeBitmaps[GlobalState.menuIds
										.elementAt(menuType)[i]], left
										+ textOffsetX + itemWidth * i, top, canvas);
				} else {
					BitmapLoader.drawBitmap(
							GlobalState.largeBitmaps[GlobalState.menuIds
									.elementAt(menuType)[i]], left + textOffsetX
									+ itemWidth * i, top, canvas);
				}
			}
		}
		// This save is paired with the restore at the end of drawMainHighlight, which drops the
		// one-cell clip.
		if (mainFocus == true) {
			canvas.save();
			drawMainHighlight(canvas, mainIndex);
			if (menuType == 0 || menuType == 1) {
				if (stockType == 0 && mainIndex == 2)
					BitmapLoader.drawBitmap(GlobalState.smallBitmaps[8], left + textOffsetX
							+ mainIndex * itemWidth, top, canvas);
				else {
					// mainIndex is limited to the last item, and the limited value is stored back,
					// because an index kept from a longer menu would read past menuIds.
					if (mainIndex >= GlobalState.menuIds
							.elementAt(menuType).length) {
						mainIndex = GlobalState.menuIds
								.elementAt(menuType).length - 1;
					}
					BitmapLoader.drawBitmap(
							GlobalState.smallBitmaps[GlobalState.menuIds
									.elementAt(menuType)[mainIndex]], left
									+ textOffsetX + mainIndex * itemWidth, top, canvas);
				}
			} else {
				if (mainIndex >= GlobalState.menuIds
						.elementAt(menuType).length) {
					mainIndex = GlobalState.menuIds
							.elementAt(menuType).length - 1;
				}
				BitmapLoader.drawBitmap(
						GlobalState.smallBitmaps[GlobalState.menuIds
								.elementAt(menuType)[mainIndex]], left
								+ textOffsetX + mainIndex * itemWidth, top, canvas);
			}
		}

	}

	/**
	 * Clips to cell index and draws the pressed background there. It restores the canvas itself,
	 * so the caller must have called save() first.
	 */
	public void drawMainHighlight(Canvas canvas, int index) {
		BitmapLoader.clipRect(left + itemWidth * index, top, itemWidth,
				itemHeight, canvas);
		BitmapLoader.drawBitmap(GlobalState.mainMenuDownBitmap, left + itemWidth * index,
				top, canvas);
		canvas.restore();
	}

	@Override
	public void onTabSelected(int state) {

	}

	@Override
	public void onTabReleased(int state) {

	}

	@Override
	public void onTouchDown(final int x, final int y) {
		// The sub row is tested before the icon row, and only when a sub menu is shown. A tap
		// outside both row rects does nothing, but pressing is still set.
		if (rect.contains(x, y)) {
			UrlRouter.logDebug("menu press");
			pressing = true;
			if (subMenuId >= 0 && subRect.contains(x, y)) {
				subFocus = true;
				mainTouched = false;
				subTouched = true;
				subIndex = subIndexAt(x, y);
				applyMenuAction();
			} else if (mainRect.contains(x, y)) {
				subTouched = false;
				mainTouched = true;
				mainFocus = true;
				mainIndex = mainIndexAt(x, y);
				applyMenuAction();
			}

		}
	}

	/**
	 * Some items act like buttons rather than tabs: in menu types 5 and 6 items 1, 2 and 5, and in
	 * type 2 item 5, lose their highlight when released. Menu type 0 keeps its focus.
	 */
	@Override
	public void onTouchUp(final int x, final int y) {

		if (mainFocus && menuType != 0) {
			if (menuType == 6 || menuType == 5) {
				if (mainIndex == 1 || mainIndex == 2 || mainIndex == 5)
					mainFocus = false;
			} else if (menuType == 2) {
				if (mainIndex == 5)
					mainFocus = false;
			}
		}
		UrlRouter.logDebug("menu release");
		pressing = false;
	}

	@Override
	public void onTouchMove(final int x, final int y) {

	}

	/**
	 * While no press is in progress, leaving is handled as a fresh touch down at the same point.
	 */
	@Override
	public void onTouchLeave(final int x, final int y) {
		if (!pressing) {
			onTouchDown(x, y);
		}
	}

	/**
	 * Maps an x position to a cell and limits it to the last item; with 80 pixel cells and 6
	 * items, x = 470 gives 5.
	 */
	public int mainIndexAt(int x, int y) {
		int index = x / itemWidth;
		int num = GlobalState.menuIds.elementAt(menuType).length;
		if (index >= num) {
			index = num - 1;

		}

		return index;
	}

	// When the sub menu is paged, -1 stands for the "<<" item and -2 for ">>".
	public int subIndexAt(int x, int y) {

		// The slot is limited to the name count and to the six visible slots before the paging
		// rules apply.
		int index = x / subItemWidth;
		int num = GlobalState.subMenuNames.elementAt(subMenuId).length;
		if (index >= num) {
			index = num - 1;
		}
		if (index >= 6) {
			index = 5;
		}
		// A paged slot is turned into a name index relative to pageOffset. On pages that show
		// "<<", slot 0 becomes -1 and slot k becomes k - 1. On any page past the first, slot 5
		// becomes -2. On the last page, other slots keep their slot number, which matches the
		// labels drawDubMenu draws there.
		if (paged) {
			if (pageOffset > 0) {
				if (index == 5) {
					index = -2;
				} else if (pageOffset + 6 <= GlobalState.subMenuNames
						.elementAt(subMenuId).length) {
					if (index == 0)
						index = -1;
					else
						index -= 1;
				}
			} else {
				if (pageOffset + 6 <= GlobalState.subMenuNames.elementAt(
						subMenuId).length) {
					if (index == 0)
						index = -1;
					else {
						index -= 1;
					}

				}
			}
		}

		return index;
	}

	/**
	 * Carries out the tap recorded by onTouchDown. Each branch casts windowsManager to the screen
	 * that owns this menu type, so using the panel on a different host throws ClassCastException.
	 */
	public void applyMenuAction() {
		if (subTouched) {

			// The arrow slots only move the page by one; the next draw shows the new labels.
			if (subIndex == -1) {
				pageOffset += 1;
			} else if (subIndex == -2) {
				pageOffset -= 1;
			} else {
				// Sub menus 0 and 1 both switch MinuteScreen pages, but with pages 2 and 3 in the
				// opposite order. Sub menu 2 maps slots 0 to 4 to KlineScreen modes 0 to 4, and
				// sub menu 3 maps slots 0 to 5 to modes 5 to 10.
				switch (subMenuId) {
				case 0:
					if (subIndex == 0)
						((MinuteScreen) windowsManager).switchPage(1);
					else if (subIndex == 1) {
						((MinuteScreen) windowsManager).switchPage(2);
					} else if (subIndex == 2) {
						((MinuteScreen) windowsManager).switchPage(3);
					}
					break;
				case 1:
					if (subIndex == 0)
						((MinuteScreen) windowsManager).switchPage(1);
					else if (subIndex == 1) {
						((MinuteScreen) windowsManager).switchPage(3);
					} else if (subIndex == 2) {
						((MinuteScreen) windowsManager).switchPage(2);
					}
					break;
				case 2:
					if (subIndex == 0)

						((KlineScreen) windowsManager).onModeSelected(0);
					else if (subIndex == 1) {
						((KlineScreen) windowsManager).onModeSelected(1);

					} else if (subIndex == 2) {
						((KlineScreen) windowsManager).onModeSelected(2);
					} else if (subIndex == 3) {
						((KlineScreen) windowsManager).onModeSelected(3);
					} else if (subIndex == 4) {
						((KlineScreen) windowsManager).onModeSelected(4);
					}
					break;
				case 3:
					if (subIndex == 0)
						((KlineScreen) windowsManager).onModeSelected(5);
					else if (subIndex == 1) {
						((KlineScreen) windowsManager).onModeSelected(6);
					} else if (subIndex == 2) {
						((KlineScreen) windowsManager).onModeSelected(7);
					} else if (subIndex == 3) {
						((KlineScreen) windowsManager).onModeSelected(8);
					} else if (subIndex == 4) {
						((KlineScreen) windowsManager).onModeSelected(9);
					} else if (subIndex == 5) {
						((KlineScreen) windowsManager).onModeSelected(10);
					}
					break;

				// Sub menu 4 is the paged one, so the indicator comes from the absolute name
				// index: slot 1 at offset 2 sets indicator 3.
				case 4:
					int menuId = subIndex + pageOffset;
					if (menuId == 0)
						((KlineScreen) windowsManager)
								.setIndicator(0);
					else if (menuId == 1) {
						((KlineScreen) windowsManager)
								.setIndicator(1);
					}
					// Each menuId value matches at most one test, so at most one setIndicator call
					// runs.
					if (menuId == 2) {
						((KlineScreen) windowsManager)
								.setIndicator(2);
					} else if (menuId == 3) {
						((KlineScreen) windowsManager)
								.setIndicator(3);
					} else if (menuId == 4) {
						((KlineScreen) windowsManager)
								.setIndicator(4);
					} else if (menuId == 5) {
						((KlineScreen) windowsManager)
								.setIndicator(5);
					} else if (menuId == 6) {
						((KlineScreen) windowsManager)
								.setIndicator(6);
					} else if (menuId == 7) {
						((KlineScreen) windowsManager)
								.setIndicator(7);
					}
					break;
				// Any other sub menu belongs to StockPondScreen; the item is selected only when it
				// differs from the screen's current sub id, so tapping the current one again does
				// nothing.
				default:
					if (((StockPondScreen) windowsManager).getSubId() != subIndex
							+ pageOffset) {
						((StockPondScreen) windowsManager).selectMenuItem(
								mainIndex, subIndex + pageOffset);
					}
					break;
				}

			}

		} else if (mainTouched) {

			// In menu type 10 the first three items take their sub menu from GlobalState.controls.
			// A positive sub menu id replaces the label row before the item is selected with sub
			// index 0. Nothing happens if that item is already the screen's main id.
			if (menuType == 10 && mainIndex < 3) {
				String screenId = GlobalState.controls[mainIndex].id;
				int subMenuId = GlobalState.controls[mainIndex].subMenuId;
				if (((StockPondScreen) windowsManager).getMainId() != mainIndex) {
					if (subMenuId > 0) {
						reset();
						selectSubMenu(subMenuId);
					}
					((StockPondScreen) windowsManager).selectMenuItem(mainIndex,
							0);
				}

			} else {
				// For menu type 7, items 0 to 4 show fund screens 2611 to 2615, that is 2611 +
				// mainIndex, unless that screen is already shown.
				switch (mainIndex) {
				case 0:

					// Types 2 and 6 open a ranking screen with a fixed screenId, then call
					// finishAllExcept(1000).
					if (menuType == 2) {
						Bundle extras = new Bundle();
						extras.putInt("screenId", 20000);
						windowsManager.startScreenWithBundle(CashRankingScreen.class,
								extras);
						windowsManager.finishAllExcept(1000);
					} else if (menuType == 6) {
						Bundle extras = new Bundle();
						extras.putInt("screenId", 4013);
						windowsManager.startScreenWithBundle(CashRankingScreen.class,
								extras);
						windowsManager.finishAllExcept(1000);
					}

					else if (menuType == 4 || menuType == 1) {
						// Returns to the minute screen stored by KlineScreen.setCurrentWindow. If
						// none is stored, a new MinuteScreen is started. This screen is finished
						// either way.
						KlineScreen ks = (KlineScreen) windowsManager;
						MinuteScreen ms = (MinuteScreen) KlineScreen
								.getCurrentWindow();
						if (ms == null) {
							windowsManager.startScreen(MinuteScreen.class);
							windowsManager.finish();
						} else {
							ms.setMainMenuIndex(0);
							windowsManager.finish();
						}
					} else if (menuType == 0 || menuType == 3) {
						// Page 0 with the panel hidden is the minute screen's default view.
						if (((MinuteScreen) windowsManager).getSubPage() != 0) {
							((MinuteScreen) windowsManager)
									.switchPage(0);
						}
						((MinuteScreen) windowsManager).setPanelVisible(false);
					} else if (menuType == 7) {
						if (((FundListScreen) windowsManager).getScreenId() != 2611)
							((FundListScreen) windowsManager).showScreen(
									2611,
									((FundListScreen) windowsManager)
											.isStockScreen());
					}
					break;
				case 1:
					// When screenMode is 0, the minute screen is first reset to page 0 with its
					// panel hidden. It then registers itself as the Kline screen's current window,
					// which is what the getCurrentWindow lookups elsewhere return to.
					if (menuType == 0 || menuType == 3) {
						if (windowsManager.screenMode == 0) {
							((MinuteScreen) windowsManager)
									.setPanelVisible(false);
							((MinuteScreen) windowsManager).switchPage(0);
						}

						windowsManager.startScreen(KlineScreen.class);
						KlineScreen.setCurrentWindow(windowsManager);
					} else if (menuType == 1) {
						// reset() hides the label row before the switch to mode 5.
						reset();
						((KlineScreen) windowsManager)
								.onModeSelected(5);
					} else if (menuType == 2) {
						Bundle extras = new Bundle();
						extras.putInt("screenId", 1002);
						windowsManager.startScreenWithBundle(InternationMarket.class,
								extras);
						windowsManager.finishAllExcept(1000);
					}

					else if (menuType == 4) {

						// Works as a toggle: if indicator sub menu 4 is already shown, the tap
						// hides it. Otherwise it opens the sub menu with offset 2 and slot 3,
						// which is name index 5 and matches setIndicator(5).
						if (getSubMenuId() == 4) {
							mainFocus = false;
							reset();
							if (((KlineScreen) windowsManager).getMode() != 0) {
								((KlineScreen) windowsManager)
										.onModeSelected(5);
							}
							if (((KlineScreen) windowsManager).getIndicator() != 7) {
								((KlineScreen) windowsManager)
										.setIndicator(5);
							}
						} else {
							if (subMenuId > -1) {
								selectSubMenu(4);
								subIndex = 3;
								pageOffset = 2;
								if (((KlineScreen) windowsManager).getMode() != 0) {
									((KlineScreen) windowsManager)
											.onModeSelected(5);
								}
								if (((KlineScreen) windowsManager).getIndicator() != 7) {
									((KlineScreen) windowsManager)
											.setIndicator(5);
								}
							} else {
								selectSubMenu(4);
								subIndex = 3;
								pageOffset = 2;
								if (((KlineScreen) windowsManager).getMode() != 0) {
									((KlineScreen) windowsManager)
											.onModeSelected(5);
								}
								if (((KlineScreen) windowsManager).getIndicator() != 7) {
									((KlineScreen) windowsManager)
											.setIndicator(5);
								}
							}
						}
					} else if (menuType == 5
							|| menuType == 6) {

						Bundle extras = new Bundle();
						extras.putString("nexturl", "http://news.example/wap/html/1//market/indexqhtouch.html");
						windowsManager.startScreenWithBundle(BrowserScreen.class,
								extras);
					} else if (menuType == 7) {
						if (((FundListScreen) windowsManager).getScreenId() != 2612)
							((FundListScreen) windowsManager).showScreen(
									2612,
									((FundListScreen) windowsManager)
											.isStockScreen());
					}
					break;
				case 2:
					// Shows the panel on page 1, switching only when it is not already there.
					if (menuType == 0) {

						((MinuteScreen) windowsManager).setPanelVisible(true);
						if (((MinuteScreen) windowsManager).getSubPage() != 1) {
							((MinuteScreen) windowsManager)
									.switchPage(1);
						}
					} else if (menuType == 1) {
						// Menu types 1 and 4 both go back to the stored minute screen and open its
						// panel on page 1 with main item 2 focused. A new minute screen is started
						// when none is stored.
						KlineScreen ks = (KlineScreen) windowsManager;
						MinuteScreen ms = (MinuteScreen) KlineScreen
								.getCurrentWindow();
						if (ms == null) {
							windowsManager.startScreen(MinuteScreen.class);
							windowsManager.finish();
						} else {
							ms.setPanelVisible(true);
							ms.switchPage(1);
							ms.setMainMenuIndex(2);
							windowsManager.finish();
						}
					} else if (menuType == 2) {
						Bundle extras = new Bundle();
						extras.putInt("screenId", 4500);
						windowsManager.startScreenWithBundle(StockRegionListScreen.class,
								extras);
						windowsManager.finishAllExcept(1000);
					} else if (menuType == 3) {

						((MinuteScreen) windowsManager)
								.switchPage(1);
					} else if (menuType == 4) {
						KlineScreen ks = (KlineScreen) windowsManager;
						MinuteScreen ms = (MinuteScreen) KlineScreen
								.getCurrentWindow();
						if (ms == null) {
							windowsManager.startScreen(MinuteScreen.class);
							windowsManager.finish();
						} else {
							ms.setPanelVisible(true);
							ms.switchPage(1);
							ms.setMainMenuIndex(2);
							windowsManager.finish();
						}
					} else if (menuType == 7) {
						if (((FundListScreen) windowsManager).getScreenId() != 2613)
							((FundListScreen) windowsManager).showScreen(
									2613,
									((FundListScreen) windowsManager)
											.isStockScreen());
					}
					break;
				case 3:
					// The partial-static screen opens only when UrlRouter allows feature 0x04;
					// otherwise the tap does nothing.
					if (menuType == 2) {
						if (UrlRouter
								.isFeatureAllowed(0x04, windowsManager)) {
							Bundle extras = new Bundle();
							windowsManager.startScreenWithBundle(
									PartstaticScreen.class, extras);
							windowsManager.finish();
						}

					} else if (menuType == 0) {
						((MinuteScreen) windowsManager).setPanelVisible(false);
						// Stock type 0 uses page 3 and other stock types use page 4.
						if (stockType == 0) {
							if (((MinuteScreen) windowsManager).getSubPage() != 3)
								((MinuteScreen) windowsManager)
										.switchPage(3);
						} else {
							if (((MinuteScreen) windowsManager).getSubPage() != 4)
								((MinuteScreen) windowsManager)
										.switchPage(4);
						}
					} else if (menuType == 1) {
						// Works as a toggle: when a page type other than 0 is showing, the tap
						// returns to 0 and clears focus. The break skips the reset and any other
						// page change. Menu type 1 uses page type 2 here, and type 4 uses page
						// type 1.
						if (((KlineScreen) windowsManager).getPageType() != 0) {
							mainFocus = false;
							((KlineScreen) windowsManager)
									.setPageType(0);
							break;
						}

						reset();
						((KlineScreen) windowsManager)
								.setPageType(2);
					} else if (menuType == 2 || menuType == 5
							|| menuType == 6) {
						// Menu type 2 is handled by the first branch, so this branch only runs for
						// types 5 and 6.
						Bundle extras = new Bundle();
						extras.putInt("screenId", 1110);
						windowsManager.startScreenWithBundle(StockListScreen.class,
								extras);
						windowsManager.finishAllExcept(1000);
					} else if (menuType == 3) {
						((MinuteScreen) windowsManager)
								.switchPage(3);
					} else if (menuType == 4) {
						if (((KlineScreen) windowsManager).getPageType() != 0) {
							mainFocus = false;
							((KlineScreen) windowsManager)
									.setPageType(0);
							break;
						}
						reset();
						((KlineScreen) windowsManager)
								.setPageType(1);

					} else if (menuType == 10) {
						Bundle extras = new Bundle();
						extras.putInt("screenId", 20000);
						windowsManager.startScreenWithBundle(CashRankingScreen.class,
								extras);
						windowsManager.finishAllExcept(1000);
					} else if (menuType == 7) {
						if (((FundListScreen) windowsManager).getScreenId() != 2614)
							((FundListScreen) windowsManager).showScreen(
									2614,
									((FundListScreen) windowsManager)
											.isStockScreen());
					}
					break;
				case 4:
					if (menuType == 0) {
						((MinuteScreen) windowsManager).setPanelVisible(false);
						if (((MinuteScreen) windowsManager).getSubPage() != 5) {
							((MinuteScreen) windowsManager)
									.switchPage(5);
						}
					} else if (menuType == 3) {

						((MinuteScreen) windowsManager)
								.switchPage(2);
					} else if (menuType == 2) {

						Bundle extras = new Bundle();
						extras.putInt("screenId", 1110);
						windowsManager.startScreenWithBundle(StockListScreen.class,
								extras);
						windowsManager.finishAllExcept(1000);
					} else if (menuType == 5
							|| menuType == 6) {
						if (UrlRouter
								.isFeatureAllowed(0x04, windowsManager)) {
							Bundle extras = new Bundle();
							windowsManager.startScreenWithBundle(
									PartstaticScreen.class, extras);
							windowsManager.finish();
						}

					} else if (menuType == 1) {
						// Same toggle as item 3, with page types swapped: menu type 1 opens page
						// type 1 here, and type 4 opens page type 2.
						if (((KlineScreen) windowsManager).getPageType() != 0) {
							mainFocus = false;
							((KlineScreen) windowsManager)
									.setPageType(0);
							break;
						}
						reset();
						((KlineScreen) windowsManager)
								.setPageType(1);
					} else if (menuType == 4) {
						if (((KlineScreen) windowsManager).getPageType() != 0) {
							mainFocus = false;
							((KlineScreen) windowsManager)
									.setPageType(0);
							break;

						}
						reset();
						((KlineScreen) windowsManager)
								.setPageType(2);
					} else if (menuType == 10) {
						windowsManager.startScreen(InternationMarket.class);
						windowsManager.finishAllExcept(1000);
					} else if (menuType == 7) {
						if (((FundListScreen) windowsManager).getScreenId() != 2615)
							((FundListScreen) windowsManager).showScreen(
									2615,
									((FundListScreen) windowsManager)
											.isStockScreen());
					}
					break;
				default:
					break;

				}
			}
		}
	}

	/**
	 * Shows a sub menu with its first slot focused. pageOffset is not changed, so callers that
	 * need a page set it afterwards.
	 */
	public void selectSubMenu(int subMenuId) {
		this.subMenuId = subMenuId;
		subFocus = true;
		subIndex = 0;
	}

	/**
	 * A subMenuId of -1 stops drawSubMenu from drawing the label row and stops onTouchDown from
	 * testing it. pageOffset goes back to the first page for the next sub menu.
	 */
	public void reset() {
		pageOffset = 0;
		subMenuId = -1;
		subFocus = false;

	}
}
