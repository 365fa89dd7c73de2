/*
 * Drives WorldTime in the headless emulator the way a user would: it launches the program from the
 * launcher list, gets past the splash, fills the first-run local-time form and the local-city
 * screen, then works the world map's commands and checks what the program stored. The record store
 * survives relaunches within the JVM, so a relaunch shows whether the city and clock offset were
 * kept. The first test deletes the store to force first-run setup, and the second copes with
 * either state. The last test checks ZoneData's offsets and summer-time rules directly.
 */
package garrara;

import static multime.Emulator.*;
import static org.junit.Assert.*;

import garrara.worldclock.FindCityScreen;
import garrara.worldclock.LocalCityScreen;
import garrara.worldclock.LocalTimeForm;
import garrara.worldclock.SplashCanvas;
import garrara.worldclock.WorldMapCanvas;
import garrara.worldclock.ZoneData;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class WorldTimeTest
{
	/**
	 * City indices into ZoneData; they are compared with the settings' cityIndex and passed to
	 * isDst, mapXOf and utcOffsetMillis.
	 */
	private static final int LONDON = 48, SYDNEY = 77, TOKYO = 82, BOMBAY = 13;

	private static long utc(int year, int month, int day, int hour)
	{
		// The calendar runs in GMT and clear() zeroes seconds and milliseconds, so utc(2026, 3,
		// 29, 1) is exactly 01:00 UTC on 29 March; the month is 1-based here and shifted for
		// Calendar.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.clear();
		calendar.set(year, month - 1, day, hour, 0);
		return calendar.getTimeInMillis();
	}

	private static String hourAndMinute(long millis)
	{
		// The date is formatted in the JVM's default zone, and the result is compared with the
		// start of the map's local-time text.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(millis));
		StringBuffer text = new StringBuffer();
		ZoneData.formatTime(text, calendar);
		return text.toString();
	}

	/**
	 * Starts WorldTime; the splash loads it once it is drawn, here or by the host, which may have
	 * replaced it already.
	 */
	private WorldTime launchWorldTime()
	{
		start();
		launch("WorldTime");
		Displayable shown = current();
		if (shown instanceof SplashCanvas)
		{
			Canvas splash = (Canvas) shown;
			// The splash is painted into an off-screen image, as a device would draw it; the loop
			// then waits up to 5 seconds (500 × 10 ms) for the splash to be replaced.
			display().paint(Image.createImage(splash.getWidth(), splash.getHeight()).getGraphics());
			for (int i = 0; i < 500 && current() == splash; i++)
			{
				pause(10);
			}
		}
		// The splash reference taken before waiting is still used to reach the application object.
		return (WorldTime) field(shown, "worldTime");
	}

	private WorldMapCanvas map()
	{
		WorldMapCanvas map = waitFor(WorldMapCanvas.class);
		// The map is painted once before any test reads its fields.
		display().paint(Image.createImage(map.getWidth(), map.getHeight()).getGraphics());
		return map;
	}

	private void chooseLocalCity(int group, int indexInGroup)
	{
		LocalCityScreen groups = waitFor(LocalCityScreen.class);
		select(groups, group);
		// After a group is chosen, the city choice is the first item of the form shown.
		ChoiceGroup cities = (ChoiceGroup) ((Form) current()).get(0);
		cities.setSelectedIndex(indexInGroup, true);
		command("Save");
		// Saving shows an alert, which must be dismissed before the map appears.
		dismissAlert();
	}

	private void exitToLauncher()
	{
		map();
		command("Exit");
		assertEquals("Security", waitFor(List.class).getTitle());
	}

	@Test
	public void firstRunSetsLocalTimeAndCityThenKeepsThemAfterRestart() throws Exception
	{
		start();
		try
		{
			// Deleting the store forces first-run setup; a missing store is not an error.
			RecordStore.deleteRecordStore("WorldTime-HBWorldTime");
		}
		catch (RecordStoreNotFoundException e)
		{
		}
		WorldTime app = launchWorldTime();
		long entered = ((DateField) waitFor(LocalTimeForm.class).get(0)).getDate().getTime();
		assertTrue(app.initialSetup);
		command("Save");
		// a city in summer time now: Sydney, else London
		int city = ZoneData.isDst(SYDNEY) ? SYDNEY : LONDON;
		// The (group, index) pairs reach the same cities through the screens: (10, 8) is Sydney
		// and (6, 2) is London.
		chooseLocalCity(city == SYDNEY ? 10 : 6, city == SYDNEY ? 8 : 2);
		assertFalse(app.initialSetup);
		assertEquals(city, app.getSettings().cityIndex);
		// the map shows the time entered as the local time (a minute may have begun since)
		String shown = field(map(), "localTimeText").toString();
		assertTrue(shown, shown.startsWith(hourAndMinute(entered)) || shown.startsWith(hourAndMinute(entered + 60000)));
		exitToLauncher();

		app = launchWorldTime();
		map();
		assertFalse(app.initialSetup);
		assertEquals(city, app.getSettings().cityIndex);

		// Set local city: Tokyo; then Set local time, an hour on
		command("Set local city");
		chooseLocalCity(11, 4);
		assertEquals(TOKYO, app.getSettings().cityIndex);
		map();
		command("Set local time");
		long before = app.getSettings().offsetMillis;
		DateField date = (DateField) waitFor(LocalTimeForm.class).get(0);
		date.setDate(new Date(date.getDate().getTime() + 3600000L));
		command("Save");
		dismissAlert();
		long offset = app.getSettings().offsetMillis;
		// The stored offset should grow by one hour; a minute of slack covers the time that passes
		// between reading the field and saving.
		assertTrue(Math.abs(offset - before - 3600000L) < 60000);
		exitToLauncher();

		app = launchWorldTime();
		map();
		assertEquals(TOKYO, app.getSettings().cityIndex);
		assertEquals(offset, app.getSettings().offsetMillis);
		exitToLauncher();
	}

	@Test
	public void findCityCentresTheMapAndArrowsMoveTheCursor()
	{
		WorldTime app = launchWorldTime();
		if (app.initialSetup)
		{
			waitFor(LocalTimeForm.class);
			command("Save");
			chooseLocalCity(6, 2);
		}
		WorldMapCanvas map = map();
		command("Find city");
		select(waitFor(FindCityScreen.class), 10);
		select(waitFor(List.class), 8); // Sydney
		map = map();
		assertEquals(ZoneData.mapXOf(SYDNEY), field(map, "mapX"));
		int cursorX = (Integer) field(map, "cursorX");
		display().keyPressed(map.getKeyCode(Canvas.LEFT));
		pause(100);
		display().keyReleased(map.getKeyCode(Canvas.LEFT));
		assertTrue((Integer) field(map, "cursorX") < cursorX);
		exitToLauncher();
	}

	@Test
	public void halfHourZoneAndSummerTimeRules()
	{
		// 5 h 30 min is 19,800,000 ms.
		assertEquals(5 * 3600000L + 1800000L, ZoneData.utcOffsetMillis(BOMBAY));
		// December is summer in Sydney and winter in London; in July it is the other way round,
		// and Tokyo keeps no summer time.
		long december = utc(2026, 12, 12, 12), july = utc(2026, 7, 1, 12);
		assertTrue(ZoneData.isDst(SYDNEY, december));
		assertFalse(ZoneData.isDst(LONDON, december));
		assertTrue(ZoneData.isDst(LONDON, july));
		assertFalse(ZoneData.isDst(SYDNEY, july));
		assertFalse(ZoneData.isDst(TOKYO, july));
		// Europe changes at 01:00 UTC on the last Sunday of March: 29 March 2026
		assertFalse(ZoneData.isDst(LONDON, utc(2026, 3, 29, 0)));
		assertTrue(ZoneData.isDst(LONDON, utc(2026, 3, 29, 1)));
	}
}
