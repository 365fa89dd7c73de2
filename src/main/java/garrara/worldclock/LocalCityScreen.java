/*
 * Sets the saved local city: a group row opens a form with an exclusive choice of that group's
 * cities, and Save stores the chosen index through TimeSettingsStore, recenters the map and shows
 * a confirmation alert before the map. The group holding the current local city is highlighted
 * when the screen is built. During initial setup the screen is shown without Back, and the first
 * save clears worldTime.initialSetup and adds Back again.
 */
package garrara.worldclock;

import garrara.WorldTime;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import multime.FakeDisplay;
import multime.MultiME;

public class LocalCityScreen extends CityListScreen
{
	private ChoiceGroup cityChoice;

	static
	{
		MultiME.classLoaded("garrara.a.c");
	}
	
	public LocalCityScreen(WorldTime worldTime) 
	{
		super("Local City", worldTime);
	}

	/**
	 * Used while initialSetup is true so the user has to save a city before leaving; the save
	 * branch adds the command back.
	 */
	public void removeBackCommand()
	{
		// remove previous back command
		this.removeCommand(backCommand);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (!MultiME.previewCommandAction(this, c, d))
		{
			try
			{
				FakeDisplay display = worldTime.getDisplay();
				WorldMapCanvas canvas = worldTime.getMapCanvas();
				
				if (c == backCommand)
				{
					// if editing city list for selected city then go back
					// to view all cities otherwise go back
					// to world map
					if (display.getCurrent() == detailForm)
					{
						display.setCurrent(this);
					}
					else
					{
						canvas.start();
						display.setCurrent(canvas);
					}
				}
				else if (c == SELECT_COMMAND)
				{
					int row = getSelectedIndex();
					int base = ZoneData.groupStart[row];
					int count = ZoneData.groupStart[row + 1] - base;

					String[] names = new String[count];
					for (int i = 0; i < count; i++)
					{
						names[i] = ZoneData.cityNames[i + base];
					}

					detailForm = new Form("Local city");
					cityChoice = new ChoiceGroup("Local city", ChoiceGroup.EXCLUSIVE, names, null);
					
					// update which city is selected
					int selectedCity = worldTime.getSettings().cityIndex;
					// The saved city is preselected only when it falls in this group: with base 5
					// and count 7, city 7 selects choice 2, while city 3 leaves the group's
					// default selection.
					if (selectedCity >= base && selectedCity < base + count)
					{
						cityChoice.setSelectedIndex(selectedCity - base, true);
					}

					detailForm.append(cityChoice);
					detailForm.addCommand(saveCommand);
					detailForm.addCommand(backCommand);
					detailForm.setCommandListener(this);

					display.setCurrent(detailForm);
				}
				else if (c == saveCommand)
				{
					// The group row is still highlighted in this list behind the form, so base
					// plus the chosen position gives the absolute city index.
					int row = getSelectedIndex();
					int base = ZoneData.groupStart[row];
					int position = cityChoice.getSelectedIndex();

					TimeSettingsStore settings = worldTime.getSettings();
					settings.setCityIndex(position + base);
					settings.save();

					canvas.centerOn(settings.mapX, settings.mapY);

					Alert alert = null;
					if (worldTime.initialSetup)
					{
						alert = new Alert("Saved local city/time");
						alert.setString("Local city and time saved");
					}
					else
					{
						alert = new Alert("Saved local city");
						alert.setString("Local city saved");
					}
					// With a FOREVER timeout the alert stays until dismissed, and
					// setCurrent(alert, canvas) then shows the started canvas.
					alert.setTimeout(Alert.FOREVER);
					canvas.loadCity();
					canvas.start();
					display.setCurrent(alert, canvas);

					if (worldTime.initialSetup)
					{
						worldTime.initialSetup = false;

						// allow user to return back to this form again
						this.addCommand(backCommand);
					}
				}
			}
			catch (Throwable t)
			{	
				worldTime.handleError(t);
			}
		}
	}
	
	public void onCreated()
	{
		int cityIndex = worldTime.getSettings().cityIndex;
		int row;
		
		// select the group that contains the local city
		for (row = 0; row < ZoneData.groupNames.length; row++)
		{
			// groupStart needs one entry past the last group, because row + 1 is read for every
			// row.
			if (cityIndex < ZoneData.groupStart[row + 1])
			{
				break;
			}
		}
		setSelectedIndex(row, true);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("garrara.a.c");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
