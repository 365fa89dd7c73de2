/*
 * Works out civil, nautical and astronomical twilight begin and end times for the preferred
 * location and shows them on an info screen. The constructor opens a progress screen and starts
 * it, and run does the work. run adds one block per twilight kind through addTwilightInfo and
 * displays the result only if the progress screen is still shown.
 */
package org.pridazo.compass;

import java.util.Date;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import multime.MultiME;

import org.pridazo.astro.RiseSetTime;

public class InfoTwilight extends Progress
          {

  static
    {
    MultiME.classLoaded("org.pridazo.compass.InfoTwilight");
    }
  public InfoTwilight(Displayable newReturnTo)
    {
    super("Twilight", newReturnTo);
    returnTo = newReturnTo;
    // Called last so that returnTo is already set when run reads it.
    start();
    }

  public void run()
    {
    Date now = Compass.getDate();
    SunMoonPosition sunMoon = new SunMoonPosition(now);
    sunMoon.getSunPosition();
    Location loc = Compass.getPreferences().getLocation();

    // Twilight info
    InfoDisplay info = new InfoDisplay("Twilight", returnTo);
    // The integer passed with each title selects the twilight kind for RiseSetTime; the title only
    // labels the block.
    addTwilightInfo(info, "Civil", 2, loc, now);
    addTwilightInfo(info, "Nautical", 3, loc, now);
    addTwilightInfo(info, "Astronomical", 4, loc, now);

    // Display summary info
    if (isShown())
      Compass.display(info);
    }

  private static void addTwilightInfo(InfoDisplay info, String title,
                                      int twilightType, Location loc,
                                      Date when)
    {
    RiseSetTime rst = new RiseSetTime(twilightType,
                                      loc.getGmt(when),
                                      loc.getDstOffset(when),
                                      loc.getEarthPosition());
    // Each block is a header, a Begin row, an End row and a blank spacer; the trailing newlines
    // put each item on its own line.
    info.append(new StringItem(title+" Twilight", " \n"));
    info.append(new StringItem("Begin:", Compass.getTime(rst.getRiseTime())+"\n"));
    info.append(new StringItem("End:", Compass.getTime(rst.getSetTime())+"\n"));
    info.append(new StringItem(null, " \n"));
    }

  private Displayable returnTo;

    public static void staticClinitSuperClone()
    {
    MultiME.classLoaded("org.pridazo.compass.InfoTwilight");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

  }
