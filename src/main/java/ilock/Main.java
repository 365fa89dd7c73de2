package ilock;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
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
    public static Main instance;

    static {
        
        MultiME.classLoaded("ilock.Main");
    }

    public Main() {
        // The latest constructed instance replaces any earlier one in the static field.
        instance = this;
    }

    public void startApp() {
        Hashtable hashtable;
        (hashtable = new Hashtable()).put("firetheme", "theme.png");
        ThemeLoader.load(hashtable, 10, null);
        
        screenManager = DisplayManager.getInstance(FakeDisplay.getDisplay(this));
        ((Canvas) screenManager).setFullScreenMode(true);
        
        mainPanel = buildMenu();
        
        // The menu is shown before the record store check, so a slow or failing store does not
        // delay the first screen.
        screenManager.show(mainPanel);
        
        // Create the "upgrade" record store on first run
        try {
            // Opening with create set to false throws when the store does not exist, which is how
            // a first run is detected.
            MultiME.openRecordStore("upgrade", false, "ilock.Main").closeRecordStore();
        } catch (Exception e) {
            try {
                // The store gets a single record holding the "NOT UPGRADED" bytes; any failure
                // while writing it is swallowed.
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

    public void destroyApp(boolean arg0) {
        screenManager.shutdown();

    }

    private ListPanel buildMenu() {
        ListPanel panel;

        (panel = new ListPanel()).setTitle("iLock");

        exitCommand = new Command("Exit", Command.EXIT, 1);

        panel.setCommand(exitCommand);

        selectCommand = new Command("Select", Command.BACK, 1);

        panel.setCommand(selectCommand);

        panel.listener = (CommandHandler) ((this));

        MenuItem images = new MenuItem("Images");
        Item2 item1 = images;
        images.contentAlign = 0;
        item1.addCommand(selectCommand);

        panel.addItem(item1);
        menuItems.addElement(item1);

        MenuItem password = new MenuItem("Password");
        Item2 item2 = password;
        password.contentAlign = 0;
        item2.addCommand(selectCommand);

        panel.addItem(item2);
        menuItems.addElement(item2);

        MenuItem enterCode = new MenuItem("Enter Code");
        Item2 item3 = enterCode;
        enterCode.contentAlign = 0;
        item3.addCommand(selectCommand);

        panel.addItem(item3);
        menuItems.addElement(item3);

        MenuItem help = new MenuItem("Help");
        Item2 item4 = help;
        help.contentAlign = 0;
        item4.addCommand(selectCommand);

        panel.addItem(item4);
        menuItems.addElement(item4);

        return panel;
    }

    public void commandAction(Command command, Item2 item) {
        // Commands are compared by identity, so only the Command objects created in buildMenu
        // match.
        if (command == exitCommand) {
            notifyDestroyed();
        } else if (command == selectCommand) {

            // If no item reports selected, i stays 0 and the first case runs.
            int i = 0;
            // The loop is bounded by the panel's item count but indexes menuItems, so both must be
            // filled together and in the same order.
            for (int i2 = 0; i2 < mainPanel.getItemCount(); i2++) {
                if (((Item2) menuItems.elementAt(i2)).selected) {
                    i = i2;
                    break;
                }
            }

            // The switch acts on the position in menuItems, not on the item's label, so reordering
            // the addElement calls in buildMenu changes which panel each entry opens.
            switch (i) {
                case 0:
                    boolean passwordExists;
                    if (passwordExists = hasPassword()) {
                        PasswordPromptScreen pwPanel;

                        (pwPanel = new PasswordPromptScreen(this)).show();
                    } else {
                        ImageMenu getPassPanel;

                        (getPassPanel = new ImageMenu(this)).showMenu(false);
                        MultiME.out.println("no password found");
                    }

                    break;
                case 1:
                    PasswordMenu storeImagePanel;

                    (storeImagePanel = new PasswordMenu(this)).show();
                    break;
                case 2:
                    UpgradeCodeForm enterCodeIntroPanel;

                    (enterCodeIntroPanel = new UpgradeCodeForm(this)).show();
                    break;
                case 3:
                    HelpScreen infoPanel;

                    (infoPanel = new HelpScreen(this)).showHelp();
                    break;
            }

        }

    }

    private static boolean hasPassword() {
        boolean hasPassword;
        try {
            // The password store's existence alone counts as a password; its records are never
            // read here.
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
      public static void staticSuperCleaningRoutine() {
        // Clearing the static reference lets the instance be collected; getInstance returns null
        // afterwards.
        instance = null;
    }

}
