/*
 * Offers a fixed list of religious sites. On OK or select it stores the chosen site as the
 * destination in the preferences, saves them, asks for a refresh and shows afterSelect. Cancel
 * shows returnTo instead.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import multime.MultiME;

public class LocationReligious extends List implements CommandListener
          {

  static
    {
    MultiME.classLoaded("org.pridazo.compass.LocationReligious");
    // The order must match the switch cases in commandAction, where indexes 0, 1 and 2 map to
    // these names in turn.
    sites=new String[] {"Bahj\u00ed", "Jerusalem", "Mecca"};
    }

  public LocationReligious(Displayable newReturnTo, Displayable newAfterSelect)
    {
    super("Religious", List.IMPLICIT, sites, null);
    returnTo=newReturnTo;
    afterSelect=newAfterSelect;

    // Commands/listener
    okCommand=new Command("OK", Command.OK, 0);
    addCommand(okCommand);
    cancelCommand=new Command("Cancel", Command.CANCEL, 1);
    addCommand(cancelCommand);
    setCommandListener(this);
    }

  public void commandAction(Command command, Displayable disp)
    {
    if (MultiME.previewCommandAction(this, command, disp))
      return;
    if (command==SELECT_COMMAND || command==okCommand)
      {
      Location loc=null;
      // Coordinates are in minutes, e.g. 1285 / 60 is about 21.4 degrees; the three-argument
      // Location leaves no time zone and DST off.
      switch (getSelectedIndex())
        {
        case 0:
          loc=new Location("Bahj\u00ed", 1975, 2104);
          break;

        case 1:
          loc=new Location("Jerusalem", 1906, 2114);
          break;

        case 2:
          loc=new Location("Mecca", 1285, 2389);
          break;
        }

      // Set destination location
      if (loc!=null)
        {
        Preferences prefs=Compass.getPreferences();
        prefs.setDestination(loc);
        prefs.save();

        // Continue
        Compass.setRefresh(true);
        }
      // Reached even when no case matched and loc stayed null, which leaves the preferences as
      // they were.
      Compass.display(afterSelect);
      return;
      }
    if (command==cancelCommand)
      {
      Compass.display(returnTo);
      return;
      }
    }

  private Displayable returnTo;
  private Displayable afterSelect;

  private Command okCommand;
  private Command cancelCommand;

  private static String[] sites;

    public static void staticClinitSuperClone()
    {
    MultiME.classLoaded("org.pridazo.compass.LocationReligious");
    // Repeats the static initializer, including rebuilding sites.
    sites=new String[] {"Bahj\u00ed", "Jerusalem", "Mecca"};
    }

    public static void staticSuperCleaningRoutine()
    {
    }

  }
