/*
 * Map screen for picking the current location or, when built for it, the destination. It edits a
 * copy of the stored Location. Panning changes the copy's coordinates through refresh, showNotify
 * moves the map back to those coordinates whenever the screen reappears, and OK passes the copy on
 * to a time zone screen. Load, Airport and Religious open screens that write either to the
 * preferences or into the same copy, so the map sees their changes on return. Clear removes the
 * stored value outright.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;
import multime.misc.PublicKeys;

public class LocationMap extends MapCanvas implements CommandListener, PublicKeys
          {

  static
    {
    MultiME.classLoaded("org.pridazo.compass.LocationMap");
    }
  public LocationMap(Displayable newReturnTo, boolean setDestination)
    {
    super();
    returnTo=newReturnTo;
    destination=setDestination;

    // Get location
    Location loc;
    if (destination)
      loc=Compass.getPreferences().getDestination();
    else
      loc=Compass.getPreferences().getLocation();
    // Working on a copy means Cancel leaves the preferences untouched; with nothing stored, a
    // blank Location is used.
    if (loc==null)
      location=new Location();
    else
      location=new Location(loc);

    // Commands
    loadCommand=new Command("Load", Command.SCREEN, 1);
    addCommand(loadCommand);
    airportCommand=new Command("Airport", Command.SCREEN, 1);
    addCommand(airportCommand);
    zoomInCommand=new Command("Zoom +", Command.SCREEN, 1);
    addCommand(zoomInCommand);
    zoomOutCommand=new Command("Zoom -", Command.SCREEN, 1);
    addCommand(zoomOutCommand);
    clearCommand=new Command("Clear", Command.SCREEN, 1);
    addCommand(clearCommand);
    // religiousCommand stays null unless this is a destination map.
    if (destination)
      {
      // Add religious command to set destination
      religiousCommand=new Command("Religious", Command.SCREEN, 1);
      addCommand(religiousCommand);
      }
    okCommand=new Command("OK", Command.OK, 0);
    addCommand(okCommand);
    cancelCommand=new Command("Cancel", Command.CANCEL, 0);
    addCommand(cancelCommand);

    // Listener
    setCommandListener(this);
    }

  public final void paint(Graphics g)
    {
    super.paint(g);
    // The name is drawn in black at the top left; a null name, as after moving the map, draws
    // nothing.
    if (location.Name!=null)
      {
      g.setColor(0x00, 0x00, 0x00);
      g.drawString(location.Name, 0, 0, Graphics.TOP|Graphics.LEFT);
      }
    }

  public final void refresh()
    {
    // Discard name, airport and time zone if location changed
    short newLatMinutes=(short)getLatitude().Mul(60).toLong();
    short newLongMinutes=(short)getLongitude().Mul(60).toLong();
    // Because whole minutes are compared, moves smaller than a minute keep the name, airport code
    // and time zone.
    if (newLatMinutes!=location.LatMinutes||
        newLongMinutes!=location.LongMinutes)
      {
      location.Name=null;
      location.AirportCode=null;
      location.timeZone=null;

      // Set new lat/long
      location.LatMinutes=newLatMinutes;
      location.LongMinutes=newLongMinutes;
      }

    // Call superclass
    super.refresh();
    }

  public final void select()
    {
    // Need to get time zone for this location
    Compass.display("Please select the time zone for this location.",
                    5, new LocationTimeZone(location, destination, returnTo));
    }

  public void commandAction(Command command, Displayable displayable)
    {
    if (MultiME.previewCommandAction(this, command, displayable))
      return;
    if (command==loadCommand)
      {
      // The load screen comes back here on Cancel and Delete. After a load it goes straight to
      // this map's returnTo, since the preferences are already saved by then.
      Compass.display(new LocationLoad(destination, this, returnTo));
      return;
      }
    if (command==airportCommand)
      {
      // The code box gets this map as its return screen, so a successful search writes into
      // location and showNotify then recentres the map on it.
      Compass.display( "Please enter the 3 or 4 letter code for the "
                      +"nearest airport. For example, enter LHR for London "
                      +"Heathrow. This code normally appears on luggage tags.",
                      new LocationAirportCode(location, this));
      return;
      }
    if (command==okCommand)
      {
      select();
      return;
      }
    if (command==cancelCommand)
      {
      Compass.display(returnTo);
      return;
      }
    if (command==zoomInCommand)
      {
      zoomIn();
      return;
      }
    if (command==zoomOutCommand)
      {
      zoomOut();
      return;
      }
    if (command==clearCommand)
      {
      // Clear location/destination
      Preferences prefs=Compass.getPreferences();
      // Clear saves null at once and skips the time zone step.
      if (destination)
        prefs.setDestination(null);
      else
        prefs.setLocation(null);
      prefs.save();

      // Continue
      Compass.setRefresh(true);
      Compass.display(returnTo);
      return;
      }
    // The destination check limits this branch to maps that created the command.
    if (destination && command==religiousCommand)
      {
      Compass.display(new LocationReligious(this, returnTo));
      return;
      }
    }

  public final void showNotify()
    {
    super.showNotify();
    // Stored minutes are turned back into degrees, e.g. 3090 / 60 = 51.5.
    setLatitude(new henson.midp.Float(location.LatMinutes).Div(60));
    setLongitude(new henson.midp.Float(location.LongMinutes).Div(60));
    }

  private Location location;
  private Displayable returnTo;
  private boolean destination;
  private Command loadCommand;
  private Command airportCommand;
  private Command zoomInCommand;
  private Command zoomOutCommand;
  private Command religiousCommand;
  private Command clearCommand;
  private Command okCommand;
  private Command cancelCommand;

    public static void staticClinitSuperClone()
    {
    MultiME.classLoaded("org.pridazo.compass.LocationMap");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

    public void keyPressed(int keyCode)
    {
    // Key events go to MultiME.globalKeyPressed instead of straight to MapCanvas; the __ methods
    // below reach the superclass handlers.
    MultiME.globalKeyPressed(this, keyCode);
    }

    public void __keyPressed(int keyCode)
    {
    super.__keyPressed(keyCode);
    }

    public void keyRepeated(int keyCode)
    {
    MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode)
    {
    super.__keyRepeated(keyCode);
    }

    public void keyReleased(int keyCode)
    {
    MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode)
    {
    super.__keyReleased(keyCode);
    }

  }
