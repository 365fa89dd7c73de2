package org.pridazo.astro;

import java.util.Date;

/**
 * Low-precision positions of the sun and the moon (within about a degree), from the days since
 * 2000 January 1, 12:00 UT. Angles are in degrees.
 */
public class Ephemeris
{
	/**
	 * 2000-01-01 12:00 UT in milliseconds since the epoch: 946684800000 plus 12 hours.
	 */
	private static final long J2000 = 946728000000L;

	/** Days since J2000 at that moment. */
	public static double days(Date gmt)
	{
		// Fractional, and negative before J2000.
		return (gmt.getTime() - J2000) / 86400000.0;
	}

	private static double sin(double degrees)
	{
		return Math.sin(Math.toRadians(degrees));
	}

	private static double cos(double degrees)
	{
		return Math.cos(Math.toRadians(degrees));
	}

	private static double obliquity(double d)
	{
		return 23.439 - 0.00000036 * d;
	}

	/** Right ascension and declination of a point at that ecliptic longitude and latitude. */
	private static double[] equatorial(double d, double longitude, double latitude)
	{
		double e = obliquity(d);
		double ra = Math.toDegrees(Math.atan2(sin(longitude) * cos(e) - Math.tan(Math.toRadians(latitude)) * sin(e),
				cos(longitude)));
		double dec = Math.toDegrees(Math.asin(sin(latitude) * cos(e) + cos(latitude) * sin(e) * sin(longitude)));
		// The ecliptic longitude is returned as a third element, unreduced, for the moon's phase.
		// atan2 keeps ra within -180 to 180.
		return new double[] { ra, dec, longitude };
	}

	/** The sun's right ascension, declination and ecliptic longitude. */
	public static double[] sun(double d)
	{
		double g = 357.529 + 0.98560028 * d;
		double longitude = 280.459 + 0.98564736 * d + 1.915 * sin(g) + 0.020 * sin(2 * g);
		return equatorial(d, longitude, 0);
	}

	/** The moon's right ascension, declination and ecliptic longitude. */
	public static double[] moon(double d)
	{
		double mean = 218.316 + 13.176396 * d;
		double anomaly = 134.963 + 13.064993 * d;
		double node = 93.272 + 13.229350 * d;
		return equatorial(d, mean + 6.289 * sin(anomaly), 5.128 * sin(node));
	}

	/** The equation of time in minutes: apparent minus mean solar time. */
	public static double equationOfTime(double d)
	{
		double difference = (280.459 + 0.98564736 * d) - sun(d)[0];
		// Wraps the difference into -180 to 180, so 350 becomes -10. Then 4 minutes per degree:
		// -10 gives -40.
		difference -= 360 * Math.floor((difference + 180) / 360);
		return 4 * difference;
	}

	/** Where a body at that right ascension and declination stands in the sky of the place. */
	public static HorizontalPosition horizontal(double d, double[] body, EarthPosition place)
	{
		double lat = place.latTotalMinutes() / 60.0;
		// Sidereal time plus east longitude, minus right ascension. It is not reduced to 0 to 360;
		// sin and cos do not need it.
		double hourAngle = 280.46061837 + 360.98564736629 * d + place.longTotalMinutes() / 60.0 - body[0];
		double elevation = Math.toDegrees(Math.asin(sin(lat) * sin(body[1]) + cos(lat) * cos(body[1]) * cos(hourAngle)));
		double azimuth = Math.toDegrees(Math.atan2(sin(hourAngle),
				cos(hourAngle) * sin(lat) - Math.tan(Math.toRadians(body[1])) * cos(lat))) + 180;
		// atan2 gives -180 to 180, and adding 180 measures the azimuth from north. The % turns a
		// rounded 360 into 0. Elevation is negative below the horizon.
		return new HorizontalPosition((int) Math.round(azimuth) % 360, (int) Math.round(elevation));
	}
}
