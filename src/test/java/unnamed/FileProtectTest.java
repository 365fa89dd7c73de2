/*
 * Runs the FileProtect program in the emulator against a temporary phone file system, and checks
 * browsing and the password-based encryption of a file. openDocs starts the emulator and browses
 * into root1/docs/, open sends a row's item command, passwords fills and submits the password
 * form, and finish ends the program from the success alert and waits out its timer. The docs
 * folder is made once before the tests and is shared by both of them.
 */
package unnamed;

import static multime.Emulator.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileProtectTest
{
	private static File docs;

	private static final byte[] PLAN = "secret plans for the weekend\n".getBytes();

	/** The phone's file system: one root, root1/, with a folder docs/. */
	@BeforeClass
	public static void makeRoot() throws Exception
	{
		File home = Files.createTempDirectory("phone").toFile();
		// user.home points at a fresh temporary folder, and the tree built under it is what the
		// browser lists as root1/, as openDocs checks.
		System.setProperty("user.home", home.getPath());
		docs = new File(home, ".microemulator/filesystem/root1/docs");
		docs.mkdirs();
	}

	private FileBrowser browser()
	{
		return waitFor(FileBrowser.class);
	}

	/** The row's default command, sent to its screen as the item's command. */
	private void open(String name)
	{
		FileBrowser browser = browser();
		for (int i = 0; i < browser.size(); i++)
		{
			FileItem item = (FileItem) browser.get(i);
			if (item.getName().equals(name))
			{
				// settle lets the screen change finish before the caller reads the new title or
				// rows.
				browser.commandAction(new Command("", Command.ITEM, 0), item);
				settle();
				return;
			}
		}
		fail("no " + name + " in " + browser.getTitle());
	}

	private String[] names()
	{
		FileBrowser browser = browser();
		String[] names = new String[browser.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = ((FileItem) browser.get(i)).getName();
		}
		return names;
	}

	/** In the password form: both passwords, then the action button. */
	private void passwords(String password, String again)
	{
		PasswordForm form = waitFor(PasswordForm.class);
		form.passwordField.setString(password);
		form.confirmField.setString(again);
		// The command carries the button's own text and is sent with the button item, as pressing
		// the button would do.
		form.commandAction(new Command(form.actionItem.getText(), Command.OK, 1), form.actionItem);
		settle();
	}

	/**
	 * Ends the program from the success alert. MicroEmulator's timer for that alert keeps running,
	 * and would run the first command of the next timed alert shown: it is waited out.
	 */
	private void finish()
	{
		command("Finish");
		assertEquals("Security", waitFor(List.class).getTitle());
		pause(3500);
	}

	private void openDocs()
	{
		start();
		launch("FileProtect");
		// root1/ is the only root, and folder names end in a slash.
		assertArrayEquals(new String[] { "root1/" }, names());
		open("root1/");
		open("docs/");
		assertEquals("root1/docs/", browser().getTitle());
	}

	@Test
	public void rootsAreBrowsedIntoAndBackUp() throws Exception
	{
		openDocs();
		command("Back");
		assertEquals("root1/", browser().getTitle());
		assertArrayEquals(new String[] { "docs/" }, names());
		command("Back");
		command("Quit");
		assertEquals("Security", waitFor(List.class).getTitle());
	}

	@Test
	public void fileIsEncryptedThenDecryptedOnlyWithItsPassword() throws Exception
	{
		Files.write(new File(docs, "plan.txt").toPath(), PLAN);
		openDocs();
		open("plan.txt");
		// Different passwords are refused with an alert, and the form comes back for a second try.
		passwords("pass1", "pass2");
		assertEquals("Passwords must match.", waitFor(Alert.class).getString());
		passwords("pass1", "pass1");
		assertTrue(waitFor(Alert.class).getString().endsWith("has been encrypted!"));
		// Encryption writes the file under the .fpenc suffix and removes the plain file, and the
		// stored bytes differ from the text.
		File locked = new File(docs, "plan.txt.fpenc");
		assertFalse(new File(docs, "plan.txt").exists());
		assertFalse(java.util.Arrays.equals(PLAN, Files.readAllBytes(locked.toPath())));

		finish();

		openDocs();
		open("plan.txt.fpenc");
		// A wrong password leaves the encrypted file in place; the right one restores the exact
		// bytes and removes the .fpenc file.
		passwords("wrong", "wrong");
		assertTrue(waitFor(Alert.class).getString().startsWith("Unable to decrypt"));
		assertTrue(locked.exists());
		passwords("pass1", "pass1");
		assertTrue(waitFor(Alert.class).getString().endsWith("has been decrypted!"));
		assertArrayEquals(PLAN, Files.readAllBytes(new File(docs, "plan.txt").toPath()));
		assertFalse(locked.exists());
		finish();
	}
}
