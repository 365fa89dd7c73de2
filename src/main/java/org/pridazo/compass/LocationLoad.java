/*
 * Lists saved locations, one per record store except the preferences store, sorted by name. The
 * user can load one into the preferences as the current location or the destination, or delete its
 * store. Load rebuilds a Location from the store, saves the preferences, asks for a refresh and
 * shows afterLoad; Delete and Cancel go to returnTo.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStoreException;

import multime.MultiME;

public class LocationLoad extends List implements CommandListener
          {

  static
    {
    MultiME.classLoaded("org.pridazo.compass.LocationLoad");
    }
  public LocationLoad(boolean changeDestination, Displayable newReturnTo, Displayable newAfterLoad)
    {
    super("Load", List.IMPLICIT);
    toDestination=changeDestination;
    returnTo=newReturnTo;
    afterLoad=newAfterLoad;

    // Get record stores
    String[] stores=MultiME.listRecordStores("org.pridazo.compass.LocationLoad");
    if (stores!=null)
      {
      for (int i=0; i<stores.length; i++)
        {
        // Ignore preferences rms
        if (0==stores[i].compareTo("preferences"))
          continue;

        // Insert in alphanumeric order
        int j=0;
        // Insertion sort by String.compareTo, which compares character codes, so "Zurich" lands
        // before "home", and equal names go after existing ones. For stores b, a, c: b goes in at
        // 0, a stops at j=0 and goes first, and c runs to the end.
        while (j<size() && stores[i].compareTo(getString(j))>=0)
          j++;
        insert(j, stores[i], null);
        }
      }

    // Commands
    if (size()==0)
      {
      // No locations found
      append("[none]", null);
      // With no real entries a "[none]" placeholder is shown and Load and Delete are not added, so
      // the null checks in commandAction keep the placeholder from being loaded or deleted.
      loadCommand=deleteCommand=null;
      }
    else
      {
      loadCommand=new Command("Load", Command.OK, 0);
      addCommand(loadCommand);
      deleteCommand=new Command("Delete", Command.SCREEN, 1);
      addCommand(deleteCommand);
      }
    cancelCommand=new Command("Cancel", Command.CANCEL, 0);
    addCommand(cancelCommand);

    // Set listener
    setCommandListener(this);
    }

  public void commandAction(Command cmd, Displayable disp)
    {
    if (MultiME.previewCommandAction(this, cmd, disp))
      return;

    String selected=getString(getSelectedIndex());

    if (loadCommand!=null && (cmd==SELECT_COMMAND||cmd==loadCommand))
      {
      // Load selected data into current location
      Location loc=new Location(selected);
      Preferences prefs=Compass.getPreferences();
      if (toDestination)
        prefs.setDestination(loc);
      else
        prefs.setLocation(loc);
      prefs.save();

      // Continue
      Compass.setRefresh(true);
      Compass.display(afterLoad);
      return;
      }

    if (deleteCommand!=null && cmd==deleteCommand)
      {
      // Delete record store
      try
        {
        MultiME.deleteRecordStore(selected, "org.pridazo.compass.LocationLoad");
        }
      catch (RecordStoreException e)
        {
        Compass.display(e);
        return;
        }
      // The list is not rebuilt after a delete; control goes to returnTo with a short message.
      Compass.display("Deleted \""+selected+"\".",
                             3, returnTo);
      return;
      }

    if (cmd==cancelCommand)
      {
      Compass.display(returnTo);
      return;
      }
    }

  private boolean toDestination;
  private Displayable returnTo;
  private Displayable afterLoad;
  private Command loadCommand;
  private Command deleteCommand;
  private Command cancelCommand;

    public static void staticClinitSuperClone()
    {
    MultiME.classLoaded("org.pridazo.compass.LocationLoad");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

  }
