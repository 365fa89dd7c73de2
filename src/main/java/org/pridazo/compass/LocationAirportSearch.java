/*
 * Looks up an airport code and applies the outcome to a shared Location. AirportCode.find returns
 * null for an unknown code, an EarthPosition for one match, or a String array for several. One
 * match writes the coordinates and returns to returnTo, several lead to LocationAirportChoose, and
 * none gives an error alert. Results are dropped if the progress screen is no longer shown.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import multime.MultiME;

import org.pridazo.astro.EarthPosition;

public class LocationAirportSearch extends Progress
          {

  static
    {
    MultiME.classLoaded("org.pridazo.compass.LocationAirportSearch");
    }
  public LocationAirportSearch(Displayable newReturnTo, Location newLocation, String newAirportCode)
    {
    super("Airport Search", newReturnTo);
    returnTo=newReturnTo;
    location=newLocation;
    airportCode=newAirportCode;
    // Started last, after the fields that run reads are set.
    start();
    }

  public void run()
    {
    // Search airport database
    Object result=AirportCode.find(this, airportCode);

    // Make sure user has not cancelled search
    if (!isShown())
      return;

    if (result==null)
      {
      // Airport code not found
      Alert alert=new Alert("Airport not found");
      alert.setTimeout(Alert.FOREVER);
      alert.setType(AlertType.ERROR);
      String msg="";
      // An empty code gets only the general instructions, without the not-found sentence.
      if (airportCode.length()>0)
        msg="The airport code \""+airportCode+"\" was not found. ";
      msg+=        "Please enter the 3 or 4 letter code for the nearest airport. "
                   +"For example, enter LHR for London Heathrow. "
                   +"This code normally appears on luggage tags.";
      alert.setString(msg);
      Compass.display(alert, returnTo);
      return;
      }

    if (result instanceof EarthPosition)
      {
      // Airport code found, and is unique
      EarthPosition pos=(EarthPosition)result;
      // Name becomes empty rather than null; Location.save writes it as an empty string, and
      // loading turns that back into null.
      location.Name="";
      location.AirportCode=airportCode;
      // Total minutes are cast to short to match the Location fields.
      location.LatMinutes=(short)pos.latTotalMinutes();
      location.LongMinutes=(short)pos.longTotalMinutes();

      // Continue
      Compass.display(returnTo);
      return;
      }

    if (result instanceof String[])
      {
      // Airport code not unique, let user choose between them
      String[] matches=(String[])result;
      Alert alert=new Alert("Multiple Airports");
      alert.setTimeout(Alert.FOREVER);
      alert.setType(AlertType.ERROR);
      alert.setString("Multiple airports use the 3-letter code \""
                     +airportCode+"\". "
                     +"Please select the 4-letter code that uniquely identifies the correct airport.");
      // The choice list gets the same returnTo and location, so a picked code repeats this search
      // against the same object.
      Compass.display(alert, new LocationAirportChoose(returnTo, location, matches));
      return;
      }
    }

  private Displayable returnTo;
  private Location location;
  private String airportCode;

    public static void staticClinitSuperClone()
    {
    MultiME.classLoaded("org.pridazo.compass.LocationAirportSearch");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

  }
