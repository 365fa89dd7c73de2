package org.pridazo.astro;

/**
 * A course in whole degrees clockwise from north.
 */
public class EarthHeading
{
	private int heading;

	public EarthHeading(int heading)
	{
		// Kept as given, with no wrapping into 0 to 359.
		this.heading = heading;
	}

	public int getHeading()
	{
		return heading;
	}
}
