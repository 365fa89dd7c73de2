/*
 * Text box that names a Location and saves it under that name. The name is also the record store
 * name used by Location.save, so saving under an existing name overwrites that store's record.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import multime.MultiME;

public class LocationSaveName extends TextBox implements CommandListener
          {

  static
    {
    MultiME.classLoaded("org.pridazo.compass.LocationSaveName");
    }
  public LocationSaveName(Location newLocation, Displayable newReturnTo)
    {
    // Starts empty; an existing non-empty name is filled in below, so saving again keeps it by
    // default.
    super("Location Name", "", 15, TextField.ANY);
    location=newLocation;
    returnTo=newReturnTo;

    // Name field
    if (location.Name!=null && location.Name.length()>0)
      setString(location.Name);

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
    if (command==cancelCommand)
      {
      // User has cancelled operation
      Compass.display(returnTo);
      return;
      }

    if (command==okCommand )
      {
      // Set location name
      String locName=getString();
      // Surrounding spaces are trimmed, so " Home " is saved as "Home".
      locName=locName.trim();
      // A blank or all-space name does nothing, and the box stays shown.
      if (locName.length()>0)
        {
        location.Name=locName;
        // Location.save swallows its errors, so the screen returns either way.
        location.save();

        // Continue
        Compass.display(returnTo);
        }
      return;
      }
    }

  private Location location;
  private Displayable returnTo;
  private Command okCommand;
  private Command cancelCommand;

    public static void staticClinitSuperClone()
    {
    MultiME.classLoaded("org.pridazo.compass.LocationSaveName");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

  }
