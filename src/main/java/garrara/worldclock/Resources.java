/*
 * Holds the user-facing labels, feature flags, layout margin, city names and world map image as
 * public, mutable instance fields with defaults. Screens read them through
 * DefaultResources.instance, and loadWorldMap loads the map image on demand.
 */
package garrara.worldclock;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public class Resources {
	// default resources
	public String exitLabel = "Exit";
	public String aboutLabel = "About";
	public String saveLabel = "Save";
	public String cancelLabel = "Cancel";
	public String backLabel = "Back";
	public String findCityLabel = "Find city";
	public boolean pointerEnabled = true;
	public boolean localTimeEnabled = true;
	public String versionName = "1.1.0";
	public String copyrightYear = "2002";
	/**
	 * Pixels left unpainted at the bottom of the splash screen.
	 */
	public int bottomMargin = 0;
	/**
	 * Stays null until loadWorldMap succeeds.
	 */
	public Image worldMapImage;
	
	public String[] cityNames =
	{
		"Adelaide",
		"Algiers",
		"Amsterdam",
		"Anchorage",
		"Athens",
		"Atlanta",
		"Auckland",
		"Baghdad",
		"Bahrain",
		"Bangkok",
		"Beijing",
		"Belgrade",
		"Berlin",
		"Bombay",
		"Brussels",
		"Bucharest",
		"Budapest",
		"Buenos Aires",
		"Cairo",
		"Canberra",
		"Caracas",
		"Cape Town",
		"Casablanca",
		"Chicago",
		"Dallas",
		"Darwin",
		"Denver",
		"Dhaka",
		"Dubai",
		"Dublin",
		"Glasgow",
		"GMT",
		"Havana",
		"Helsinki",
		"Hong Kong",
		"Honolulu",
		"Houston",
		"Indianapolis",
		"Islamabad",
		"Istanbul",
		"Jakarta",
		"Java",
		"Johannesburg",
		"Kabul",
		"Kiev",
		"Kuala Lumpur",
		"Lima",
		"Lisbon",
		"London",
		"Los Angeles",
		"Madrid",
		"Manila",
		"Melbourne",
		"Mexico City",
		"Moscow",
		"Nairobi",
		"New Delhi",
		"New York",
		"Oslo",
		"Paris",
		"Perth",
		"Phoenix",
		"Port Moresby",
		"Prague",
		"Rangoon",
		"Reykjavik",
		"Rio De Janeiro",
		"Riyadh",
		"Rome",
		"Salt Lake City",
		"San Francisco",
		"San Juan",
		"Seattle",
		"Seoul",
		"Singapore",
		"Stockholm",
		"St Petersburg",
		"Sydney",
		"Taipei",
		"Tallinn",
		"Tehran",
		"Tel Aviv",
		"Tokyo",
		"Toronto",
		"Vancouver",
		"Vienna",
		"Vladivostok",
		"Warsaw",
		"Washington DC",
		"Zurich",
	};

	/**
	 * Registers this class under "garrara.a.a"; staticClinitSuperClone repeats the same call, so
	 * the two must be changed together.
	 */
	static
	{
		MultiME.classLoaded("garrara.a.a");
	}
	
    /**
     * Loads the map once through MultiME.createImage and keeps it, so later calls return at once.
     * If loading throws IOException the field stays null and a later call tries again.
     */
    public void loadWorldMap() throws IOException
    {
		if (worldMapImage == null)
		{
			worldMapImage = MultiME.createImage("/hbworldmap.png", "garrara.a.a");
		}

	}
	
	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("garrara.a.a");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

}
