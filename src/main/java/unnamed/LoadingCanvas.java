/*
 * A full-screen white loading screen that draws an optional logo and title above a "Loading"
 * label, whose trailing dots go from none to three and start over on each repaint. Each press,
 * repeat and release of a key goes to the matching MultiME global key handler, while the
 * underscore-prefixed variants do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;
import multime.misc.PublicKeys;

public final class LoadingCanvas extends Canvas implements PublicKeys
{
	static
	{
		MultiME.classLoaded("cb");
	}

    /**
     * Counts paints; count % 4 gives the number of dots.
     */
    private int count;
    private Font loadingFont;
    private Font titleFont;
    private Image logo;
    private String title;

    public LoadingCanvas() 
	{
        count = 0;
        loadingFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        logo = null;
        title = null;
    }

    public final void paint(Graphics g) 
	{
        
        int w = getWidth();
        int h = getHeight();
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        g.setColor(0);
        String s = "Loading";
        // textx and imagex are half-widths, used to centre the label and title on w / 2.
        int textx = loadingFont.stringWidth(s) / 2;
        int imagex = 0;
        int spacing = 0;
        int fullh = 0;
        if(logo != null)
        {
            spacing = logo.getWidth() + 4;
            fullh = logo.getHeight();
        }
        // With a title the logo goes to its left with a 4-pixel gap; with no title it is centred
        // alone, using half its width.
        if(title != null)
            imagex = titleFont.stringWidth(title) / 2;
        else if(logo != null)
            spacing = logo.getWidth() / 2;
        int titleHeight = titleFont.getHeight();
        // fullh is the taller of the logo and the title font, and sets how far above the centre
        // line the logo starts.
        fullh = titleHeight < fullh ? fullh : titleHeight;
        for(int i = 0; i < count % 4; i++)
            s = s + ".";

        // The counter advances once per paint, so the dots move only as fast as the canvas is
        // repainted.
        count++;
        if(logo != null)
            g.drawImage(logo, (w / 2) - imagex - spacing, h / 2 - fullh, Graphics.TOP | Graphics.LEFT);
        if(title != null)
        {
            g.setFont(titleFont);
            g.drawString(title, w / 2 - imagex, (h / 2 - fullh / 2) - titleHeight / 2, Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(loadingFont);
        g.drawString(s, w / 2 - textx, h / 2, Graphics.TOP | Graphics.LEFT);
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("cb");
	}
	public void keyPressed(int key)
	{
		MultiME.globalKeyPressed(this,key);
	}
	public void __keyPressed(int key)
	{
	}
	public void keyRepeated(int key)
	{
		MultiME.globalKeyRepeated(this,key);
	}
	public void __keyRepeated(int key)
	{
	}
	public void keyReleased(int key)
	{
		MultiME.globalKeyReleased(this,key);
	}
	public void __keyReleased(int key)
	{
	}
	public static void staticSuperCleaningRoutine()
	{
	}
}
