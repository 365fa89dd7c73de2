/*
 * Draws one row of the FileBrowser list, an icon on the left and the name beside it, using the
 * display's highlight colours while the row holds focus. The shared font loaded at class init
 * sizes each row, and traverse and traverseOut flip the selected flag that paint reads.
 */
package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.FakeDisplay;
import multime.MultiME;

class FileItem extends CustomItem {
	Image icon;

	String name;

	boolean selected;

	public static Font labelFont;

	/**
	 * Cached height of labelFont, used for the minimum row height.
	 */
	public static int fontHeight;

	static {
		MultiME.classLoaded("bw");
		labelFont = Font.getFont(Font.FONT_STATIC_TEXT);
		fontHeight = labelFont.getHeight();
	}

	public FileItem(String name, Image icon) {
		super(null);

		this.icon = icon;
		this.name = name;

		selected = false;
	}

	public String getName() {
		return name;
	}

	public void paint(Graphics g, int width, int height) {

		// Both branches fill the whole area first, so the colour of the other state never shows
		// through.
		if (selected) {
			FakeDisplay d = FakeDisplay.getDisplay(FileProtect.instance);
			g.setColor(d.getColor(Display.COLOR_HIGHLIGHTED_BACKGROUND));
			g.fillRect(0, 0, width, height);
			g.setColor(d.getColor(Display.COLOR_HIGHLIGHTED_BORDER));
			g.drawRect(0, 0, width, height);
			g.setColor(d.getColor(Display.COLOR_HIGHLIGHTED_FOREGROUND));
		} else {
			FakeDisplay d = FakeDisplay.getDisplay(FileProtect.instance);
			g.setColor(d.getColor(Display.COLOR_BACKGROUND));
			g.fillRect(0, 0, width, height);
			g.setColor(d.getColor(Display.COLOR_FOREGROUND));
		}

		// The icon sits 2 pixels in and is centred vertically; the text starts at x 18 and is
		// drawn from the top edge.
		int xIconStart = 2;
		int xTextStart = 8 + 10;
		int yIconStart = (height / 2);
		int yTextStart = 0;

		if (icon != null) {
			g.drawImage(icon, xIconStart, yIconStart, Graphics.LEFT | Graphics.VCENTER);
		}
		if (name != null) {
			g.drawString(name, xTextStart, yTextStart, Graphics.LEFT | Graphics.TOP);
		}
	}

	protected int getMinContentHeight() {
		// At least 16 pixels tall, or the font height if that is larger.
		return Math.max(16, fontHeight);
	}

	protected int getMinContentWidth() {
		// Text width plus 20 pixels for the icon and margins; a name 50 pixels wide gives a
		// minimum of 70.
		return labelFont.stringWidth(name) + 16 + 2 + 2;
	}

	protected int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}

	protected int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}

	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
		// Each traverse call marks the row selected, and the result is whatever
		// CustomItem.traverse returns.
		selected = true;
		repaint();

		return super.traverse(dir, viewportWidth, viewportHeight, visRect_inout);
	}

	protected void traverseOut() {
		// Clears the highlight when focus leaves, then repaints in normal colours.
		selected = false;
		repaint();
		super.traverseOut();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bw");
		labelFont = Font.getFont(Font.FONT_STATIC_TEXT);
		fontHeight = labelFont.getHeight();
	}

	/**
	 * getMinContentWidth reads labelFont, so staticClinitSuperClone must run again before any row
	 * is sized.
	 */
	public static void staticSuperCleaningRoutine() {
		labelFont = null;
		fontHeight = 0;
	}
}
