/*
 * Asks twice for a password, then encrypts or decrypts one file through FileCipher, depending on
 * mode. The two entries must match; a mismatch or a failed cipher call shows an error alert,
 * clears both fields and returns to this form. Success shows an alert with a Finish command that
 * quits the application, while Back pops the shared history and rebuilds the FileBrowser for the
 * current folder.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

public class PasswordForm extends Form implements ItemCommandListener, CommandListener {
	/**
	 * Mode values are set to 1 and 2 in the static initializer and reset to 0 by
	 * staticSuperCleaningRoutine.
	 */
	public static int ENCRYPT;

	public static int DECRYPT;

	TextField passwordField;

	TextField confirmField;

	Stack history;

	StringItem actionItem;

	int mode;

	/**
	 * Folder path joined with the file name, as passed in.
	 */
	String filePath;

	static {
		MultiME.classLoaded("bv");
		ENCRYPT = 1;
		DECRYPT = 2;
	}

	public PasswordForm(int mode, String path, String name, Stack history) {
		super((mode == ENCRYPT ? "Encrypt " : "Decrypt ") + name);
		this.mode = mode;
		filePath = path + name;
		this.history = history;
		// Back is the only form command; commandAction treats any label other than Finish as Back.
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
		Command actionCommand = new Command((mode == ENCRYPT ? "Encrypt" : "Decrypt"), Command.OK, 1);
		// Both fields take at most 20 characters and mask input.
		passwordField = new TextField("Password:", null, 20, TextField.PASSWORD);
		confirmField = new TextField("Password again:", null, 20, TextField.PASSWORD);
		append(passwordField);
		append(confirmField);
		actionItem = new StringItem("", (mode == ENCRYPT ? "Encrypt" : "Decrypt"), StringItem.BUTTON);
		actionItem.setLayout(StringItem.LAYOUT_NEWLINE_BEFORE | StringItem.LAYOUT_CENTER);
		actionItem.addCommand(actionCommand);
		actionItem.setItemCommandListener(this);
		append(actionItem);
		FakeDisplay.getDisplay(FileProtect.instance).setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (MultiME.previewCommandAction(this, c, d))
			return;
		// Finish comes from the success alert, which also uses this form as its listener.
		if (c.getLabel().compareTo("Finish") == 0) {
			FileProtect.instance.quit();
		} else {
			// Pops the current folder's path, pushed by the browser that opened this form; the new
			// browser pushes it back.
			String path = (String) history.pop();
			new FileBrowser(path, history);
		}
	}

	public void commandAction(Command c, Item item) {
		// A command with an empty label is ignored.
		if (c.getLabel().compareTo("") == 0)
			return;

		String password = passwordField.getString();
		String confirmation = confirmField.getString();
		Alert alert = null;
		// Only exact string equality passes; two empty entries also match and are padded below.
		if (password.compareTo(confirmation) != 0) {
			alert = new Alert("Invalid Password", "Passwords must match.", null, AlertType.ERROR);
			alert.setTimeout(3000);
		}
		if (alert != null) {
			FakeDisplay.getDisplay(FileProtect.instance).setCurrent(alert, this);
			passwordField.setString("");
			confirmField.setString("");
		} else {
			// pad the password to at least 8 characters
			while (password.length() < 8) {
				// "abc" becomes "abc*****", eight characters.
				password += "*";
			}
			String plainPath = null;

			if (mode == ENCRYPT) {
				plainPath = filePath;
				boolean done = FileCipher.encryptFile(filePath, password);
				if (!done) {
					alert = new Alert("Error", "Unable to encrypt " + plainPath, null, AlertType.ERROR);
					alert.setTimeout(3000);
				}
			} else {
				// The plain name is the encrypted path without its .fpenc suffix, so
				// "E:/a.txt.fpenc" gives "E:/a.txt"; it is used only in the messages.
				plainPath = filePath.substring(0, filePath.length() - ".fpenc".length());
				boolean done = FileCipher.decryptFile(filePath, password);
				if (!done) {
					alert = new Alert("Error", "Unable to decrypt " + plainPath, null, AlertType.ERROR);
					alert.setTimeout(3000);
				}
			}

			if (alert != null) {
				FakeDisplay.getDisplay(FileProtect.instance).setCurrent(alert, this);
				passwordField.setString("");
				confirmField.setString("");
			} else {
				String note = plainPath + " has been " + (mode == ENCRYPT ? "encrypted" : "decrypted") + "!";
				alert = new Alert("Success", note, null, AlertType.INFO);

				alert.addCommand(new Command("Finish", Command.BACK, 1));
				alert.setCommandListener(this);
				alert.setTimeout(3000);
				// The success alert is shown with no next screen; its Finish command reaches
				// commandAction above and quits.
				FakeDisplay.getDisplay(FileProtect.instance).setCurrent(alert);
			}
		}
	}

	/**
	 * Repeats the static initializer: registers the class and sets the mode values again.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bv");
		ENCRYPT = 1;
		DECRYPT = 2;
	}

	public static void staticSuperCleaningRoutine() {
		// Resets both modes to 0 until staticClinitSuperClone runs again.
		ENCRYPT = 0;
		DECRYPT = 0;
	}

}
