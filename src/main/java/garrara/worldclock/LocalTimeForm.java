/*
 * Edits the local time as an offset from the device clock. updateDateField shows the device time
 * plus the stored offset, the default zone's raw offset and one hour when ZoneData marks the local
 * city as in daylight saving; Save turns the edited value back into an offset. In initial setup,
 * Save only sets the offset in memory and moves on to the local city screen, which saves the
 * settings later; otherwise it saves the settings and shows an alert over the map.
 */
package garrara.worldclock;

import garrara.WorldTime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import multime.MultiME;

public class LocalTimeForm extends Form implements CommandListener
{
	private DateField dateField;

	private WorldTime worldTime;
	/**
	 * These commands belong to this form alone, unlike the static ones shared by CityListScreen;
	 * Back carries the Cancel label and type.
	 */
	private Command saveCommand;
	private Command backCommand;

	static
	{
		MultiME.classLoaded("garrara.a.g");
	}
	
	public LocalTimeForm(WorldTime worldTime) 
	{
		super("Local Time");
		this.worldTime = worldTime;
		String title;
		if (worldTime.initialSetup)
		{
			title = "Check current time is correct";	
		}
		else
		{
			title = "Local time";
		}
		dateField = new DateField(title, DateField.DATE_TIME);
		append(dateField);
		updateDateField();

		saveCommand = new Command(DefaultResources.instance.saveLabel, Command.OK, 2);
		backCommand = new Command(DefaultResources.instance.cancelLabel, Command.CANCEL, 2);
		addCommand(saveCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	public void removeBackCommand()
	{
		removeCommand(backCommand);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (!MultiME.previewCommandAction(this, c, d))
		{
			try
			{
				WorldMapCanvas canvas = worldTime.getMapCanvas();
	
				if(c == backCommand)
				{
					canvas.start();
					worldTime.getDisplay().setCurrent(canvas);
				}
				else if(c == saveCommand)
				{
					// only set the time here
					long internalTime = Calendar.getInstance().getTime().getTime();
	
					// the date field time has no knowledge of timezone or daylight saving
					long offsetMillis = dateField.getDate().getTime() - internalTime - TimeZone.getDefault().getRawOffset();
	
					// If the device raw offset is one hour and the user enters a wall time 30
					// minutes ahead, the field reads now plus 90 minutes, so offsetMillis is
					// 1,800,000.
					TimeSettingsStore settings = worldTime.getSettings();
					settings.setOffset(offsetMillis);
						
					if (worldTime.initialSetup)
					{
						// during initial setup continue with the local city screen
						// do not save setting at this point
						LocalCityScreen localCity = worldTime.getLocalCityScreen();
						localCity.removeBackCommand();
						worldTime.getDisplay().setCurrent(localCity);
	
						// allow user to return back to this form again
						addCommand(backCommand);
					}
					else
					{
						worldTime.getSettings().save();
						Alert alert = new Alert("Saved local time");
						alert.setString("Local time saved");
						alert.setTimeout(Alert.FOREVER);
						canvas.loadCity();
						canvas.start();
						worldTime.getDisplay().setCurrent(alert, canvas);
					}
				}
			}
			catch (Throwable t)
			{
				worldTime.handleError(t);
			}
		}
	}
	
	public void updateDateField()
	{
		Calendar calendar = Calendar.getInstance();
		long time = calendar.getTime().getTime() +
			worldTime.getSettings().offsetMillis + TimeZone.getDefault().getRawOffset();
			
		// apply daylight saving to displayed time
		if(ZoneData.isDst(worldTime.getSettings().cityIndex))
			time += 60*60*1000;
			
		calendar.setTime(new Date(time));	
		dateField.setDate(calendar.getTime());
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("garrara.a.g");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
