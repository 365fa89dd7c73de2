/*
 * A ListPanel variant that paints its items in a vertical stack shifted by scrollOffset. Each item
 * is clipped to the band between the top and bottom padding, and a 5-pixel strip is kept free on
 * the right for a scrollbar. layout shrinks the box to its content height and sets its width to
 * the widest item's preferred width. A pointer press in the item area selects an item, or forwards
 * the press to the already selected item in that item's own coordinates. A press on the scrollbar
 * strip pages the list through LEFT/RIGHT key handling.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class ImageListBox extends ListPanel {

	public int scrollX;
	public int scrollY;
	private int topPadding = 1;
	private int bottomPadding = 1;
	private Font font = DisplayManager.listFont;

	static {
		MultiME.classLoaded("cm");
	}

	public ImageListBox() {

	}

	public final void paint(Graphics gc) {
		// The usable height without padding is shared with the scroll-thumb math and the
		// superclass's scrolling fields.
		viewHeight = height - bottomPadding - topPadding;

		int itemY = topPadding;
		int itemIndex = 0;

		int width = this.width;
		int height = this.height;
		int oldX = gc.getTranslateX();
		int oldY = gc.getTranslateY();

		// background
		gc.setColor(DisplayManager.backgroundColor);
		gc.fillRect(0, 0, width, height);
		//border
		gc.setColor(0x00000000);
		gc.drawRect(0, 0, width - 1, height - 1);

		//draw scrollbar dark area
		gc.drawLine(width - 5 + 3, 0, width - 5 + 3,
				height);

		// paint body
		while ((itemIndex < items.size()) && (itemY < scrollOffset + height)) {
			Item2 item = (Item2) items.elementAt(itemIndex);

			int itemHeight = item.height;
			int deltaY = 0;

			if (itemY + itemHeight > scrollOffset) {
				int drawY = itemY - scrollOffset;
				int contentY = 0;
				int contentH;

				// clip away the part hidden under the top padding
				if (drawY < topPadding) {
					int skipY = topPadding - drawY;
					contentY += skipY;
					deltaY += skipY;
				}

				contentH = itemHeight - deltaY;

				// This trims the part past the bottom padding so an item cannot paint over the
				// bottom border.
				if (drawY + itemHeight > viewHeight) {
					int diff = (drawY + itemHeight) - (height - bottomPadding);
					contentH -= diff;
				}

				// Translation is reset to the saved origin before each item, because the previous
				// item's translate would otherwise add up.
				gc.translate(-gc.getTranslateX() + oldX, -gc.getTranslateY()
						+ oldY);
				gc.translate(0, drawY);
				// The clip is in item-local coordinates after the translate, and width minus 5
				// keeps items off the scrollbar strip.
				gc.setClip(0, contentY, width - 5, contentH);
				item.paint(gc);
			}

			itemY += itemHeight;
			itemIndex++;
		}

		gc.translate(-gc.getTranslateX() + oldX, -gc.getTranslateY() + oldY);
		gc.setClip(0, 0, width, height);

		// draw scroll thumb
		if (totalHeight > viewHeight) {
			// update scrollThumbY if scrolling
			if (scrollingDown || scrollingUp) {
				// The thumb maps the middle of the visible window onto the track: scrollOffset
				// 100, viewHeight 80 and totalHeight 400 give 1 + (140*80)/400 = 29.
				scrollThumbY = topPadding
						+ ((scrollOffset + (viewHeight / 2)) * viewHeight)
						/ totalHeight;
			}
			// The thumb is clamped first to the top, then far enough from the bottom to fit its
			// 16-pixel height.
			if (scrollThumbY <= DisplayManager.getTitleBarHeight()) {
				scrollThumbY = topPadding;
			}

			if (scrollThumbY > height - bottomPadding - 16) {
				scrollThumbY = height - 16 - bottomPadding;
			}

			gc.setColor(DisplayManager.scrollBarColor);
			gc.fillRect(width - 5 + 3, scrollThumbY, 2, 16);
		}
	}

	public final synchronized int addItem(Item2 item) {
		// The list font is forced onto menu items before the superclass stores them.
		if (item instanceof MenuItem) {
			((MenuItem) item).setFont(font);
		}
		return super.addItem(item);
	}

	public final boolean handlePointerPress(int x, int y) {

		int height = this.height;
		int width = this.width;
		boolean result = false;

		if ((y <= height) && (y >= 0) && (x <= width) && (x >= 0)) {
			// A press below the top padding and left of the scrollbar strip counts as the item
			// area.
			if ((y > topPadding) && (x < (width - 5))) {

				int itemBottom = 0;
				int lastTop = 0;
				int itemTop = 0;
				Item2 item = null;
				int i = 0;
				for (i = 0; i < items.size(); i++) {
					item = (Item2) items.elementAt(i);
					itemBottom = itemTop + item.height;
					// This finds the first item whose bottom, in screen coordinates, reaches y,
					// and if none does, i ends equal to items.size().
					if ((itemBottom - scrollOffset + topPadding) >= y)
						break;
					itemTop = itemBottom;
				}

				// pressed item is already selected: pass the press on to it
				if (selectedIndex == i) {
					lastTop = itemBottom - item.height;
					// The screen y becomes item-relative by adding scrollOffset and subtracting
					// the item's top and the padding.
					item.handlePointerPress(x, y + scrollOffset - lastTop - topPadding);
					result = true;
				} else {
					// A press below the last item is consumed without changing the selection.
					if (i == items.size()) {
						// pressed below the last item
						result = true;
					} else {
						// deselect previous
						if (selectedIndex >= 0) {
							item = (Item2) items.elementAt(selectedIndex);
							item.selected = false;
						}

						result = true;
						// select current
						selectedIndex = i;
						item = (Item2) items.elementAt(selectedIndex);
						item.selected = true;
					}
				}
			} // Check if scrollbar itself was pressed
			else {
				result = false;

				if (totalHeight > viewHeight) {
					// A press exactly on the thumb's top edge matches neither branch and returns
					// false.
					if (y > scrollThumbY) {
						// if scrollbar was pressed below scroll button
						return handleKey(Canvas.RIGHT);
					} else if (y < scrollThumbY) {
						// if scrollbar was pressed above scroll button
						return handleKey(Canvas.LEFT);
					}
				}

			}
		} else {
			display.onUnhandledInput();
		}

		return result;
	}

	// only UP, DOWN, LEFT, RIGHT and FIRE are handled here
	public final boolean handleKey(int keyCode) {
		if ((keyCode == Canvas.UP)
				|| (keyCode == Canvas.DOWN)
				|| (keyCode == Canvas.LEFT)
				|| (keyCode == Canvas.RIGHT)
				|| (keyCode == Canvas.FIRE)) {
			return super.handleKey(keyCode);
		}
		display.onUnhandledInput();
		return false;
	}

	public final void layout() {
		super.layout();

		// shrink to the content height plus padding
		int h = totalHeight + topPadding + bottomPadding;
		// Height only ever shrinks here, so a box shorter than its content keeps its height and
		// scrolls.
		if (h < height) {
			height = h;
		}

		// find maximum width
		int width = 0;
		for (int i = 0; i < items.size(); i++) {
			Item2 item = (Item2) items.elementAt(i);
			if (item.preferredWidth > width) {
				width = item.preferredWidth;
			}
		}

		// Width is overwritten every time, so an empty list gets width 0.
		this.width = width;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("cm");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
