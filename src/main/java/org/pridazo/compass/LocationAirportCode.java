/*
 * Text box where the user types an airport code for a Location. OK checks the length, then either
 * starts an airport search that fills that Location or shows an error alert. Cancel returns to
 * returnTo without changes.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import multime.MultiME;

public class LocationAirportCode extends TextBox implements CommandListener
          {

  static
    {
    MultiME.classLoaded("org.pridazo.compass.LocationAirportCode");
    }
  public LocationAirportCode(Location newLocation, Displayable newReturnTo)
    {
    // Input is capped at 4 characters, the longest code accepted below.
    super("Search Airport", "", 4, TextField.ANY);
    location=newLocation;
    returnTo=newReturnTo;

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
    if (command==okCommand)
      {
      // Ensure 3 or 4 letter code entered
      String code=getString().toUpperCase();
      // The text is upper-cased first, so "lhr" becomes "LHR" and passes; "LH" or empty text fails
      // and shows the alert.
      if (code.length()==3||code.length()==4)
        Compass.display(new LocationAirportSearch(returnTo, location, code));
      else
        {
        Alert alert=new Alert("Airport Code");
        // FOREVER keeps the alert up until it is dismissed; it is shown with this box as the next
        // screen, so the user can try again.
        alert.setTimeout(Alert.FOREVER);
        alert.setType(AlertType.ERROR);
        alert.setString("Please enter the 3 or 4 letter code for the nearest airport. "
                       +"For example, enter LHR for London Heathrow. "
                       +"This code normally appears on luggage tags.");
        Compass.display(alert, this);
        }
      return;
      }
    if (command==cancelCommand)
      {
      Compass.display(returnTo);
      return;
      }
    }

  private Location location;
  private Displayable returnTo;
  private Command okCommand;
  private Command cancelCommand;

    public static void staticClinitSuperClone()
    {
    MultiME.classLoaded("org.pridazo.compass.LocationAirportCode");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

  }
