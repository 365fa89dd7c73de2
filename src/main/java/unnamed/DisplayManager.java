package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.FakeDisplay;
import multime.MultiME;
import multime.misc.PublicKeys;

/**
 * iLock's screen: one full-screen canvas that shows one ListPanel at a time, laid out at screen
 * size. It ticks the panel's animation and hands it the keys, as the game actions and soft keys
 * (9 left, 10 right) that ListPanel.handleKey expects, and the pointer presses. The colours come
 * from the theme that ThemeLoader reads.
 */
public class DisplayManager extends Canvas implements Runnable, PublicKeys
{
	static
	{
		MultiME.classLoaded("DisplayManager");
	}

	public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static Font textFont = defaultFont;

	public static Font listFont = defaultFont;

	public static int backgroundColor = 0xffffff;

	public static int textColor = 0x000000;

	public static Integer selectedFillColor = new Integer(0x000080);

	public static int selectedTextColor = 0xffffff;

	public static int borderColor = 0x808080;

	public static int scrollBarColor = 0x808080;

	private static int popupColor = 0xffffc0;

	public static Image titleIcon;

	/** Pixels a scroll animation moves in one tick. */
	public static int scrollStep = 10;

	private static DisplayManager manager;

	public Image backgroundImage;

	public Font font = defaultFont;

	public boolean altCommandMode;

	private FakeDisplay display;

	private ListPanel panel;

	private ImageListBox listBox;

	private boolean running = true;

	private DisplayManager(FakeDisplay display)
	{
		this.display = display;
		// The tick thread starts with the screen and stops only through shutdown.
		new Thread(this).start();
	}

	/**
	 * The one screen, made on the first call; callers after the first pass null.
	 */
	public static DisplayManager getInstance(FakeDisplay display)
	{
		if (manager == null)
		{
			manager = new DisplayManager(display);
		}
		return manager;
	}

	/**
	 * Sets the theme's colours: background, text, selection fill, selection text, border, scroll
	 * bar and popup.
	 */
	static void setColors(int[] colors)
	{
		backgroundColor = colors[0];
		textColor = colors[1];
		selectedFillColor = new Integer(colors[2]);
		selectedTextColor = colors[3];
		borderColor = colors[4];
		scrollBarColor = colors[5];
		popupColor = colors[6];
	}

	public static int getPopupColor()
	{
		return popupColor;
	}

	public static int getTitleBarHeight()
	{
		// Font height plus 4 pixels: a 12-pixel font gives a 16-pixel bar.
		return defaultFont.getHeight() + 4;
	}

	public static int getCommandBarHeight()
	{
		return defaultFont.getHeight() + 4;
	}

	/** 0: the title on the left; 2 puts it on the right. */
	public static int getTitleAlignment()
	{
		return 0;
	}

	public String getLeftSoftkeyPrefix()
	{
		return "";
	}

	public String getRightSoftkeyPrefix()
	{
		return "";
	}

	/** Lays the panel out at screen size and shows it. */
	public void show(ListPanel next)
	{
		// A list box belongs to the panel it was opened over, so showing another panel closes it.
		listBox = null;
		next.width = getWidth();
		next.height = getHeight();
		next.layout();
		panel = next;
		display.setCurrent(this);
		repaint();
	}

	public void setCurrent(Displayable next)
	{
		display.setCurrent(next);
	}

	/** Shows this screen again, after another Displayable. */
	public void refresh()
	{
		display.setCurrent(this);
		repaint();
	}

	/** A soft key's list of choices, over the panel until a key it doesn't take. */
	public void showListBox(ImageListBox box)
	{
		listBox = box;
		box.layout();
		repaint();
	}

	public void onUnhandledInput()
	{
		listBox = null;
		repaint();
	}

	public void shutdown()
	{
		running = false;
	}

	protected void paint(Graphics g)
	{
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (panel != null)
		{
			panel.paint(g);
		}
		if (listBox != null)
		{
			// Clears whatever translation the panel's paint left, so the box's origin is (scrollX,
			// scrollY) and drawing is clipped to the box's own size.
			g.translate(-g.getTranslateX() + listBox.scrollX, -g.getTranslateY() + listBox.scrollY);
			g.setClip(0, 0, listBox.width, listBox.height);
			listBox.paint(g);
		}
	}

	/** Ticks the panel's animation ten times a second. */
	public void run()
	{
		while (running)
		{
			// Read once, so a show() from another thread can't swap the panel between the checks
			// and the tick.
			ListPanel shown = panel;
			// No ticks while another Displayable is current.
			if (shown != null && isShown() && shown.isAnimating() && shown.tick())
			{
				repaint();
			}
			try
			{
				// 100 ms gives ten ticks a second. An interrupt only shortens one sleep; the loop
				// ends only when running is false.
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	public void keyPressed(int keyCode)
	{
		MultiME.globalKeyPressed(this, keyCode);
	}

	public void __keyPressed(int keyCode)
	{
		// The soft key codes -6 and -7 become 9 and 10; every other key goes through its game
		// action.
		int key = keyCode == -6 ? 9 : keyCode == -7 ? 10 : getGameAction(keyCode);
		// An open list box takes the keys ahead of the panel.
		ListPanel target = listBox != null ? listBox : panel;
		if (target != null)
		{
			target.handleKey(key);
			repaint();
		}
	}

	public void keyRepeated(int keyCode)
	{
		MultiME.globalKeyRepeated(this, keyCode);
	}

	public void __keyRepeated(int keyCode)
	{
		// A held key acts as repeated presses, so holding a direction keeps moving.
		__keyPressed(keyCode);
	}

	public void keyReleased(int keyCode)
	{
		MultiME.globalKeyReleased(this, keyCode);
	}

	public void __keyReleased(int keyCode)
	{
	}

	protected void pointerPressed(int x, int y)
	{
		if (panel != null)
		{
			panel.handlePointerPress(x, y);
			repaint();
		}
	}
}
