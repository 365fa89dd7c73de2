/*
 * Asks for the numeric password and, when it equals record 1 of the "password" record store, opens
 * the ImageMenu for the same MIDlet. Back returns to the MIDlet's main panel, and a mismatch
 * leaves the prompt open with a popup.
 */
package unnamed;

import ilock.Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class PasswordPromptScreen implements CommandHandler
{
    private Command backCommand, selectCommand;
    private MenuItem passwordField;
    private Main midlet;
    private ListPanel form;

    public PasswordPromptScreen(Main midlet)
    {
        this.midlet = midlet;
    }

    public final void show()
    {
        form = new ListPanel();
        form.setTitle("Enter Password");
        backCommand = new Command("Back", Command.EXIT, 1);
        form.setCommand(backCommand);
        // The BACK-typed Select command submits the entry, while the EXIT-typed Back command above
        // leaves.
        selectCommand = new Command("Select", Command.BACK, 1);
        form.setCommand(selectCommand);
        form.listener = this;
        passwordField = new MenuItem();
        passwordField.setBoxed(true);
        passwordField.setLabel("Enter Password", DisplayManager.defaultFont, new Integer(DisplayManager.getInstance(null).getWidth() / 2), 0);
        // numeric password input
        passwordField.inputMode = TextField.PASSWORD | TextField.NUMERIC;
        passwordField.maxLength = 5;
        form.addItem(passwordField);
        DisplayManager.getInstance(null).show(form);
    }

    public final void commandAction(Command command, Item2 item)
    {
        if (command == backCommand)
        {
            DisplayManager.getInstance(null).show(midlet.mainPanel);
            return;
        }
        if (command == selectCommand)
            onSelect();
    }

    private void onSelect()
    {
        // Any failure to read the stored password counts as a mismatch, since checkPassword
        // returns false after catching it.
        if (!checkPassword())
        {
            form.showPopup("Password is Incorrect.", null);
            return;
        }
        new ImageMenu(midlet).showMenu(true);
    }

    private boolean checkPassword()
    {
        try
        {
            // With create set to false, a missing store throws instead of being created, so no
            // entry can match until a password has been stored.
            RecordStore db = MultiME.openRecordStore("password", false, "cs");
            // Decoded with the platform default encoding, the same one the change screen's
            // getBytes uses when storing.
            String password = new String(db.getRecord(1));
            db.closeRecordStore();
            return password.equals(passwordField.getText());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("cs");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

    static 
    {
        MultiME.classLoaded("cs");
    }
}
