package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * Draws a looping trail of filled circles, centred in the item. Each row of dots holds {x offset,
 * y offset, color}. tick moves frame forward by one and wraps it, and paint draws up to trail dots
 * ending just before frame, carrying on round the end of the list when needed.
 */
public final class TrailAnimation extends Item2 {

	private int frame = 0;
	private int radius = 4;
	private int trail = 5;
	private static int[][] dots = new int[][]{};

	static {
		MultiME.classLoaded("");
	}

	public final boolean isRunning() {
		return true;
	}

	public final boolean tick() {
		frame++;
		// For an empty dots array this keeps frame at 0, and paint then draws nothing.
		if (frame >= dots.length) {
			frame = 0;
		}
		return true;
	}

	public final void paint(Graphics g) {
		int w = width;
		int h = height;
		g.setColor(DisplayManager.backgroundColor);
		g.fillRect(0, 0, w, h);
		int framesFrom = frame - trail;
		// With 10 dots and frame 2, framesFrom becomes 7, so the trail is 7 to 9 and then 0 to 1.
		if (framesFrom < 0) {
			// with fewer dots than the trail, or none, the trail starts at the first dot
			framesFrom = Math.max(framesFrom + dots.length, 0);
		}
		int frame1 = 0;
		int frame2 = 0;
		int frame3 = 0;
		int frame4 = 0;
		// the trail may wrap around the end of the dot list
		if (framesFrom < frame) {
			// With 10 dots and frame 7, framesFrom is 2 and dots 2 to 6 are drawn.
			frame1 = framesFrom;
			frame2 = frame;
		} else {
			frame1 = framesFrom;
			frame2 = dots.length;
			frame3 = 0;
			frame4 = frame;
		}
		for (int i = frame1; i < frame2; i++) {
			// Subtracting radius turns the dot's centre point into the top-left corner of the
			// circle's bounding box.
			int x = dots[i][0] - radius + w / 2;
			int y = dots[i][1] - radius + h / 2;
			int wh = 2 * radius;
			g.setColor(dots[i][2]);
			g.fillArc(x, y, wh, wh, 0, 360);
			g.setColor(0);
		}
		for (int i = frame3; i < frame4; i++) {
			int x = dots[i][0] - radius + w / 2;
			int y = dots[i][1] - radius + h / 2;
			int wh = 2 * radius;
			g.setColor(dots[i][2]);
			g.fillArc(x, y, wh, wh, 0, 360);
			g.setColor(0);		}
		g.setColor(DisplayManager.borderColor);
		g.drawRect(0, 0, w, h);
	}

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("");
		dots = new int[][]{};
    }
    
    public static void staticSuperCleaningRoutine()
    {
		dots = null;
    }
}
