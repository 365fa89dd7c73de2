/*
 * Lists the airports that share a searched code. When the user picks one, it reruns
 * LocationAirportSearch with the chosen string so the search fills the same Location. Cancel
 * returns to returnTo and leaves the Location unchanged.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import multime.MultiME;

public class LocationAirportChoose extends List implements CommandListener
          {

  static
    {
    MultiME.classLoaded("org.pridazo.compass.LocationAirportChoose");
    }
  public LocationAirportChoose(Displayable newReturnTo, Location newLocation, String[] matches)
    {
    // The search's match strings become the rows, in the order given.
    super("Search Airport", List.IMPLICIT, matches, null);
    returnTo=newReturnTo;
    location=newLocation;

    // Commands and listener
    okCommand=new Command("OK", Command.OK, 0);
    addCommand(okCommand);
    cancelCommand=new Command("Cancel", Command.CANCEL, 0);
    addCommand(cancelCommand);
    setCommandListener(this);
    }

  public void commandAction(Command command, Displayable displayable)
    {
    if (MultiME.previewCommandAction(this, command, displayable))
      return;
    // the select key on this implicit list chooses as OK does
    if (command==okCommand || command==List.SELECT_COMMAND)
      {
      // The whole row text becomes the new search code.
      String selected=getString(getSelectedIndex());
      // returnTo and location pass through unchanged, so the search writes into the caller's
      // Location and returns to the screen the first search would have.
      Compass.display(new LocationAirportSearch(returnTo, location, selected));
      return;
      }
    if (command==cancelCommand)
      {
      Compass.display(returnTo);
      return;
      }
    }

  private Command okCommand;
  private Command cancelCommand;
  private Displayable returnTo;
  private Location location;

    public static void staticClinitSuperClone()
    {
    MultiME.classLoaded("org.pridazo.compass.LocationAirportChoose");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

  }
