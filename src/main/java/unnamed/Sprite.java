package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

// Draws an image at a fixed position, or a black rectangle when the image is null.
// Nothing is drawn until setImage has been called.
public class Sprite
{
    private Image image;
    private boolean visible;
    private int x;
    private int y;
    private int width;
    private int height;

    static
    {
        MultiME.classLoaded("f");
    }

    /**
     * Starts hidden with no image; paint draws nothing until setImage makes it visible.
     */
    Sprite(final int x, final int y, final int width, final int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        image = null;
        visible = false;
    }

    /**
     * A null image still makes the sprite visible, and paint then fills the bounds with black.
     */
    public void setImage(final Image image)
    {
        this.image = image;
        visible = true;
    }

    public void paint(final Graphics g)
    {
        // Hidden sprites draw nothing, not even the black placeholder.
        if (!visible)
        {
            return;
        }
        if (image == null)
        {
            g.setColor(0x0);
            g.fillRect(x, y, width, height);
        }
        else
        {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("f");
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
