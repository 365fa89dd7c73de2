package org.pridazo.compass;

import henson.midp.Float;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;
import multime.misc.PublicKeys;

/**
 * 
 * Display a map that can be scrolled and zoomed allowing a latitude and
 * longitude to be read.
 * 
 */
public class MapCanvas extends Canvas implements Runnable, PublicKeys
{
	static
	{
		MultiME.classLoaded("org.pridazo.compass.MapCanvas");
	}

	/**
	 * 
	 * Image currently being displayed.
	 * 
	 */
	private static Image mapImage;
	
	/**
	 * 
	 * Zoom levels.
	 * 
	 */
	private static Image[] mapImages = { null, null, null, null, null };
	
	/**
	 * 
	 * Map dimensions.
	 * 
	 */
	private static int mapWidth, mapHeight;
	
	/**
	 * 
	 * Latitude and longitude currently selected.
	 * 
	 */
	private Float latitude = new Float(0), longitude = new Float(0);
	
	/**
	 * 
	 * Game action being repeated, and current zoom level.
	 * 
	 */
	private int repeatAction, zoomLevel;
	
	/**
	 * 
	 * Time of the last first key press.
	 * 
	 */
	private long lastKeyTime;
	
	/**
	 * 
	 * Canvas dimensions and center.
	 * 
	 */
	private int canvasWidth = getWidth(), canvasHeight = getHeight(),
		centerX = canvasWidth / 2, centerY = canvasHeight / 2;
	
	/**
	 * 
	 * Step for a first key press.
	 * 
	 */
	private static Float pressStep = new Float(25, -2);
	
	/**
	 * 
	 * Step while a key is held down.
	 * 
	 */
	private static Float holdStep = new Float(1);

	/**
	 * 
	 * Constant 0.5.
	 * 
	 */
	private static Float half = new Float(5, -1);
	
	/**
	 * 
	 * Scale applied to latitude in the projection.
	 * 
	 */
	private static Float latScale = new Float(4, -1);
	
	/**
	 * 
	 * Factor for the Mercator projection used for latitude.
	 * 
	 */
	private static Float mercatorFactor = new Float(125, -2);
	
	/**
	 * 
	 * Constant 360.
	 * 
	 */
	private static Float fullCircle = new Float(360);
	
	/**
	 * 
	 * Constant 180, also the maximum longitude.
	 * 
	 */
	private static Float halfCircle = new Float(180);
	
	/**
	 * 
	 * Minimum longitude, maximum and minimum latitude.
	 * 
	 */
	private static Float minLongitude = new Float(-180), maxLatitude = new Float(90), minLatitude = new Float(-90);
	
	/**
	 * 
	 * Find initial zoom level and load it.
	 * 
	 */
	public MapCanvas()
	{
		// Only levels 0 to 4 exist, and level n must be 75 * 2^n pixels wide. A canvas 176 wide
		// stops the loop at level 3 (600 > 352), so level 2 (300 px) is loaded.
		int level = 0;
		// find the first zoom level wider than twice the canvas, then step back
		while ((75 * (1 << level)) <= (canvasWidth * 2)) level++;
		// This can reach -1 on very narrow canvases. loadMap clamps it to 0.
		level--;
		loadMap(level);
		// Falls back to smaller maps when a level's image is missing or has the wrong width. If
		// level 0 also fails, mapImage stays as before, and paint shows "Map Not Available" when
		// it is null.
		while (mapImage == null && level > 0)
		{
			level--;
			loadMap(level);
		}
	}
	
	/**
	 * 
	 * Display a higher resolution map view.
	 * 
	 */
	public final void zoomIn()
	{
		// If the next level fails to load, loadMap leaves zoomLevel and the image unchanged and
		// the repaint shows the same map.
		if (zoomLevel < mapImages.length - 1)
		{
			loadMap(zoomLevel + 1);
			repaint();
		}
	}

	/**
	 * 
	 * Display a lower resolution map view.
	 * 
	 */
	public final void zoomOut()
	{
		if (zoomLevel > 0)
		{
			loadMap(zoomLevel - 1);
			repaint();
		}
	}
	
	/**
	 * 
	 * Display a map file of the appropriate zoom level.
	 * 
	 * @param level of map to load
	 * 
	 */
	private void loadMap(int level)
	{
		// Clamps the level to the 0..4 slots of mapImages.
		if (level > mapImages.length - 1) level = mapImages.length - 1;
		if (level < 0) level = 0;
		// Loaded images are cached in the static array and shared by all instances. Load failures
		// are ignored and retried on the next call.
		if (mapImages[level] == null)
			try { mapImages[level] = MultiME.createImage("/org/pridazo/compass/Worldmap" + level + ".png", "org.pridazo.compass.MapCanvas"); } catch (Exception e) { }
		// An image is used only if its width is exactly 75 * 2^level. Otherwise zoomLevel and the
		// current map stay unchanged.
		if (mapImages[level] != null && mapImages[level].getWidth() == (75 * (1 << level)))
		{
			mapImage = mapImages[zoomLevel = level];
			mapWidth = mapImage.getWidth();
			mapHeight = mapImage.getHeight();
		}
	}
	
	/**
	 * 
	 * @see Canvas#showNotify()
	 * 
	 */
	public void showNotify()
	{
		// Starts a fresh repeat thread each time the canvas is shown. run returns once the canvas
		// is hidden.
		new Thread(this).start();
	}
	
	/**
	 * 
	 * @return latitude currently selected
	 * 
	 */
	public Float getLatitude()
	{
		return latitude;
	}
	
	/**
	 * 
	 * @return longitude currently selected
	 * 
	 */
	public Float getLongitude()
	{
		return longitude;
	}
	
	/**
	 * 
	 * Set a location to display.
	 * 
	 * @param lat latitude to display
	 * 
	 */
	public void setLatitude(Float lat)
	{
		latitude = lat;
	}

	/**
	 * 
	 * Set a location to display.
	 * 
	 * @param longi longitude to display
	 * 
	 */
	public void setLongitude(Float longi)
	{
		longitude = longi;
	}

	/**
	 * 
	 * @see Canvas#paint(Graphics)
	 * 
	 */
	public void paint(Graphics g)
	{
		if (mapImage != null)
		{
			int xPixel = xPixel(longitude), yPixel = yPixel(latitude), xStart, yStart;
			
			g.setColor(255, 255, 255);
			// A map narrower than the canvas is centred with white bars on both sides. For
			// example, mapWidth 150 on a 176 canvas gives xStart -13 and bars 13 px wide at x 0
			// and x 163.
			if (mapWidth <= canvasWidth)
			{
				xStart = (mapWidth - canvasWidth) / 2;
				g.fillRect(0, 0, -xStart, canvasHeight);
				g.fillRect(mapWidth - xStart, 0, -xStart, canvasHeight);
			}
			else
			{
				// Otherwise the view follows the crosshair but is clamped so it never scrolls past
				// a map edge.
				if ((xStart = (xPixel - centerX)) < 0) xStart = 0;
				else if (xStart > mapWidth - canvasWidth) xStart = mapWidth - canvasWidth;
			}
			if (mapHeight <= canvasHeight)
			{
				yStart = (mapHeight - canvasHeight) / 2;
				g.fillRect(0, 0, canvasWidth, -yStart);
				g.fillRect(0, mapHeight - yStart, canvasWidth, -yStart);
			}
			else
			{
				if ((yStart = (yPixel - centerY)) < 0) yStart = 0;
				else if (yStart > mapHeight - canvasHeight) yStart = mapHeight - canvasHeight;
			}
			g.drawImage(mapImage, -xStart, -yStart, Graphics.TOP | Graphics.LEFT);

			// The crosshair sits at the selected point relative to the visible window, so near the
			// edges it moves off centre.
			drawCrosshair(g, xPixel - xStart, yPixel - yStart);
		}
		else
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			g.setColor(0, 0, 0);
			g.drawString("Map Not", centerX, centerY, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("Available", centerX, centerY, Graphics.TOP | Graphics.HCENTER);
		}
		
		g.setColor(0, 0, 0);
		g.drawString(latitudeText() + ", " + longitudeText(), 0, canvasHeight, Graphics.LEFT | Graphics.BOTTOM);
	}
	
	/**
	 * 
	 * Draw a crosshair cursor.
	 * 
	 * @param g graphics context to draw with
	 * @param x center position
	 * @param y center position
	 * 
	 */
	private static void drawCrosshair(Graphics g, int x, int y)
	{
		// A 16 px circle with four 8 px ticks. Each tick is 3 px away from the centre on both
		// sides, so it runs from the centre outward past the circle.
		g.drawArc(x - 8, y - 8, 16, 16, 0, 360);
		g.drawLine(x, y - 8 - 3, x, y - 3);
		g.drawLine(x, y + 3, x, y + 8 + 3);
		g.drawLine(x - 8 - 3, y, x - 3, y);
		g.drawLine(x + 3, y, x + 8 + 3, y);
	}
	
	/**
	 * 
	 * Return the latitude as a X<sup>o</sup>Y&apos;N
	 * 
	 * @return latitude as text
	 * 
	 */
	private String latitudeText()
	{
		return formatDegrees(latitude) + (latitude.Less(0) ? "S" : "N");
	}
	
	/**
	 * 
	 * Return the longitude as a X<sup>o</sup>Y&apos;E
	 * 
	 * @return longitude as text
	 * 
	 */
	private String longitudeText()
	{
		return formatDegrees(longitude) + (longitude.Less(0) ? "W" : "E");
	}
	
	/**
	 * 
	 * Format an angle to minute precision.
	 * 
	 * @param angle to display
	 * @return angle as degrees and minutes text
	 * 
	 */
	private static String formatDegrees(Float angle)
	{
		// Truncates to whole minutes. The sign is dropped from degrees and minutes separately and
		// shown by the hemisphere letter; for example -33.5 gives -2010 and then 33°30'.
		int ang = (int) Float.Int(angle.Mul(60)).toLong();
		return Math.abs(ang / 60) + "\u00b0" + (Math.abs(ang) % 60) + "'";
	}

	/**
	 * 
	 * Calculate the latitude pixel.
	 * 
	 * @param lat latitude value
	 * @return pixel position
	 * 
	 */
	private static int yPixel(Float lat)
	{
		// y = (0.5 - 1.25 * ln(tan(PI/4 + 0.4 * lat / 180))) * mapHeight. Latitude 0 gives
		// mapHeight / 2, and positive latitudes give smaller y.
		return (int) half.Sub(mercatorFactor.Mul(Float.log(Float.tan(Float.PIdiv4.Add(lat.Mul(latScale).Div(halfCircle)))))).Mul(mapHeight).toLong();
	}
	
	/**
	 * 
	 * Calculate the longitude pixel.
	 * 
	 * @param longi longitude value
	 * @return pixel position
	 * 
	 */
	private static int xPixel(Float longi)
	{
		// x = (longi / 360 + 0.5) * (mapWidth - 1). -180 maps to 0 and 180 maps to mapWidth - 1;
		// for example 0 on a 300 px map gives 149.
		return (int) longi.Div(fullCircle).Add(half).Mul(mapWidth - 1).toLong();
	}

	/**
	 * 
	 * @see Canvas#keyRepeated(int)
	 * 
	 */
	public void keyRepeated(int key)
	{
		MultiME.globalKeyRepeated(this, key);
	}
	
	/**
	 * 
	 * @see Canvas#keyPressed(int)
	 * 
	 */
	public void keyPressed(int key)
	{
		MultiME.globalKeyPressed(this, key);
	}
	
	/**
	 * 
	 * @see Canvas#keyReleased(int)
	 * 
	 */
	public void keyReleased(int key)
	{
		MultiME.globalKeyReleased(this, key);
	}

	/**
	 * 
	 * Move the selection by a step.
	 * 
	 * @param action the key pressed or repeated
	 * @param firstPress was the key just pressed
	 * 
	 */
	private void onAction(int action, boolean firstPress)
	{
		Float step;
		// A first press moves 0.25 and restarts the hold timer. Repeats are ignored for the first
		// 1000 ms and then move 1 each.
		if (firstPress) 
		{
			lastKeyTime = System.currentTimeMillis();
			step = pressStep;
		}
		else
		{
			if (System.currentTimeMillis() - lastKeyTime > 1000) step = holdStep;
			else return;
		}
		switch (action)
		{
			case Canvas.RIGHT:
				longitude = longitude.Add(step);
				// Each direction clamps to ±180 longitude or ±90 latitude, so holding a key stops
				// at the edge.
				if (longitude.Great(halfCircle)) longitude = halfCircle;
				refresh();
			return;
			case Canvas.LEFT:
				longitude = longitude.Sub(step);
				if (longitude.Less(minLongitude)) longitude = minLongitude;
				refresh();
				return;
			case Canvas.UP:
				latitude = latitude.Add(step);
				if (latitude.Great(maxLatitude)) latitude = maxLatitude;
				refresh();
				return;
			case Canvas.DOWN:
				latitude = latitude.Sub(step);
				if (latitude.Less(minLatitude)) latitude = minLatitude;
				refresh();
				return;
			case Canvas.FIRE:
				// select does nothing here.
				select();
			break;
			case Canvas.GAME_C:
				zoomOut();
			return;
			case Canvas.GAME_D:
				zoomIn();
			return;
		}
	}
	
	/**
	 * 
	 * Paint latitude and longitude read out.
	 * 
	 */
	public void refresh()
	{
		repaint();
	}
	
	/**
	 * 
	 * Select a displayed value.
	 * 
	 */
	public void select()
	{
	}
	
	/**
	 * 
	 * Start repeating the game action of the key pressed.
	 * 
	 * @param keyCode of the key pressed
	 * 
	 */
	public synchronized void startRepeat(int keyCode)
	{
		repeatAction = getGameAction(keyCode);
	}
	
	/**
	 * 
	 * Stop repeating when the key released.
	 * 
	 * @param key released
	 * 
	 */
	public synchronized void stopRepeat(int key)
	{
		// Only releasing the key being repeated stops the repeat, so releasing a different key
		// leaves it running.
		if (getGameAction(key) == repeatAction) repeatAction = 0;
	}
	
	/**
	 * 
	 * Repeat key actions while a key is held.
	 * 
	 */
	public void run()
	{
		// loop while the map is displayed
		while (isShown())
		{
			// pause until a key is pressed
			while (repeatAction == 0 && isShown()) Thread.yield();
			
			// allow key to debounce or auto-repeat
			synchronized (this) { try { Thread.sleep(10); } catch (InterruptedException e) { } }
			
			// repeatAction may have been cleared since the wait. Action 0 matches no case, so
			// nothing moves.
			onAction(repeatAction, false);
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("org.pridazo.compass.MapCanvas");
		// Puts every static back to its declared value, but mapImage, mapWidth and mapHeight are
		// left untouched. This must run before another MapCanvas is created after
		// staticSuperCleaningRoutine, because loadMap reads mapImages.length.
		mapImages = new Image[] { null, null, null, null, null };
		pressStep = new Float(25, -2);
		holdStep = new Float(1);
		half = new Float(5, -1);
		latScale = new Float(4, -1);
		mercatorFactor = new Float(125, -2);
		fullCircle = new Float(360);
		halfCircle = new Float(180);
		minLongitude = new Float(-180);
		maxLatitude = new Float(90);
		minLatitude = new Float(-90);
	}

	public void __keyPressed(int key)
	{
		// Without native repeat events, holding is emulated by the run thread through startRepeat
		// and stopRepeat. With them, keyRepeated drives the movement and the thread stays idle.
		if (!hasRepeatEvents()) startRepeat(key);
		onAction(getGameAction(key), true);
	}

	public void __keyRepeated(int key)
	{
		if (hasRepeatEvents()) onAction(getGameAction(key), false);
	}

	public void __keyReleased(int key)
	{
		if (!hasRepeatEvents()) stopRepeat(key);
	}

	public static void staticSuperCleaningRoutine()
	{
		mapImage = null;
		mapImages = null;
		mapWidth = 0;
		mapHeight = 0;
	}
}
