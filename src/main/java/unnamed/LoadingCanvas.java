package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;
import multime.misc.PublicKeys;

/**
 * Splash screen showing "Loading" with 0-3 animated dots, an optional logo and a title.
 */
public final class LoadingCanvas extends Canvas implements PublicKeys
{
	static
	{
		MultiME.classLoaded("cb");
	}

    private int count;
    private Font titleFont;
    private Font subtitleFont;
    private Image logo;
    private String title;

    public LoadingCanvas() 
	{
        count = 0;
        // Fonts: system italic small for "Loading", system bold medium for the title.
        titleFont = Font.getFont(0, 2, 8);
        subtitleFont = Font.getFont(0, 1, 0);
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
        int textx = titleFont.stringWidth(s) / 2;
        int imagex = 0;
        int spacing = 0;
        int fullh = 0;
        if(logo != null)
        {
            spacing = logo.getWidth() + 4;
            fullh = logo.getHeight();
        }
        if(title != null)
            imagex = subtitleFont.stringWidth(title) / 2;
        else if(logo != null)
            spacing = logo.getWidth() / 2;
        int font2h = subtitleFont.getHeight();
        int font3h = font2h;
        fullh = font2h < fullh ? fullh : font2h;
        // The dot count cycles 0,1,2,3 because count is bumped once per paint.
        for(int i = 0; i < count % 4; i++)
            s = s + ".";

        count++;
        if(logo != null)
            g.drawImage(logo, (w / 2) - imagex - spacing, h / 2 - fullh, 20);
        if(title != null)
        {
            g.setFont(subtitleFont);
            g.drawString(title, w / 2 - imagex, (h / 2 - fullh / 2) - font3h / 2, 20);
        }
        g.setFont(titleFont);
        g.drawString(s, w / 2 - textx, h / 2, 20);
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
