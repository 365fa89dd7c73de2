/*
 * Handles removal of a stored password. show builds a ListPanel with one masked entry field and
 * two commands, and registers this object as its listener so that commandAction receives the
 * softkey presses. Remove checks the entry against record 1 of the "password" record store and, on
 * a match, deletes that store. Back goes to the main panel once a removal has succeeded, and to
 * the menu's form otherwise. show must run before any command arrives, as it creates the panel,
 * the commands and the field.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class PasswordRemover implements CommandHandler
{
	static
	{
		MultiME.classLoaded("cd");
	}
    private PasswordMenu menu;
    private ListPanel passwordScreen;
    private Command removeCommand;
    private Command backCommand;
    private MenuItem passwordField;
    /**
     * Set after a successful removal and decides where Back leads.
     */
    private boolean removed;

    public PasswordRemover(PasswordMenu menu)
    {
        removed = false;
        this.menu = menu;
    }

    public final void show()
    {
        passwordScreen = new ListPanel();
        passwordScreen.setTitle("Password");
        // A BACK-type command lands on the left softkey through setCommand.
        removeCommand = new Command("Remove", Command.BACK, 1);
        passwordScreen.setCommand(removeCommand);
        // An EXIT-type command takes setCommand's default branch, so Back sits on the right
        // softkey.
        backCommand = new Command("Back", Command.EXIT, 1);
        passwordScreen.setCommand(backCommand);
        passwordScreen.listener = this;
        passwordField = new MenuItem();
        passwordField.setBoxed(true);
        passwordField.setLabel("Enter Password", DisplayManager.defaultFont, new Integer(DisplayManager.getInstance(null).getWidth() / 2), 0);
        // A password-masked numeric field of at most 5 characters.
        passwordField.inputMode = TextField.PASSWORD | TextField.NUMERIC;
        passwordField.maxLength = 5;
        passwordScreen.addItem(passwordField);
        DisplayManager.getInstance(null).show(passwordScreen);
    }

    public final void commandAction(Command c, Item2 item)
    {
        if(c == removeCommand)
            attemptRemove();
        else
        if(c == backCommand)
        {
            if(removed)
                DisplayManager.getInstance(null).show(menu.app.mainPanel);
            else
                DisplayManager.getInstance(null).show(menu.form);
        }
    }

    private void attemptRemove()
    {
        // A blank entry is rejected before the record store is opened.
        if(passwordField.getText().equals(""))
            passwordScreen.showPopup("Password is blank.", null);
        else
        if(!checkPassword())
            passwordScreen.showPopup("Password is Incorrect.", null);
        else
            removePassword();
    }

    private boolean checkPassword()
    {
        try
        {
            RecordStore store = MultiME.openRecordStore("password", false, "cd");
            // The record bytes are turned into a String with the platform's default encoding.
            String password = new String(store.getRecord(1));
            store.closeRecordStore();
            return password.equals(passwordField.getText());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    private void removePassword()
    {
        try
        {
            MultiME.deleteRecordStore("password", "cd");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            passwordScreen.showPopup("Unexpected Error occurred while removing password. Please try again.", null);
            return;
        }
        passwordScreen.showPopup("Password removed.", null);
        // Only Back is left afterwards, so Remove cannot be pressed a second time.
        passwordScreen.clearCommands();
        passwordScreen.setCommand(backCommand);
        removed = true;
    }

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("cd");
	}
	public static void staticSuperCleaningRoutine()
	{
	}
}
