/*
 * Lets the user pick a zone group, then a city in it, and centers the world map on that city. Two
 * lists share one listener: this group list and cityList, which is rebuilt for each group, and
 * display.getCurrent() tells which one is showing. Back from cityList returns to the groups, and
 * Back from the groups starts and shows the map canvas.
 */
package garrara.worldclock;

import garrara.WorldTime;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import multime.FakeDisplay;
import multime.MultiME;

public class FindCityScreen extends CityListScreen
{
	private List cityList;
	private ChoiceGroup choiceGroup;

	static
	{
		MultiME.classLoaded("garrara.a.d");
	}
	
	public FindCityScreen(WorldTime worldTime)
	{
		super("Find City", worldTime);
	}

	public void commandAction(Command c, Displayable d)
	{
		// A command is handled here only when MultiME.previewCommandAction returns false, and any
		// Throwable goes to worldTime.handleError.
		if (!MultiME.previewCommandAction(this, c, d))
		{
			try
			{
				FakeDisplay display = worldTime.getDisplay();
				WorldMapCanvas canvas = worldTime.getMapCanvas();
	
				if (c == backCommand)
				{
					if (display.getCurrent() == cityList)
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
					if (display.getCurrent() == this)
					{
						int row = getSelectedIndex();
						int base = ZoneData.groupStart[row];
						// groupStart holds each group's first city index, so the next entry bounds
						// the group: with groupStart[1] = 5 and groupStart[2] = 12, row 1 lists
						// cities 5 to 11.
						int count = ZoneData.groupStart[row + 1] - base;
	
						cityList = new List("Find City", List.IMPLICIT);
						for (int i = 0; i < count; i++)
						{
							cityList.append(ZoneData.cityNames[i + base], null);
						}
						cityList.addCommand(backCommand);
						cityList.setCommandListener(this);
						display.setCurrent(cityList);
					}
					else
					{
						// row is still the group highlighted on this screen, and position is the
						// city's place within that group.
						int row = getSelectedIndex();
						int base = ZoneData.groupStart[row];
						int position = cityList.getSelectedIndex();
						int selectedCity = position + base;
	
						// select highlighted city and go back to map
						canvas.centerOn(ZoneData.mapXOf(selectedCity), ZoneData.mapYs[selectedCity]);
						canvas.loadCity();
						canvas.start();
						display.setCurrent(canvas);
					}
				}
			}
			catch (Throwable t)
			{
				worldTime.handleError(t);
			}
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("garrara.a.d");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
