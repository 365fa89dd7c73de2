/*
 * Builds a form for changing the numeric password kept as record 1 of the "password" record store.
 * The Edit command runs its checks in order: both fields non-empty, then the old entry equal to
 * the stored value, and only then is the stored record overwritten with the new entry. A
 * successful save leaves only Back on the form and sets the changed flag. That flag makes Back go
 * to the application's main panel instead of returning to the owning password menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class ChangePasswordScreen implements CommandHandler
{
    private PasswordMenu owner;
    private ListPanel form;
    private Command editCommand, backCommand;
    private MenuItem oldPasswordField, newPasswordField;
    /**
     * Set only after a successful save, and it decides where Back leads.
     */
    private boolean changed = false;

    public ChangePasswordScreen(PasswordMenu owner)
    {
        this.owner = owner;
    }

    public final void show()
    {
        form = new ListPanel();
        form.setTitle("Password");

        // This BACK-typed Edit command submits the change, while the EXIT-typed Back command below
        // leaves the screen.
        editCommand = new Command("Edit", Command.BACK, 1);
        form.setCommand(editCommand);
        backCommand = new Command("Back", Command.EXIT, 1);
        form.setCommand(backCommand);
        form.listener = this;

        oldPasswordField = new MenuItem();
        oldPasswordField.setBoxed(true);
        oldPasswordField.setLabel("Enter Old Password", DisplayManager.defaultFont, new Integer(DisplayManager.getInstance(null).getWidth() / 2), 0);
        // numeric password input
        oldPasswordField.inputMode = TextField.PASSWORD | TextField.NUMERIC;
        // At most five digits are accepted, the same limit the password prompt uses.
        oldPasswordField.maxLength = 5;
        form.addItem(oldPasswordField);

        newPasswordField = new MenuItem();
        newPasswordField.setBoxed(true);
        newPasswordField.setLabel("Enter New Password", DisplayManager.defaultFont, new Integer(DisplayManager.getInstance(null).getWidth() / 2), 0);
        // numeric password input
        newPasswordField.inputMode = TextField.PASSWORD | TextField.NUMERIC;
        newPasswordField.maxLength = 5;
        form.addItem(newPasswordField);

        DisplayManager.getInstance(null).show(form);
    }

    public final void commandAction(Command command, Item2 item)
    {
        if (command == editCommand)
        {
            submitPasswordChange();
            return;
        }
        if (command == backCommand)
        {
            if (changed)
                DisplayManager.getInstance(null).show(owner.app.mainPanel);
            else
                DisplayManager.getInstance(null).show(owner.form);
            return;
        }
    }

    private void submitPasswordChange()
    {

        // The blank checks come first, so the record store is only opened when both fields hold
        // text.
        if (oldPasswordField.getText().equals(""))
        {
            form.showPopup("Old Password is blank.", null);
            return;
        }
        if (newPasswordField.getText().equals(""))
        {
            form.showPopup("New Password is blank.", null);
            return;
        }
        if (!checkOldPassword())
        {
            form.showPopup("Old password is Incorrect.", null);
            return;
        }
        saveNewPassword();
    }

    private boolean checkOldPassword()
    {
        try
        {
            // With create set to false, a missing store throws. The catch below then returns
            // false, which is reported as an incorrect old password.
            RecordStore db = MultiME.openRecordStore("password", false, "cn");
            String password;
            try
            {
                // The record bytes become a String with the platform default encoding, the same
                // one getBytes uses when saving, so the comparison matches what was stored.
                password = new String(db.getRecord(1));
            }
            finally
            {
                // Closing in finally releases the store even if record 1 cannot be read.
                db.closeRecordStore();
            }
            return password.equals(oldPasswordField.getText());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    private void saveNewPassword()
    {
        try
        {
            // the old password is replaced in place, so it stays when the new one can't be written
            RecordStore db = MultiME.openRecordStore("password", false, "cn");
            try
            {
                db.setRecord(1, newPasswordField.getText().getBytes(), 0, newPasswordField.getText().getBytes().length);
            }
            finally
            {
                db.closeRecordStore();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On failure the form keeps its Edit command, so the user can retry.
            form.showPopup("Error saving password. Please try again.", null);
            return;
        }
        form.showPopup("Password changed.", null);
        // After success only Back remains, so the same entries cannot be submitted again.
        form.clearCommands();
        form.setCommand(backCommand);
        changed = true;
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("cn");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

    static 
    {
        MultiME.classLoaded("cn");
    }
}
