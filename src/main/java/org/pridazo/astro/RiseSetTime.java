package org.pridazo.astro;

import java.util.Date;

/**
 * The times, in minutes after local midnight, at which the sun passes a given depth below the
 * horizon in the morning and the evening of the local day. Types 2, 3 and 4 are civil, nautical
 * and astronomical twilight: the sun at 6, 12 and 18 degrees below the horizon. A time is -1 when
 * the sun does not reach that depth on that day.
 */
public class RiseSetTime
{
	private int riseTime = -1;

	private int setTime = -1;

	/**
	 * @param type 2, 3 or 4
	 * @param gmt a moment of the local day
	 * @param offset the local time's offset from GMT, in minutes
	 * @param place where
	 */
	public RiseSetTime(int type, Date gmt, int offset, EarthPosition place)
	{
		// Type 2 gives -6 degrees, type 3 gives -12 and type 4 gives -18.
		double altitude = -6 * (type - 1);
		// local midnight, then noon of the local day, as GMT
		long local = gmt.getTime() + offset * 60000L;
		long noon = local - local % 86400000L + 43200000L - offset * 60000L;
		double d = Ephemeris.days(new Date(noon));
		double dec = Math.toRadians(Ephemeris.sun(d)[1]);
		double lat = Math.toRadians(place.latTotalMinutes() / 60.0);
		double cosHourAngle = (Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(dec))
				/ (Math.cos(lat) * Math.cos(dec));
		// Outside -1 to 1, the sun stays above or below that depth all day, and both times stay
		// -1.
		if (cosHourAngle >= -1 && cosHourAngle <= 1)
		{
			double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
			// Local minutes of solar noon: 4 minutes earlier per degree east, corrected by the
			// equation of time. At 15°E with offset 60 and equation 0, 720 - 60 + 60 = 720.
			double solarNoon = 720 - 4 * place.longTotalMinutes() / 60.0 - Ephemeris.equationOfTime(d) + offset;
			riseTime = minuteOfDay(solarNoon - 4 * hourAngle);
			setTime = minuteOfDay(solarNoon + 4 * hourAngle);
		}
	}

	private static int minuteOfDay(double minutes)
	{
		// Wraps into 0 to 1439 both ways, so -30 gives 1410.
		return (int) ((Math.round(minutes) % 1440 + 1440) % 1440);
	}

	public int getRiseTime()
	{
		return riseTime;
	}

	public int getSetTime()
	{
		return setTime;
	}
}
