package org.pridazo.compass;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;
import unnamed.CompassCanvas;

/**
 * The sun and moon compass: loads the preferences, then shows the sky. Its members are static, so
 * every screen reaches them; the date it shows is the clock plus the user's offset.
 */
public class Compass extends FakeMIDlet
{
	static
	{
		MultiME.classLoaded("org.pridazo.compass.Compass");
	}

	private static Compass instance;

	private static Preferences preferences;

	/** The user's date less the clock, in milliseconds. */
	private static long dateOffset;

	private static Date date;

	private static boolean refresh;

	public void startApp()
	{
		// Set before anything reaches getDisplay or exit through instance.
		instance = this;
		preferences = new Preferences();
		updateDate();
		display(new CompassCanvas());
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
	}

	public static Preferences getPreferences()
	{
		return preferences;
	}

	public static Date getDate()
	{
		return date;
	}

	/** Takes the clock forward to now, keeping the user's offset. */
	public static void updateDate()
	{
		date = new Date(System.currentTimeMillis() + dateOffset);
	}

	public static void setDate(Date newDate)
	{
		// The date keeps running after this: a date an hour ahead gives 3,600,000, which
		// updateDate adds to the clock every time.
		dateOffset = newDate.getTime() - System.currentTimeMillis();
		date = newDate;
		// Raised so that readers of getRefresh see the changed date.
		refresh = true;
	}

	public static void setRefresh(boolean newRefresh)
	{
		refresh = newRefresh;
	}

	public static boolean getRefresh()
	{
		return refresh;
	}

	/**
	 * A time given in minutes after midnight, in 24 or 12 hours as the preferences say; "None" for
	 * -1.
	 */
	public static String getTime(int minutes)
	{
		if (minutes < 0)
		{
			return "None";
		}
		int hour = minutes / 60;
		String minute = (minutes % 60 < 10 ? ":0" : ":") + minutes % 60;
		if (preferences.Hour24)
		{
			return (hour < 10 ? "0" : "") + hour + minute;
		}
		// Maps hour 0 to 12 and 13 to 1. 0 minutes gives "12:00 AM", and 780 gives "1:00 PM".
		// Values of 1440 or more are not wrapped.
		return ((hour + 11) % 12 + 1) + minute + (hour < 12 ? " AM" : " PM");
	}

	public static FakeDisplay getDisplay()
	{
		return FakeDisplay.getDisplay(instance);
	}

	public static void exit()
	{
		instance.notifyDestroyed();
	}

	public static void display(Displayable next)
	{
		getDisplay().setCurrent(next);
	}

	public static void display(Alert alert, Displayable next)
	{
		getDisplay().setCurrent(alert, next);
	}

	/** Shows the message until dismissed, then the next screen. */
	public static void display(String message, Displayable next)
	{
		Alert alert = new Alert("Compass", message, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		display(alert, next);
	}

	/** Shows the message for that many seconds, then the next screen. */
	public static void display(String message, int seconds, Displayable next)
	{
		Alert alert = new Alert("Compass", message, null, AlertType.INFO);
		// The Alert timeout is in milliseconds.
		alert.setTimeout(seconds * 1000);
		display(alert, next);
	}

	public static void display(Exception e)
	{
		Alert alert = new Alert("Error", e.toString(), null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		// When dismissed, the display returns to the screen that was current before it.
		getDisplay().setCurrent(alert);
	}
}
