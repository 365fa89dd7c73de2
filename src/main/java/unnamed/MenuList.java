/*
 * Keeps a vertical list of text entries and paints them with the selected row highlighted and a
 * four-frame animated cursor beside it. Entries are added hidden and appear only after
 * showAllItems. handleKey moves the selection in response to UP and DOWN game actions. paint,
 * called by the owning canvas, draws rows 18 pixels apart and advances the cursor animation by one
 * frame each call.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public class MenuList
{
    private class MenuItem
    {
        String text;
        Image icon;
        /**
         * Starts false, so paint skips a freshly added item until showAllItems is called.
         */
        boolean visible;

        static
        {
            MultiME.classLoaded("g$a");
        }

        MenuItem(final String text, final Image icon)
        {
            this.text = text;
            this.icon = icon;
        }

        public static void staticClinitSuperClone()
        {
            MultiME.classLoaded("g$a");
        }

        public static void staticSuperCleaningRoutine()
        {
        }
    }

    public static final int INITIAL_CAPACITY = 10;
    private Vector items = new Vector(INITIAL_CAPACITY);
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Public, and changed only by handleKey in this class; it indexes items and also positions the
     * highlight bar and the cursor.
     */
    public int selectedIndex;
    private int frameIndex;
    private Image[] frames;

    static
    {
        MultiME.classLoaded("g");
    }

    public MenuList(final int x, final int y, final int width, final int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        selectedIndex = 0;
        frameIndex = 0;

        frames = new Image[4];
        try
        {
            frames[0] = MultiME.createImage("/run0.png", "g");
            frames[1] = MultiME.createImage("/run1.png", "g");
            frames[2] = MultiME.createImage("/run2.png", "g");
            frames[3] = MultiME.createImage("/run3.png", "g");
        }
        catch (IOException e)
        {
            // A failed image load is only logged; frames read before the failure are kept.
            MultiME.out.print("[JKist][Bad] Error in reading images :: ");
            MultiME.out.println(e.toString());
        }
    }

    public void showAllItems()
    {
        for (int i = 0; i < items.size(); i++)
        {
            ((MenuItem)(items.elementAt(i))).visible = true;
        }
    }

    public void setItemText(final int i, final String text)
    {
        ((MenuItem)(items.elementAt(i))).text = text;
    }

    public int addItem(final String label, final Image icon)
    {
        final MenuItem item = new MenuItem(label, icon);
        items.addElement(item);
        return selectedIndex;
    }

    /**
     * Returns true only when the selection actually moved. At the first or last item the key is
     * ignored rather than wrapping, so a caller can skip repainting on false.
     */
    public boolean handleKey(final int gameAction)
    {
        if (gameAction == Canvas.UP)
        {
            if (selectedIndex > 0)
            {
                selectedIndex--;
                return true;
            }
        }
        else if (gameAction == Canvas.DOWN)
        {
            if (selectedIndex < items.size() - 1)
            {
                selectedIndex++;
                return true;
            }
        }

        return false;
    }

    public void paint(final Graphics g)
    {
        for (int i = 0; i < items.size(); i++)
        {
            final MenuItem item = (MenuItem)(items.elementAt(i));
            if (!item.visible)
            {
                continue;
            }

            // For selectedIndex 2 the black bar runs from y + 38 to y + 58 and the text top sits
            // at y + 41, so the 20-pixel bar overlaps the 18-pixel row pitch by two pixels.
            if (i == selectedIndex)
            {
                g.setColor(0x0, 0x0, 0x0);
                g.fillRect(x + 25, y + 2 + selectedIndex * 18, 90, 20);
            }
            g.setColor(0xFF, 0xFF, 0xFF);
            g.drawString(item.text, x + 30, y + 5 + i * 18, Graphics.LEFT | Graphics.TOP);

        }
        // Animated cursor next to the selected item
        g.drawImage(frames[frameIndex],  x + 5, y + 3 + selectedIndex * 18, Graphics.LEFT | Graphics.TOP);
        // Cycles 0, 1, 2, 3, 0, so the cursor animates at whatever rate the owner repaints.
        frameIndex++;
        frameIndex %= 4;
    }

    public int getSize()
    {
        return items.size();
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("g");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

}
