package org.pridazo.astro;

import javax.microedition.lcdui.Canvas;

/**
 * A direction in the sky: azimuth in degrees clockwise from north, elevation in degrees above the
 * horizon.
 */
public class HorizontalPosition
{
	private int azimuth;

	private int elevation;

	public HorizontalPosition(int azimuth, int elevation)
	{
		this.azimuth = azimuth;
		this.elevation = elevation;
	}

	public int getAzimuth()
	{
		return azimuth;
	}

	public void setAzimuth(int azimuth)
	{
		this.azimuth = azimuth;
	}

	public int getElevation()
	{
		return elevation;
	}

	public void setElevation(int elevation)
	{
		this.elevation = elevation;
	}

	/**
	 * Where this direction falls on the canvas's sky disc: the horizon on the outer ring, the
	 * zenith at the centre, the azimuth turned by the rotation so that it points up, and east and
	 * west swapped when mirrored (the screen seen from below).
	 */
	public ScreenPosition toScreenPosition(Canvas canvas, int rotation, boolean mirror)
	{
		int cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
		// The radius grows linearly with the distance from the zenith. With a half-size of 60,
		// elevation 45 gives r = 30, and a negative elevation falls outside the ring.
		double r = Math.min(cx, cy) * (90 - elevation) / 90.0;
		double angle = Math.toRadians(mirror ? rotation - azimuth : azimuth - rotation);
		// Screen Y grows downwards, hence the minus.
		return new ScreenPosition(cx + (int) Math.round(r * Math.sin(angle)),
				cy - (int) Math.round(r * Math.cos(angle)));
	}
}
