package garrara;

import garrara.worldclock.FindCityScreen;
import garrara.worldclock.LocalCityScreen;
import garrara.worldclock.LocalTimeForm;
import garrara.worldclock.SplashCanvas;
import garrara.worldclock.TimeSettingsStore;
import garrara.worldclock.WorldMapCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

/**
 * The world clock: shows the splash, which runs this to load the settings and the map, then the
 * map; on the first run, the local time and local city screens come first.
 */
public class WorldTime extends FakeMIDlet implements Runnable
{
	/**
	 * Runs once, when the class is first loaded, to add its name to MultiME's list of loaded
	 * classes.
	 */
	static
	{
		MultiME.classLoaded("garrara.WorldTime");
	}

	/**
	 * The city shown before one is chosen: GMT.
	 */
	private static final int DEFAULT_CITY = 31;

	/**
	 * True while no settings have been saved yet: the first run.
	 */
	public boolean initialSetup;

	private TimeSettingsStore settings;

	private WorldMapCanvas mapCanvas;

	private LocalCityScreen localCityScreen;

	private LocalTimeForm localTimeForm;

	public void startApp()
	{
		getDisplay().setCurrent(new SplashCanvas(this));
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		if (mapCanvas != null)
		{
			mapCanvas.pause();
		}
	}

	public void run()
	{
		try
		{
			settings = new TimeSettingsStore(this);
			// load() reports whether saved settings were found. Without them this is the first
			// run, and the default city is set before the map canvas reads it.
			initialSetup = !settings.load();
			if (initialSetup)
			{
				settings.setCityIndex(DEFAULT_CITY);
			}
			// The settings must exist before the map canvas is built, because the canvas is
			// centred on the saved map position and loads the saved city.
			mapCanvas = new WorldMapCanvas(this);
			mapCanvas.initUi();
			mapCanvas.centerOn(settings.mapX, settings.mapY);
			mapCanvas.loadCity();
			if (initialSetup)
			{
				LocalTimeForm form = getLocalTimeForm();
				// On the first run the map is built but not started, and the local time form comes
				// first, without its Back command.
				form.removeBackCommand();
				getDisplay().setCurrent(form);
			}
			else
			{
				mapCanvas.start();
				getDisplay().setCurrent(mapCanvas);
			}
		}
		catch (Throwable t)
		{
			// Any Throwable, errors included, ends in an error alert rather than leaving the
			// splash on screen.
			handleError(t);
		}
	}

	public FakeDisplay getDisplay()
	{
		// Each call returns a new FakeDisplay, and all of them wrap the suite's one Display.
		return FakeDisplay.getDisplay(this);
	}

	public TimeSettingsStore getSettings()
	{
		return settings;
	}

	public WorldMapCanvas getMapCanvas()
	{
		return mapCanvas;
	}

	public LocalCityScreen getLocalCityScreen()
	{
		// Created on first use, then the same screen is reused.
		if (localCityScreen == null)
		{
			localCityScreen = new LocalCityScreen(this);
		}
		return localCityScreen;
	}

	public LocalTimeForm getLocalTimeForm()
	{
		if (localTimeForm == null)
		{
			localTimeForm = new LocalTimeForm(this);
		}
		return localTimeForm;
	}

	public FindCityScreen createFindCityScreen()
	{
		// A new screen on every call, unlike the cached screens above.
		return new FindCityScreen(this);
	}

	public void handleError(Throwable t)
	{
		MultiME.out.println(t.toString());
		Alert alert = new Alert("Error", t.toString(), null, AlertType.ERROR);
		// The alert stays until dismissed, and the Display then returns to the screen that was
		// current before it.
		alert.setTimeout(Alert.FOREVER);
		getDisplay().setCurrent(alert);
	}
}
