/*
 * Drives the Compass program in the emulator from its launcher through the location, destination,
 * date, options and info screens, and checks the preferences each action stores. The last three
 * tests call the astronomy, time-zone and airport classes directly, without the UI. The helpers
 * run in one order: launchCompass starts the emulator and waits for the sky canvas, setByAirport
 * walks the airport dialog chain, and exitToLauncher returns to the launcher list. Preferences
 * persist across launches, so a test can find a location that an earlier test left behind, and
 * infoShowsTwilightTimesAndAbout checks for one before relying on it.
 */
package org.pridazo.compass;

import static multime.Emulator.*;
import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.pridazo.astro.EarthPosition;
import org.pridazo.astro.HorizontalPosition;
import org.pridazo.astro.RiseSetTime;

import unnamed.CompassCanvas;

public class CompassTest
{
	/**
	 * Latitude and longitude in total minutes, the same pair that AirportCode.find returns for LHR
	 * below, so the ephemeris tests use the airport's own position.
	 */
	private static final EarthPosition HEATHROW = new EarthPosition(3088, -27);

	/**
	 * Builds an instant from a GMT wall-clock time; month is 1-based here and shifted to
	 * Calendar's 0-based field, so utc(2026, 6, 21, 12, 0) is 21 June at 12:00 GMT.
	 */
	private static Date utc(int year, int month, int day, int hour, int minute)
	{
		Calendar calendar = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		// Clearing drops the current time's seconds and milliseconds, so two dates built from the
		// same arguments compare equal, as assertEquals(chosen, Compass.getDate()) needs.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute);
		return calendar.getTime();
	}

	private CompassCanvas launchCompass()
	{
		start();
		launch("Compass");
		// The canvas is returned so a test can later check that the same instance comes back after
		// a dialog.
		return waitFor(CompassCanvas.class);
	}

	/** Draws the sky, which works the positions out once it is drawn. */
	private SunMoonPosition drawSky(CompassCanvas sky)
	{
		// The image is only a drawing target of the canvas's size; the positions are read
		// afterwards from the canvas's sunMoon field, not from the pixels.
		display().paint(Image.createImage(sky.getWidth(), sky.getHeight()).getGraphics());
		settle();
		return (SunMoonPosition) field(sky, "sunMoon");
	}

	private void exitToLauncher()
	{
		waitFor(CompassCanvas.class);
		command("Exit");
		// The launcher's list is titled Security, so this title shows the program has ended.
		assertEquals("Security", waitFor(List.class).getTitle());
	}

	/** On the location map: an airport code, OK, the zone whose name holds that text, a name. */
	private void setByAirport(String code, String zone, String name)
	{
		// Each step waits for its screen or dismisses the alert shown before it, following the
		// chain airport code, map, time zone, save name.
		command("Airport");
		dismissAlert();
		waitFor(LocationAirportCode.class).setString(code);
		command("OK");
		waitFor(LocationMap.class);
		command("OK");
		dismissAlert();
		Form zones = waitFor(LocationTimeZone.class);
		ChoiceGroup choice = (ChoiceGroup) zones.get(0);
		// Picks the zone by a city in its name rather than by index; each name containing the text
		// is selected in turn.
		for (int i = 0; i < choice.size(); i++)
		{
			if (choice.getString(i).indexOf(zone) >= 0)
			{
				choice.setSelectedIndex(i, true);
			}
		}
		command("OK");
		dismissAlert();
		waitFor(LocationSaveName.class).setString(name);
		command("OK");
	}

	@Test
	public void skyIsDrawnForTheLocationWithTheDestinationLine()
	{
		CompassCanvas sky = launchCompass();
		command("Location");
		waitFor(LocationMap.class);
		// Clear drops the stored location; Info then brings an alert, dismissed here, and the
		// preference reads back null.
		command("Clear");
		command("Info");
		dismissAlert();
		assertNull(Compass.getPreferences().getLocation());

		command("Location");
		waitFor(LocationMap.class);
		// The code is given in lower case, yet the check below expects LHR's 3088, so the lookup
		// must ignore case.
		setByAirport("lhr", "London", "Home");
		// Saving a location returns to the same canvas instance, not a new one.
		assertSame(sky, waitFor(CompassCanvas.class));
		Location home = Compass.getPreferences().getLocation();
		assertEquals(3088, home.LatMinutes);
		assertEquals("Home", home.Name);

		command("Destination");
		waitFor(LocationMap.class);
		command("Religious");
		// The third religious entry, which the heading check below takes to be Mecca.
		select(waitFor(LocationReligious.class), 2);
		SunMoonPosition sp = drawSky(waitFor(CompassCanvas.class));
		assertNotNull(sp.getSunPosition());
		// Mecca lies south-east of London
		int heading = sp.getDestinationHeading().getHeading();
		// Heading in degrees, accepted only strictly between 100 and 140.
		assertTrue(heading > 100 && heading < 140);
		exitToLauncher();
	}

	@Test
	public void airportCodeWithSeveralMatchesIsChosenAndUnknownOneRefused()
	{
		launchCompass();
		command("Destination");
		waitFor(LocationMap.class);
		command("Airport");
		dismissAlert();
		// An unknown code is refused with an alert, and the dialog returns to the map.
		waitFor(LocationAirportCode.class).setString("QQQ");
		command("OK");
		dismissAlert();
		waitFor(LocationMap.class);
		command("Airport");
		dismissAlert();
		// MAN matches two airports, so a chooser listing both appears; taking the first returns to
		// the map.
		waitFor(LocationAirportCode.class).setString("MAN");
		command("OK");
		dismissAlert();
		List choose = waitFor(LocationAirportChoose.class);
		assertEquals(2, choose.size());
		choose.setSelectedIndex(0, true);
		command("OK");
		waitFor(LocationMap.class);
		// Cancel leaves the map for the canvas that exitToLauncher waits for.
		command("Cancel");
		exitToLauncher();
	}

	@Test
	public void loadListsOnlyThisProgramsPlacesAndDeletesOne() throws Exception
	{
		// An empty store under another program's prefix; the first loop below checks that the Load
		// list never shows it as Other, nor shows the preferences store.
		RecordStore.openRecordStore("ServerTime-Other", true).closeRecordStore();
		launchCompass();
		command("Location");
		waitFor(LocationMap.class);
		setByAirport("SYD", "Sydney", "Beach");
		command("Location");
		waitFor(LocationMap.class);
		command("Load");
		List places = waitFor(LocationLoad.class);
		for (int i = 0; i < places.size(); i++)
		{
			assertFalse(places.getString(i).equals("preferences") || places.getString(i).equals("Other"));
		}
		int beach = -1;
		for (int i = 0; i < places.size(); i++)
		{
			if (places.getString(i).equals("Beach")) beach = i;
		}
		// beach stays -1 if Beach is missing, and it is reused for the second opening, so the list
		// order must stay the same between the two.
		places.setSelectedIndex(beach, true);
		command("Load");
		waitFor(CompassCanvas.class);
		// Sydney's latitude in total minutes, negative south of the equator.
		assertEquals(-2037, Compass.getPreferences().getLocation().LatMinutes);

		command("Location");
		waitFor(LocationMap.class);
		command("Load");
		places = waitFor(LocationLoad.class);
		places.setSelectedIndex(beach, true);
		// Delete shows an alert and then returns to the map, so Load can be pressed again at once.
		command("Delete");
		dismissAlert();
		waitFor(LocationMap.class);
		command("Load");
		places = waitFor(LocationLoad.class);
		for (int i = 0; i < places.size(); i++)
		{
			assertNotEquals("Beach", places.getString(i));
		}
		// The first Cancel leaves the Load list for the map, the second leaves the map for the
		// canvas.
		command("Cancel");
		command("Cancel");
		exitToLauncher();
	}

	@Test
	public void dateAndOptionsAreKeptAfterRestart()
	{
		launchCompass();
		command("Date");
		DateField field = (DateField) waitFor(SetDate.class).get(0);
		Date chosen = utc(2026, 6, 21, 12, 0);
		field.setDate(chosen);
		command("OK");
		// OK stores the exact instant, so getDate equals it to the millisecond.
		assertEquals(chosen, Compass.getDate());
		command("Date");
		// Now resets the field to the current time; 60000 ms of slack covers the emulator's
		// delays.
		command("Now");
		field = (DateField) waitFor(SetDate.class).get(0);
		assertTrue(Math.abs(field.getDate().getTime() - System.currentTimeMillis()) < 60000);
		command("OK");

		command("Options");
		// Groups 1 and 2 are set to their second choice; after the restart they read back as
		// ScreenTop 1 and Hour24 true, which shows that Options are saved.
		Form options = waitFor(Options.class);
		((ChoiceGroup) options.get(1)).setSelectedIndex(1, true);
		((ChoiceGroup) options.get(2)).setSelectedIndex(1, true);
		command("OK");
		exitToLauncher();

		launchCompass();
		assertEquals(1, Compass.getPreferences().ScreenTop);
		assertTrue(Compass.getPreferences().Hour24);
		exitToLauncher();
	}

	@Test
	public void infoShowsTwilightTimesAndAbout()
	{
		launchCompass();
		// Test order is not fixed, so a location is set only when none is stored; without one,
		// Info gives an alert, as the first test shows.
		if (Compass.getPreferences().getLocation() == null)
		{
			command("Location");
			waitFor(LocationMap.class);
			setByAirport("LHR", "London", "Home");
		}
		command("Info");
		// Entry 0 of the info menu opens the Twilight page, whose second item carries the Begin:
		// label.
		select(waitFor(InfoMenu.class), 0);
		Form twilight = waitFor(InfoDisplay.class);
		assertEquals("Twilight", twilight.getTitle());
		assertEquals("Begin:", ((StringItem) twilight.get(1)).getLabel());
		command("Back");
		// The two Backs leave the Twilight page and then the info menu.
		command("Back");
		command("About");
		assertEquals("About Compass", waitFor(InfoDisplay.class).getTitle());
		command("Back");
		exitToLauncher();
	}

	@Test
	public void sunPositionAndTwilightAtHeathrow()
	{
		// midsummer noon, GMT: the sun high in the south
		HorizontalPosition sun = org.pridazo.astro.Ephemeris.horizontal(
				org.pridazo.astro.Ephemeris.days(utc(2026, 6, 21, 12, 0)),
				org.pridazo.astro.Ephemeris.sun(org.pridazo.astro.Ephemeris.days(utc(2026, 6, 21, 12, 0))), HEATHROW);
		// Elevation within 1 degree of 62, and azimuth within 3 degrees of 180, which is due
		// south.
		assertEquals(62, sun.getElevation(), 1);
		assertEquals(180, sun.getAzimuth(), 3);
		// civil dusk near 22:04 summer time; no astronomical night at midsummer
		RiseSetTime civil = new RiseSetTime(2, utc(2026, 6, 21, 12, 0), 60, HEATHROW);
		// Times are minutes after midnight, checked within 10 minutes: 22 * 60 + 4 is 1324 and 3 *
		// 60 + 52 is 232.
		assertEquals(22 * 60 + 4, civil.getSetTime(), 10);
		assertEquals(3 * 60 + 52, civil.getRiseTime(), 10);
		// The second RiseSetTime, built with 4 in place of 2, has no rise that night, and
		// getRiseTime reports this as -1.
		assertEquals(-1, new RiseSetTime(4, utc(2026, 6, 21, 12, 0), 60, HEATHROW).getRiseTime());
	}

	@Test
	public void zoneWithAndWithoutSummerTime()
	{
		// TimeZone here is the program's own class in this package, not java.util.TimeZone, which
		// utc names in full.
		Vector zones = TimeZone.getZones(null, 0);
		TimeZone london = null, reykjavik = null;
		for (int i = 0; i < zones.size(); i++)
		{
			TimeZone zone = (TimeZone) zones.elementAt(i);
			if (zone.getName().indexOf("London") >= 0) london = zone;
			if (zone.getName().indexOf("Reykjavik") >= 0) reykjavik = zone;
		}
		Date july = utc(2026, 7, 1, 12, 0);
		// getDstOffset gives summer-time minutes: 60 in July with the flag on, 0 with it off or in
		// December, and 0 in July for Reykjavik.
		assertEquals(60, london.getDstOffset(july, true));
		assertEquals(0, london.getDstOffset(july, false));
		assertEquals(0, london.getDstOffset(utc(2026, 12, 1, 12, 0), true));
		assertEquals(0, reykjavik.getDstOffset(july, true));
		// getGmt treats 12:00 as London summer time and subtracts those 60 minutes, giving 11:00
		// GMT.
		assertEquals(utc(2026, 7, 1, 11, 0), london.getGmt(july, true));
	}

	@Test
	public void airportCodeWithOneSeveralAndNoMatches()
	{
		// find returns an EarthPosition for a single match, a String[] of four-letter codes when a
		// three-letter code is shared, and null when nothing matches; four-letter codes such as
		// EGLL resolve too.
		EarthPosition heathrow = (EarthPosition) AirportCode.find(null, "LHR");
		assertEquals(3088, heathrow.latTotalMinutes());
		assertEquals(-27, heathrow.longTotalMinutes());
		assertTrue(AirportCode.find(null, "EGLL") instanceof EarthPosition);
		assertArrayEquals(new String[] { "EGCC", "KMAN" }, (String[]) AirportCode.find(null, "MAN"));
		assertNull(AirportCode.find(null, "QQQ"));
	}
}
