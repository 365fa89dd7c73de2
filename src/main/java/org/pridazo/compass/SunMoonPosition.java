/*
 * Works out, once at construction from the preferences' location and destination, where the sun
 * and moon stand, how much of the moon is lit and the course to the destination; the getters only
 * return those results.
 */
package org.pridazo.compass;

import henson.midp.Float;

import java.util.Date;

import multime.MultiME;

import org.pridazo.astro.EarthHeading;
import org.pridazo.astro.EarthPosition;
import org.pridazo.astro.Ephemeris;
import org.pridazo.astro.HorizontalPosition;

/**
 * The sun and the moon in the sky of the location, at a local date, and the course to the
 * destination.
 */
public class SunMoonPosition
{
	static
	{
		MultiME.classLoaded("org.pridazo.compass.SunMoonPosition");
	}

	private HorizontalPosition sun;

	private HorizontalPosition moon;

	private Float moonPhase;

	private EarthHeading destinationHeading;

	public SunMoonPosition(Date local)
	{
		Preferences preferences = Compass.getPreferences();
		Location location = preferences.getLocation();
		Location destination = preferences.getDestination();
		EarthPosition place = location.getEarthPosition();
		// A location without a time zone takes the given date as GMT unchanged.
		double d = Ephemeris.days(location.timeZone == null ? local : location.getGmt(local));
		double[] sunBody = Ephemeris.sun(d);
		double[] moonBody = Ephemeris.moon(d);
		sun = Ephemeris.horizontal(d, sunBody, place);
		moon = Ephemeris.horizontal(d, moonBody, place);
		// the lit fraction: 0 new, 1 full
		double phase = (1 - Math.cos(Math.toRadians(moonBody[2] - sunBody[2]))) / 2;
		// Kept to three decimals as mantissa and exponent: 0.5 becomes 500 times 10 to the -3.
		moonPhase = new Float(Math.round(phase * 1000), -3);
		if (destination != null)
		{
			double lat1 = Math.toRadians(location.LatMinutes / 60.0);
			double lat2 = Math.toRadians(destination.LatMinutes / 60.0);
			double dLong = Math.toRadians((destination.LongMinutes - location.LongMinutes) / 60.0);
			double course = Math.toDegrees(Math.atan2(Math.sin(dLong) * Math.cos(lat2),
					Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLong)));
			// atan2 gives -180 to 180 degrees; adding 360 and taking the remainder maps -90 to
			// 270.
			destinationHeading = new EarthHeading((int) Math.round(course + 360) % 360);
		}
	}

	public HorizontalPosition getSunPosition()
	{
		return sun;
	}

	public HorizontalPosition getMoonPosition()
	{
		return moon;
	}

	public Float getMoonPhase()
	{
		return moonPhase;
	}

	/** The initial great-circle course to the destination; null without one. */
	public EarthHeading getDestinationHeading()
	{
		return destinationHeading;
	}
}
