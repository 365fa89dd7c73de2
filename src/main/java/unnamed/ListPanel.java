/*
 * A scrolling list screen that stacks Item2 entries vertically between a title bar and a softkey
 * command bar, with an optional header and a popup message that sits on top. Items are appended
 * with addItem and sized by layout or layoutItem, which keep totalHeight as the sum of item
 * heights. paint and tick use scrollOffset to draw and animate only the items that overlap the
 * visible window. Input first dismisses a showing popup, then goes to the selected item, and
 * otherwise moves the selection, starts a scroll or sends a softkey command to listener. Smooth
 * scrolling only advances inside tick, so tick must keep being called while isAnimating returns
 * true.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public class ListPanel extends Item2
{
	static 
    {
        MultiME.classLoaded("bz");
    }
    /**
     * Optional header; when non-null it is painted below the title bar, pushes the item area down,
     * and keeps isAnimating true.
     */
    private ScrollingText header;
    /**
     * Item2 entries in display order; each item's index field holds its position here.
     */
    public Vector items;
    /**
     * CANCEL-type command; while display.altCommandMode is on, it is the only softkey label drawn
     * and the left softkey fires it.
     */
    private Command altCommand;
    private Command leftCommand;
    private Command rightCommand;
    /**
     * When non-null, pressing the matching softkey opens this list box through display.showListBox
     * instead of firing the command; layout places it just above the command bar.
     */
    private ImageListBox leftButton;
    private ImageListBox rightButton;
    /**
     * Receives commandAction calls for the softkey commands; with no listener, softkeys do
     * nothing.
     */
    public CommandHandler listener;
    /**
     * The title as drawn, shortened by setTitle with "..." to fit the title bar.
     */
    private String statusText;
    /**
     * Full title, kept so that layout can shorten it again for the current width.
     */
    private String title;
    public DisplayManager display;
    /**
     * Sum of item heights, kept up to date by layout, layoutItem and removeItem.
     */
    public int totalHeight;
    /**
     * Pixels of content scrolled off the top: 0 at the top, and held at or below totalHeight -
     * viewHeight while tick scrolls down.
     */
    public int scrollOffset;
    /**
     * Index into items of the selected entry, or -1 when nothing is selected.
     */
    public int selectedIndex;
    /**
     * Recomputed on every paint; handleKey, updateScroll and tick use the value from the last
     * paint.
     */
    public int viewHeight;
    /**
     * Screen y of the 16-pixel scrollbar thumb.
     */
    public int scrollThumbY;
    /**
     * Only one of scrollingUp and scrollingDown is started at a time: LEFT is ignored while
     * scrolling down, and RIGHT while scrolling up.
     */
    public boolean scrollingUp;
    public boolean scrollingDown;
    /**
     * Ticks left in the current scroll; each tick moves DisplayManager.scrollStep pixels.
     */
    private int scrollSteps;
    private boolean popupShown;
    private MenuItem popup;
    /**
     * Set when any item reports isAnimating(), so the panel keeps ticking.
     */
    private boolean hasAnimating;

    public ListPanel()
    {
        items = new Vector();
        altCommand = null;
        statusText = "";
        title = "";
        display = null;
        totalHeight = 0;
        scrollOffset = 0;
        selectedIndex = -1;
        viewHeight = 0;
        scrollingUp = false;
        scrollingDown = false;
        scrollSteps = 0;
        popupShown = false;
        popup = null;
        hasAnimating = false;
        // The panel covers the whole display; width and height are read once here.
        display = DisplayManager.getInstance(null);
        width = display.getWidth();
        height = display.getHeight();
    }

    public void paint(Graphics g)
    {
        Image image;
        // The background image is drawn first so that everything else appears over it.
        if((image = display.backgroundImage) != null)
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        int offset = 0;
        // Space for the header row is reserved at the text font's height, while the header itself
        // is drawn at header.height.
        if(header != null)
            offset = DisplayManager.textFont.getHeight();
        int y0 = DisplayManager.getTitleBarHeight();
        int yb = DisplayManager.getCommandBarHeight();
        // Height left for items, e.g. a 320-pixel screen with a 20-pixel title bar, a 24-pixel
        // command bar and a 16-pixel font gives 260.
        viewHeight = height - yb - y0 - offset;
        int y = y0;
        int x = 0;
        int w = width;
        int h = height;
        if(header != null)
        {
            int rh = header.height;
            int ry = y0;
            // Graphics.translate adds to the current offset, so the offset is reset to the origin
            // before each move.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(x, ry);
            // Width w - 5 keeps the rightmost 5 pixels for the scrollbar.
            g.setClip(0, 0, w - 5, rh);
            header.paint(g);
            y += rh;
        }
        int i = 0;
        do
        {
            // y is the item's top in content coordinates, which start at the title bar height; the
            // loop stops when items run out or y passes the bottom of the visible window.
            if(i >= items.size() || y >= scrollOffset + h)
                break;
            Item2 item;
            int ih = (item = (Item2)items.elementAt(i)).height;
            // Items wholly above the window are skipped, but their heights still advance y.
            if(y + ih > scrollOffset)
            {
                int iy = (y - scrollOffset);
                int clipY = 0;
                // Hides the part of an item scrolled up under the title bar and header, e.g. iy =
                // 10 with y0 + offset = 36 clips off the top 26 pixels.
                if(iy < y0 + offset)
                    clipY = (y0 + offset) - iy;
                int clipH = ih - clipY;
                // When the item's bottom passes viewHeight, the clip shrinks by how far the item
                // reaches below the top of the command bar (h - yb).
                if((iy + ih) > viewHeight)
                    clipH -= (iy + ih) - (h - yb);
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.translate(x, iy);
                g.setClip(0, clipY, w - 5, clipH);
                item.paint(g);
            }
            y += ih;
            i++;
        } while(true);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, w, h);
        // The scrollbar is drawn only when the content is taller than the view.
        if(totalHeight > viewHeight)
        {
            if(scrollingDown || scrollingUp)
                scrollThumbY = (((scrollOffset + viewHeight / 2) * viewHeight) / totalHeight) + y0;
            if(scrollThumbY < y0)
                scrollThumbY = y0;
            if(scrollThumbY > height - yb - 16)
                scrollThumbY = (h - yb) - 16;
            g.setColor(DisplayManager.scrollBarColor);
            // The 2-pixel-wide thumb sits at x = w - 2 inside the reserved strip.
            g.fillRect((w - 5) + 3, scrollThumbY, 2, 16);
        }
        Font font;
        g.setFont(font = display.font);
        g.setColor(DisplayManager.textColor);
        // Centres the softkey labels vertically in the command bar.
        int by = (h - (((yb - 2) / 2) + (font.getHeight() / 2)));
        if(display.altCommandMode && altCommand != null)
            g.drawString(display.getLeftSoftkeyPrefix() + altCommand.getLabel(), 2, by, Graphics.TOP | Graphics.LEFT);
        else
        {
            if(leftCommand != null)
                g.drawString(display.getLeftSoftkeyPrefix() + leftCommand.getLabel(), 2, by, Graphics.TOP | Graphics.LEFT);
            if(rightCommand != null)
            {
                String s = display.getRightSoftkeyPrefix() + rightCommand.getLabel();
                // The right label is right-aligned with a 3-pixel margin.
                g.drawString(s, (w - font.stringWidth(s)) - 3, by, Graphics.TOP | Graphics.LEFT);
            }
        }
        if(statusText != null)
        {
            // Centres the status text vertically in the title bar; alignment 2 right-aligns it 4
            // pixels from the edge, and any other value draws it at x = 4.
            int sy = ((y0 - 2) / 2) - (font.getHeight() / 2);
            int sx = 4;
            if(DisplayManager.getTitleAlignment() == 2)
                sx = (w - font.stringWidth(statusText)) - 4;
            g.drawString(statusText, sx, sy, Graphics.TOP | Graphics.LEFT);
        }
        if(popupShown)
        {
            // The popup is drawn last, 5 pixels from the left and centred vertically in the item
            // area, so it covers the list.
            g.translate(5, y0 + (viewHeight / 2) - (popup.height / 2));
            g.setClip(0, 0, popup.width, popup.height);
            popup.paint(g);
        }
    }

    /**
     * Gives the item its position as index and makes this panel its parent; totalHeight is not
     * changed here, as layout or layoutItem adds the item's height.
     */
    public synchronized int addItem(Item2 item)
    {
        if(item.isAnimating())
            hasAnimating = true;
        items.addElement(item);
        int index = items.size() - 1;
        item.index = index;
        item.parent = this;
        return index;
    }

    public final int getItemCount()
    {
        if(items != null)
            return items.size();
        return 0;
    }

    public final boolean removeItem(Item2 item)
    {
        // The selection is cleared first, since removing an item shifts every later index.
        if(selectedIndex >= 0)
            ((Item2)items.elementAt(selectedIndex)).selected = false;
        selectedIndex = -1;
        boolean success = items.removeElement(item);
        if(success)
            totalHeight -= item.height;
        // The items after it move up, and their index (which equals() compares) with them.
        for(int i = 0; i < items.size(); i++)
            ((Item2)items.elementAt(i)).index = i;
        return success;
    }

    public boolean handlePointerPress(int x, int y)
    {
        // While a popup shows, any tap only dismisses it.
        if(popupShown)
        {
            popupShown = false;
            popup = null;
            return true;
        }
        int h = height;
        int w = width;
        int y0 = DisplayManager.getTitleBarHeight();
        // y0 becomes the screen y where the item area begins.
        if(header != null)
            y0 += header.height;
        // Taps in the command bar hit the left label if within its width + 2 pixels of the left
        // edge, or the right label within the same margin of the right edge, and act as softkey
        // codes 9 and 10.
        if(y > h - DisplayManager.getCommandBarHeight())
        {
            if(leftCommand != null && x <= DisplayManager.defaultFont.stringWidth(leftCommand.getLabel()) + 2)
                return handleKey(9);
            if(rightCommand != null && x >= (w - DisplayManager.defaultFont.stringWidth(rightCommand.getLabel())) - 2)
                return handleKey(10);
        } else if(y > y0 && x < w - 5)
        {
            // Taps in the item area, outside the scrollbar strip, pick an item.
            int itemBottom = 0;
            Item2 item = null;
            int i = 0;
            int offX = 0;
            int offY = 0;
            // Finds the first item whose bottom on screen reaches y, e.g. y0 20, no scroll,
            // heights 30 and 30: a tap at y 55 passes item 0 (bottom 50) and stops at item 1
            // (bottom 80); past the last item i ends at items.size().
            do
            {
                if(i >= items.size())
                    break;
                item = (Item2)items.elementAt(i);
                itemBottom += item.height;
                if(itemBottom - scrollOffset + y0 >= y)
                    break;
                i++;
            } while(true);
            // A tap on the item already selected is passed on in item-relative coordinates; in the
            // example above, with item 1 selected, offY = 55 - 30 - 20 = 5.
            if(selectedIndex == i)
            {
                int itemTop = itemBottom - item.height;
                offX = x;
                offY = y + scrollOffset - itemTop - y0;
                item.handlePointerPress(offX, offY);
                return true;
            }
            // Taps below the last item are consumed without changing the selection.
            if(i == items.size())
                return true;
            // Otherwise the selection moves to the tapped item before the tap is forwarded.
            if(selectedIndex >= 0)
                ((Item2)items.elementAt(selectedIndex)).selected = false;
            selectedIndex = i;
            (item = (Item2)items.elementAt(selectedIndex)).selected = true;
            offX = x;
            offY = y + scrollOffset - (itemBottom - item.height) - y0;
            item.handlePointerPress(offX, offY);
            return true;
        }
        else if(totalHeight > viewHeight)
            if(y > scrollThumbY)
                return handleKey(Canvas.RIGHT);
            else
            if(y < scrollThumbY)
                return handleKey(Canvas.LEFT);
        // Taps on the scrollbar strip or above the item area scroll down when below the thumb and
        // up when above it; false is returned only for taps that nothing handles, such as a
        // command-bar tap outside both labels.
        return false;
    }

    /**
     * Returns the nearest selectable index strictly after i (forward) or strictly before it, or -1
     * if there is none; i = -1 forward scans from index 0.
     */
    private int findSelectable(int i, boolean forward)
    {
        if(forward)
        {
            int l = items.size();
            for(int i2 = i + 1; i2 < l; i2++)
            {
                if(((Item2)items.elementAt(i2)).isSelectable())
                    return i2;
            }
        } else
        {
            for(int j = i - 1; j > -1; j--)
            {
                if(((Item2)items.elementAt(j)).isSelectable())
                    return j;
            }
        }
        return -1;
    }

    /**
     * Key codes used here: UP and DOWN move to the previous or next selectable item, LEFT and RIGHT
     * scroll up or down, 9 and 10 are the left and right softkeys.
     */
    public boolean handleKey(int keyCode)
    {
        // While a popup shows, any key only dismisses it.
        if(popupShown)
        {
            popupShown = false;
            popup = null;
            return true;
        }
        boolean back = false;
        // Without a selection, UP and DOWN go to the else branch, which selects the first
        // selectable item at or below the current scroll position.
        if((keyCode != Canvas.UP && keyCode != Canvas.DOWN) || selectedIndex != -1)
        {
            // The selected item gets first use of every key except the two softkeys; if it
            // consumes the key, the panel does nothing more.
            if(selectedIndex != -1 && keyCode != 9 && keyCode != 10 && ((Item2)items.elementAt(selectedIndex)).handleKey(keyCode))
                return true;
            int next;
            switch(keyCode)
            {
            case Canvas.UP:
                // The newly selected item also receives the key, and updateScroll brings it into
                // view; when no selectable item lies above, the current item is marked selected
                // again.
                if((next = findSelectable(selectedIndex, false)) != -1)
                {
                    selectedIndex = next;
                    ((Item2)items.elementAt(selectedIndex)).handleKey(keyCode);
                    updateScroll();
                    back = true;
                } else
                {
                    ((Item2)items.elementAt(selectedIndex)).selected = true;
                    // With nothing selectable above, UP becomes a scroll up; DOWN below does the
                    // same downward.
                    return handleKey(Canvas.LEFT);
                }
                break;

            case Canvas.LEFT:
                if(!scrollingDown && viewHeight < totalHeight)
                {
                    scrollSteps = 3;
                    scrollingUp = true;
                }
                break;

            case Canvas.RIGHT:
                if(!scrollingUp && viewHeight < totalHeight)
                {
                    scrollSteps = 3;
                    scrollingDown = true;
                }
                break;

            case Canvas.DOWN:
                if((next = findSelectable(selectedIndex, true)) != -1)
                {
                    selectedIndex = next;
                    ((Item2)items.elementAt(selectedIndex)).handleKey(keyCode);
                    updateScroll();
                    back = true;
                } else
                {
                    ((Item2)items.elementAt(selectedIndex)).selected = true;
                    return handleKey(Canvas.RIGHT);
                }
                break;

            case 9:
                if(listener != null && (leftCommand != null || display.altCommandMode && altCommand != null))
                {
                    // In alt-command mode the left softkey fires altCommand.
                    if(display.altCommandMode && altCommand != null)
                    {
                        listener.commandAction(altCommand, this);
                        back = true;
                    }
                    else if(leftButton == null)
                    {
                        listener.commandAction(leftCommand, this);
                        back = true;
                    }
                    else
                        display.showListBox(leftButton);
                }
                break;

            case 10:
                // The right softkey does nothing in alt-command mode.
                if(!display.altCommandMode && listener != null && rightCommand != null)
                {
                    if(rightButton == null)
                    {
                        listener.commandAction(rightCommand, this);
                        back = true;
                    }
                    else
                        display.showListBox(rightButton);
                }
                break;
            }
            // true only when the selection moved or a command fired; starting a scroll or opening
            // a button list returns false.
            return back;
        } else
        {
            // top ends as the first item whose top is at or below scrollOffset, e.g. heights 30,
            // 30, 30 with scrollOffset 40 give top = 2, so the partly hidden item 1 is passed
            // over.
            int top = 0;
            for(int c = 0; top < items.size() && c < scrollOffset; top++)
                c += ((Item2)items.elementAt(top)).height;

            // Searching from top - 1 forward makes item top itself the first candidate.
            selectedIndex = findSelectable(top - 1, true);
            if(selectedIndex > -1)
            {
                ((Item2)items.elementAt(selectedIndex)).handleKey(keyCode);
                updateScroll();
            } else
            if(keyCode == Canvas.UP)
                return handleKey(Canvas.LEFT);
            else
            if(keyCode == Canvas.DOWN)
                return handleKey(Canvas.RIGHT);
        }
        return true;
    }

    private void updateScroll()
    {
        // y becomes the bottom of the selected item in content coordinates, without the title bar.
        int y = 0;
        for(int i = 0; i <= selectedIndex; i++)
            y += ((Item2)items.elementAt(i)).height;

        // When that bottom lies past the view, offset is the scroll that puts it on the view's
        // bottom edge, e.g. viewHeight 200 and y 260 give 60.
        if(y > viewHeight)
        {
            int offset = y - viewHeight;
            // The scroll changes only if the item's bottom is below the view (relative < 0) or
            // more than a view height above it; with scrollOffset 100 and offset 60, relative is
            // 40 and the view stays put.
            int relative = scrollOffset - offset;
            if(relative < 0 || relative > viewHeight)
                scrollOffset = offset;
        } else
        {
            // An item that fits in the first screen scrolls the list back to the top.
            scrollOffset = 0;
        }
        // The thumb is set in proportion to the selected item's bottom, e.g. 200 * 260 / 800 = 65.
        scrollThumbY = (viewHeight * y) / totalHeight;
    }

    public final void setCommand(Command c)
    {
        // A BACK command goes on the left softkey, a CANCEL one becomes the alt command, and
        // any other type goes on the right. Setting a command drops the attached button list.
        if(c.getCommandType() == Command.BACK)
        {
            leftCommand = c;
            leftButton = null;
        } else
        if(c.getCommandType() == Command.CANCEL)
        {
            altCommand = c;
            leftButton = null;
        } else
        {
            rightCommand = c;
            rightButton = null;
        }
    }

    public final void clearCommands()
    {
        // altCommand is left in place.
        leftCommand = null;
        leftButton = null;
        rightCommand = null;
        rightButton = null;
    }

    public final void setTitle(String str)
    {
        title = str;
        int w = DisplayManager.defaultFont.stringWidth(str);
        // room is the title bar width left after a 10-pixel margin and the title icon, if any.
        int room = 10;
        if(DisplayManager.titleIcon != null)
            room += DisplayManager.titleIcon.getWidth();
        room = width - room;
        if(w < room)
            statusText = str;
        else
        {
            char arr[] = str.toCharArray();
            // When the title is too wide, the "..." width is taken from room before characters are
            // copied.
            room -= DisplayManager.defaultFont.stringWidth("...");
            StringBuffer buf = new StringBuffer();
            int pixels = 0;
            // Characters are added until their width reaches room, so the last one may cross it;
            // with room 221 and 8-pixel characters, 28 characters (224 pixels) are kept.
            for(int i = 0; i < arr.length && pixels < room; i++)
            {
                pixels += DisplayManager.defaultFont.charWidth(arr[i]);
                buf.append(arr[i]);
            }

            statusText = buf.toString() + "...";
        }
    }

    public final boolean tick()
    {
        boolean changed = false;
        // A header makes every tick report a change.
        if(header != null)
        {
            header.tick();
            changed = true;
        }
        if(scrollingUp)
        {
            // While scrolling, each tick moves by scrollStep and returns true at once, so items
            // are not animated until the scroll ends.
            scrollOffset -= DisplayManager.scrollStep;
            scrollSteps--;
            // Hitting the top ends the scroll early and pins the thumb to the top.
            if(scrollOffset <= 0)
            {
                scrollOffset = 0;
                scrollSteps = 0;
                scrollThumbY = DisplayManager.getTitleBarHeight();
            }
            if(scrollSteps <= 0)
                scrollingUp = false;
            return true;
        }
        if(scrollingDown)
        {
            scrollOffset += DisplayManager.scrollStep;
            scrollSteps--;
            // Hitting the last full page ends the scroll early and pins the thumb just above the
            // command bar.
            if(scrollOffset > totalHeight - viewHeight)
            {
                scrollOffset = totalHeight - viewHeight;
                scrollSteps = 0;
                scrollThumbY = (height - DisplayManager.getCommandBarHeight()) - 16;
            }
            if(scrollSteps <= 0)
                scrollingDown = false;
            return true;
        }
        int h = height;
        int i = 0;
        int c = 0;
        // Only items overlapping the window are ticked, using the same overlap test as paint with
        // content measured from 0.
        do
        {
            if(i >= items.size() || c >= scrollOffset + h)
                break;
            Item2 item;
            int ih = (item = (Item2)items.elementAt(i)).height;
            if(c + ih > scrollOffset)
                if(item.isAnimating())
                {
                    item.tick();
                    changed = true;
                }
            c += ih;
            i++;
        } while(true);
        // true when the header or any visible animated item was ticked.
        return changed;
    }

    /**
     * Re-lays out one item and adjusts totalHeight by the change in its height, so the old height
     * must be taken away before item.layout runs.
     */
    public final void layoutItem(Item2 item)
    {
        if(display != null)
        {
            totalHeight -= item.height;
            item.width = width - 5;
            item.layout();
            totalHeight += item.height;
            display.repaint();
        }
    }

    public final void showScreen(Displayable d)
    {
        if(display != null)
            display.setCurrent(d);
    }

    public final void refreshScreen()
    {
        if(display != null)
            display.refresh();
    }

    /**
     * Full re-layout: recomputes widths, totalHeight and hasAnimating, and positions the button
     * lists above the command bar.
     */
    public void layout()
    {
        // A full layout puts the thumb back at the top.
        scrollThumbY = DisplayManager.getTitleBarHeight();
        hasAnimating = false;
        int w = width;
        if(header != null)
        {
            header.width = w;
            header.layout();
        }
        totalHeight = 0;
        if(leftButton != null)
        {
            // The left list box sits at x 1 and the right one flush with the item area's right
            // edge, both with their bottoms on the top of the command bar.
            leftButton.scrollX = 1;
            leftButton.scrollY = (height - DisplayManager.getCommandBarHeight()) - leftButton.height;
        }
        if(rightButton != null)
        {
            rightButton.scrollX = (width - 5 - rightButton.width) - 1;
            rightButton.scrollY = (height - DisplayManager.getCommandBarHeight()) - rightButton.height;
        }
        // Items are 5 pixels narrower than the panel, leaving the scrollbar strip.
        w -= 5;
        for(int i = 0; i < items.size(); i++)
        {
            Item2 item;
            (item = (Item2)items.elementAt(i)).width = w;
            item.layout();
            totalHeight += item.height;
            if(item.isAnimating())
                hasAnimating = true;
        }

        // Shortens the stored title again to fit the current width.
        setTitle(title);
    }

    public final boolean isAnimating()
    {
        // true whenever a header exists, an item was animated at its last layout or add, or a
        // scroll is under way.
        if(header != null || hasAnimating || scrollingDown || scrollingUp)
            return true;
        return false;
    }

    public final void showPopup(String s, Image image)
    {
        popup = new MenuItem(image, s);
        popup.contentAlign = 2;
        popup.textAlign = 1;
        popup.textVAlign = 0;
        popup.imageVAlign = 0;
        popup.imageAlign = 2;
        popup.bordered = true;
        popup.fillColor = new Integer(DisplayManager.getPopupColor());
        popup.textColor = 0xff000000;
        popup.setFont(DisplayManager.defaultFont);
        // The popup is 10 pixels narrower than the item area and at least 60 pixels tall; it stays
        // until the next key press or tap.
        popup.width = (width - 5) - 10;
        popup.minHeight = 60;
        popup.layout();
        popupShown = true;
        display.repaint();
    }

    public final void selectFirst()
    {
        for(int i = 0; i < items.size(); i++)
            ((Item2)items.elementAt(i)).selected = false;

        // Every selected flag is cleared first, then the first selectable item is chosen and sent
        // DOWN; the scroll position is not changed.
        selectedIndex = findSelectable(-1, true);
        if(selectedIndex > -1)
        {
            ((Item2)items.elementAt(selectedIndex)).handleKey(Canvas.DOWN);
        }
    }

	/**
	 * Makes the same MultiME.classLoaded call as the static initializer.
	 */
	public static void staticClinitSuperClone()
	{
		 MultiME.classLoaded("bz");
	}
	public static void staticSuperCleaningRoutine()
	{
	}
}
