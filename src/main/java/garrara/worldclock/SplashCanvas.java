/*
 * Draws a loading screen and, on its first paint, starts a thread that runs worldTime, which must
 * therefore be a Runnable. Key events go to MultiME's global handlers, and the __key methods do
 * nothing. Setting exitRequested makes the next paint destroy the app.
 */
package garrara.worldclock;

import garrara.WorldTime;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;
import multime.misc.PublicKeys;

public class SplashCanvas extends Canvas implements PublicKeys
{
	/**
	 * Guards the thread start, since paint runs many times.
	 */
	boolean firstPaint = true;
	WorldTime worldTime;
	
	public boolean exitRequested;

	static
	{
		MultiME.classLoaded("garrara.a.e");
	}
	
	public SplashCanvas(WorldTime worldTime)
	{
		this.worldTime = worldTime;
	}
	
	protected void paint(Graphics g)
	{
		// The exit is checked at the start of every paint, so it takes effect only once a repaint
		// happens.
		if (exitRequested)
		{
			worldTime.destroyApp(false);
			worldTime.notifyDestroyed();
		}

		g.setColor(160, 224, 255);
		// The fill stops bottomMargin pixels short of the bottom edge.
		g.fillRect(0, 0, getWidth(), getHeight() - DefaultResources.instance.bottomMargin);
		g.setColor(0, 0, 0);
		Font oldFont = g.getFont();
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.drawString("#!WorldTime", getWidth() / 2, getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("Loading...", getWidth() / 2, getHeight() - g.getFont().getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString("worldtime.example", getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
		// The earlier font is put back so the Graphics state is left as it was found.
		g.setFont(oldFont);
		if (firstPaint)
		{
			// load and init in separate thread
			firstPaint = false;
			Thread t = new Thread(worldTime);
			t.start();
		}
	}

	public void releaseWorldTime(){
		worldTime = null;
	}	

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("garrara.a.e");
	}
	
	public void keyPressed(int keyCode)
	{
		MultiME.globalKeyPressed(this, keyCode);
	}

	public void __keyPressed(int keyCode)
	{
	}

	public void keyRepeated(int keyCode)
	{
		MultiME.globalKeyRepeated(this, keyCode);
	}

	public void __keyRepeated(int keyCode)
	{
	}

	public void keyReleased(int keyCode)
	{
		MultiME.globalKeyReleased(this, keyCode);
	}

	public void __keyReleased(int keyCode)
	{
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
