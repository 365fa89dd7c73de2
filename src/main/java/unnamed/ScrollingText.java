/*
 * A fixed item that scrolls one line of text to the left. It moves speed pixels on every tick that
 * exceeds interval, and once the text has fully left on the left side it jumps back to the right
 * edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class ScrollingText extends Item2 {
	private String text = "";
	private int textWidth;
	private int offset;
	private int speed;
	public int tick = 0;
	public int interval = 1;

	static {
		MultiME.classLoaded("cj");
	}

	public ScrollingText() {
	}

	public final boolean isFixed() {
		return true;
	}

	public final void paint(Graphics gc) {
		gc.setFont(DisplayManager.textFont);
		gc.setColor(0xFF000000);

		gc.drawString(text, offset, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Returns true only on ticks that moved the text; with interval 1 it moves on every second
	 * call.
	 */
	public final boolean tick() {
		tick++;
		if (tick > interval) {
			tick = 0;
			offset -= speed;
			if (offset < -textWidth) {
				offset = width;
			}
			return true;
		}
		return false;
	}

	public final void layout() {
		textWidth = DisplayManager.textFont.stringWidth(text);
		// Speed is 5% of the width, so a 176-pixel item moves 8 pixels per step.
		speed = width * 5 / 100;
		offset = width;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("cj");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
