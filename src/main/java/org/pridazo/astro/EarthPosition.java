package org.pridazo.astro;

/**
 * A place on earth in whole minutes of latitude (north positive) and longitude (east positive).
 */
public class EarthPosition
{
	private int latMinutes;

	private int longMinutes;

	/**
	 * Kept as given, unchecked. For example, 51°30' north is 3090.
	 */
	public EarthPosition(int latMinutes, int longMinutes)
	{
		this.latMinutes = latMinutes;
		this.longMinutes = longMinutes;
	}

	public int latTotalMinutes()
	{
		return latMinutes;
	}

	public int longTotalMinutes()
	{
		return longMinutes;
	}
}
