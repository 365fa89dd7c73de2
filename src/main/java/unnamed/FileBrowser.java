/*
 * Shows a file-system listing as a form of icon items and lets the user walk into folders or pick
 * a file to encrypt or decrypt. With a null path it lists the file-system roots; otherwise it
 * lists the entries of that directory, giving folders, names ending in .fpenc and all other files
 * their own icon and default command. Each new browser pushes its path onto a shared Stack and
 * makes itself the current screen, so navigation builds a new instance rather than refreshing this
 * one. Back pops that stack to rebuild the parent, and choosing a file hands the path, the name
 * and the same stack to PasswordForm.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;

import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

import multime.FakeDisplay;
import multime.MultiME;
import multime.io.FakeConnector;

public class FileBrowser extends Form implements ItemCommandListener, CommandListener {

	String path;

	/**
	 * Shared by every browser and password form along one navigation path; the top holds the path
	 * of the browser last built.
	 */
	Stack history;

	Command helpCommand;

	public static Image folderIcon;

	public static Image fileIcon;

	public static Image lockedIcon;

	Command backCommand;

	Command browseCommand;

	Command encryptCommand;

	Command decryptCommand;

	static {
		MultiME.classLoaded("bu");
		try {
			// If loading fails, the remaining icons stay null and FileItem then draws the name
			// without an icon.
			folderIcon = MultiME.createImage("/folder.png", "bu");
			fileIcon = MultiME.createImage("/file.png", "bu");
			lockedIcon = MultiME.createImage("/locked.png", "bu");
		} catch (IOException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	}

	public FileBrowser(String path, Stack history) {
		super(null);


		this.path = path;
		// A null history starts a new stack, and the path is pushed even when null, so Back can
		// always pop this screen's own entry first.
		if (history == null)
			history = new Stack();
		this.history = history;
		history.push(path);

		// At the roots Back quits the application instead of moving up a level.
		backCommand = new Command(path == null ? "Quit" : "Back", Command.BACK, 1);

		browseCommand = new Command("Browse", Command.ITEM, 0);
		decryptCommand = new Command("Decrypt", Command.ITEM, 0);
		encryptCommand = new Command("Encrypt", Command.ITEM, 0);

		if (path == null) {

			setTitle("FP by Devsite.example");
			Enumeration e = FileSystemRegistry.listRoots();

			while (e.hasMoreElements()) {
				String root = (String) e.nextElement();
				// write and delete a temporary file on the first root
				if (size() == 0)
					try {
						// size() is still 0 only before the first root is appended, so this
						// write-and-delete probe runs once, on the first root; any IOException is
						// swallowed and the root is listed anyway.
						FileConnection fc = (FileConnection) FakeConnector.open("file:///" + root
								+ "fileprotect.tmp");
						fc.openDataOutputStream().close();
						fc.delete();
						fc.close();
					} catch (IOException ex) {
					}
				// Each root is shown with the folder icon and Browse as its default command.
				FileItem fi = new FileItem(root, folderIcon);
				fi.setLayout(Item.LAYOUT_NEWLINE_AFTER);
				fi.setDefaultCommand(browseCommand);
				fi.setItemCommandListener(this);
				append(fi);
			}
		} else {
			setTitle(path);
			FileConnection fc = null;
			try {
				fc = (FileConnection) FakeConnector.open("file:///" + path);

				Enumeration e = fc.list();

				while (e.hasMoreElements()) {
					String s = (String) e.nextElement();
					// Names from list() ending in a slash are subdirectories, names ending in
					// .fpenc are offered for decryption, and anything else for encryption.
					if (s.endsWith("/")) {
						FileItem fi = new FileItem(s, folderIcon);
						fi.setLayout(Item.LAYOUT_NEWLINE_AFTER);
						fi.setDefaultCommand(browseCommand);
						fi.setItemCommandListener(this);
						append(fi);
					} else if (s.endsWith(".fpenc")) {
						FileItem fi = new FileItem(s, lockedIcon);
						fi.setLayout(Item.LAYOUT_NEWLINE_AFTER);
						fi.setDefaultCommand(decryptCommand);
						fi.setItemCommandListener(this);
						append(fi);
					} else {
						FileItem fi = new FileItem(s, fileIcon);
						fi.setLayout(Item.LAYOUT_NEWLINE_AFTER);
						fi.setDefaultCommand(encryptCommand);
						fi.setItemCommandListener(this);
						append(fi);
					}
				}

				fc.close();

			} catch (IOException e) {
				// On failure the form keeps whatever items were appended before the error, and the
				// connection is closed without reporting.
				try {
					if (fc != null)
						fc.close();
				} catch (IOException ex) {
				}
			}
		}

		addCommand(backCommand);

		setCommandListener(this);
		// Showing the form here means callers only construct a browser and never display it
		// themselves.
		FakeDisplay.getDisplay(FileProtect.instance).setCurrent(this);

	}

	public void commandAction(Command c, Item item) {

		if (c.getCommandType() == Command.ITEM) {
			// An empty listing has no item to act on.
			if (size() == 0)
				return;
			String name = ((FileItem) item).getName();
			if (name.endsWith("/")) {
				// The child path is the current path plus the item name: from the roots a null
				// path and "E:/" give "E:/", and from "E:/" the name "docs/" gives "E:/docs/".
				new FileBrowser((path != null ? path : "") + name, history);
			} else if (name.endsWith(".fpenc")) {
				new PasswordForm(PasswordForm.DECRYPT, path, name, history);
			} else {
				new PasswordForm(PasswordForm.ENCRYPT, path, name, history);
			}
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (MultiME.previewCommandAction(this, c, d))
			return;
		if (c.getCommandType() == Command.BACK) {
			if (path == null) {
				FileProtect.instance.quit();
			} else {
				// The first pop removes this screen's own path and the second takes the parent,
				// which the new browser pushes back; a stack [null, E:/, E:/docs/] ends as [null,
				// E:/] with E:/ shown.
				history.pop();
				String parent = (String) history.pop();
				new FileBrowser(parent, history);
			}

		}
	}

	/**
	 * Repeats the static initializer: registers the class and reloads the three icons.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bu");
		try {
			folderIcon = MultiME.createImage("/folder.png", "bu");
			fileIcon = MultiME.createImage("/file.png", "bu");
			lockedIcon = MultiME.createImage("/locked.png", "bu");
		} catch (IOException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Until staticClinitSuperClone runs again, new items get null icons and draw text only.
	 */
	public static void staticSuperCleaningRoutine() {
		folderIcon = null;
		fileIcon = null;
		lockedIcon = null;
	}

	/**
	 * Only registers itself with MultiME when loaded; it holds no state.
	 */
	class LoadMarker {
		static {
			MultiME.classLoaded("b$a");
		}

		public static void staticClinitSuperClone() {
			MultiME.classLoaded("b$a");
		}

		public static void staticSuperCleaningRoutine() {
		}
	}

}
