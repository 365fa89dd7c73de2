/*
 * Runs as a MultiME-hosted MIDlet that loads a theme, shows a full-screen four-entry menu and
 * sends its Select command to the image, password, upgrade-code or help screen. startApp builds
 * the panel and registers this object as its listener, so commandAction relies on startApp having
 * already set mainPanel and both commands. On first run it seeds an "upgrade" record store with
 * "NOT UPGRADED". A static instance field exposes the running object until the cleaning routine
 * clears it.
 */
package ilock;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

import unnamed.CommandHandler;
import unnamed.Item2;
import unnamed.UpgradeCodeForm;
import unnamed.ImageMenu;
import unnamed.HelpScreen;
import unnamed.MenuItem;
import unnamed.ListPanel;
import unnamed.PasswordPromptScreen;
import unnamed.DisplayManager;
import unnamed.PasswordMenu;
import unnamed.ThemeLoader;

public class Main extends FakeMIDlet implements CommandHandler {

    private DisplayManager screenManager;
    private Command selectCommand;
    private Command exitCommand;
    public ListPanel mainPanel;
    private Vector menuItems = new Vector();
    /**
     * Set by the constructor and reset to null by staticSuperCleaningRoutine.
     */
    public static Main instance;

    static {
        
        // Reports this class to MultiME by name; staticClinitSuperClone repeats the same call.
        MultiME.classLoaded("ilock.Main");
    }

    public Main() {
        instance = this;
    }

    public void startApp() {
        Hashtable hashtable = new Hashtable();
        hashtable.put("firetheme", "theme.png");
        ThemeLoader.load(hashtable, 10, null);
        
        screenManager = DisplayManager.getInstance(FakeDisplay.getDisplay(this));
        screenManager.setFullScreenMode(true);
        
        mainPanel = buildMenu();
        
        screenManager.show(mainPanel);
        
        // Create the "upgrade" record store on first run
        try {
            // Opening with create set to false throws when the store is absent, which sends
            // control to the catch that creates and fills it. A failure while creating is silently
            // dropped, and the first exception's trace is printed even on a normal first run.
            MultiME.openRecordStore("upgrade", false, "ilock.Main").closeRecordStore();
        } catch (Exception e) {
            try {
                RecordStore store = MultiME.openRecordStore("upgrade", true, "ilock.Main");
                store.addRecord("NOT UPGRADED".getBytes(), 0, "NOT UPGRADED".getBytes().length);
                store.closeRecordStore();
            } catch (Exception ignored) {
            }
            e.printStackTrace();
        }
    }

    public void pauseApp() {
        // Pausing ends the application instead of suspending it.
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
        screenManager.shutdown();

    }

    private ListPanel buildMenu() {
        ListPanel panel = new ListPanel();
        panel.setTitle("iLock");

        exitCommand = new Command("Exit", Command.EXIT, 1);

        panel.setCommand(exitCommand);

        // commandAction tells the commands apart by reference, so the BACK type does not affect
        // dispatch.
        selectCommand = new Command("Select", Command.BACK, 1);

        panel.setCommand(selectCommand);

        panel.listener = this;

        MenuItem images = new MenuItem("Images");
        images.contentAlign = 0;
        images.addCommand(selectCommand);

        panel.addItem(images);
        // The order in which items are added to menuItems fixes the switch indexes: Images 0,
        // Password 1, Enter Code 2, Help 3.
        menuItems.addElement(images);

        MenuItem password = new MenuItem("Password");
        password.contentAlign = 0;
        password.addCommand(selectCommand);

        panel.addItem(password);
        menuItems.addElement(password);

        MenuItem enterCode = new MenuItem("Enter Code");
        enterCode.contentAlign = 0;
        enterCode.addCommand(selectCommand);

        panel.addItem(enterCode);
        menuItems.addElement(enterCode);

        MenuItem help = new MenuItem("Help");
        help.contentAlign = 0;
        help.addCommand(selectCommand);

        panel.addItem(help);
        menuItems.addElement(help);

        return panel;
    }

    public void commandAction(Command command, Item2 item) {
        if (command == exitCommand) {
            notifyDestroyed();
        } else if (command == selectCommand) {

            // If no item reports selected, selected stays 0 and the first case runs.
            int selected = 0;
            // The loop bound comes from the panel but indexes menuItems, which holds the same four
            // items in the same order. The first selected item wins.
            for (int i = 0; i < mainPanel.getItemCount(); i++) {
                if (((Item2) menuItems.elementAt(i)).selected) {
                    selected = i;
                    break;
                }
            }

            switch (selected) {
                case 0:
                    // Only the image entry is gated by a password prompt, and only when a stored
                    // password exists.
                    if (hasPassword()) {
                        new PasswordPromptScreen(this).show();
                    } else {
                        new ImageMenu(this).showMenu(false);
                        MultiME.out.println("no password found");
                    }

                    break;
                case 1:
                    new PasswordMenu(this).show();
                    break;
                case 2:
                    UpgradeCodeForm enterCodeIntroPanel;

                    (enterCodeIntroPanel = new UpgradeCodeForm(this)).show();
                    break;
                case 3:
                    new HelpScreen(this).showHelp();
                    break;
            }

        }

    }

    /**
     * Tests only whether the "password" store exists, not what it holds. Any exception when
     * opening it counts as no password.
     */
    private static boolean hasPassword() {
        boolean hasPassword;
        try {
            MultiME.openRecordStore("password", false, "ilock.Main").closeRecordStore();
            hasPassword = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            hasPassword = false;
        }
        return hasPassword;
    }

    public static Main getInstance() {
        return instance;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ilock.Main");
    }
      /**
       * After this call, getInstance returns null until a new Main is constructed.
       */
      public static void staticSuperCleaningRoutine() {
        instance = null;
    }

}
