/*
 * Builds and shows a four-entry image menu on a ListPanel and dispatches the Select command to the
 * screen for the highlighted entry. showMenu must run before commandAction, because it creates the
 * panel and the two commands that commandAction compares by identity. Back returns to the
 * application's main panel; Select opens the URL downloader, the camera preview, the image list or
 * the slide show.
 */
package unnamed;

import ilock.Main;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import multime.MultiME;

public final class ImageMenu implements CommandHandler {

	private Command backCommand;

	private Command selectCommand;

	/**
	 * Holds the entries in the same order they are added to the panel, so an index here matches
	 * the switch in commandAction.
	 */
	private Vector items = new Vector();

	private Main app;

	public ListPanel menu;

	static {
		MultiME.classLoaded("bx");
	}

	public ImageMenu(Main app) {
		this.app = app;
	}

	/**
	 * When passwordSet is false, a warning popup is shown over the menu after it is displayed.
	 */
	public final void showMenu(boolean passwordSet) {
		menu = new ListPanel();
		menu.setTitle("Images");
		// Back has the EXIT type and Select the BACK type; commandAction matches them by
		// reference, not by type.
		backCommand = new Command("Back", Command.EXIT, 1);
		menu.setCommand(backCommand);
		selectCommand = new Command("Select", Command.BACK, 1);
		menu.setCommand(selectCommand);
		menu.listener = this;

		MenuItem enterUrl = new MenuItem("Enter URL");
		enterUrl.contentAlign = 0;
		enterUrl.addCommand(selectCommand);
		menu.addItem(enterUrl);

		items.addElement(enterUrl);
		MenuItem capture = new MenuItem("Capture");
		capture.contentAlign = 0;
		capture.addCommand(selectCommand);
		menu.addItem(capture);
		items.addElement(capture);

		MenuItem view = new MenuItem("View");
		view.contentAlign = 0;
		view.addCommand(selectCommand);
		menu.addItem(view);
		items.addElement(view);

		MenuItem slideShow = new MenuItem("SlideShow");
		slideShow.contentAlign = 0;
		slideShow.addCommand(selectCommand);
		menu.addItem(slideShow);
		items.addElement(slideShow);

		DisplayManager.getInstance(null).show(menu);

		if (!passwordSet)
			menu.showPopup(
					"Warning --- No password found. To protect your images please set a password. ",
					null);
	}

	public final void commandAction(Command cmd, Item2 item) {
		if (cmd == backCommand)
			DisplayManager.getInstance(null).show(app.mainPanel);
		if (cmd == selectCommand) {
			// Defaults to the first entry, so Select with no selected item acts as Enter URL.
			int selectedIndex = 0;

			for (int i = 0; i < menu.getItemCount(); i++) {
				if (((Item2) items.elementAt(i)).selected) {
					selectedIndex = i;
					break;
				}
			}

			switch (selectedIndex) {
				case 0:
					new ImageDownloader(this).buildForm();
					break;
				case 1:
					CameraScreen camera = new CameraScreen(this);
					try {
						// Any exception from starting the preview is reported in a popup on the
						// menu and the menu stays on screen.
						camera.startPreview();
					} catch (Exception ex) {
						ex.printStackTrace();
						menu
								.showPopup(
										"Error --- Opening of camera failed. Your phone might not support accessing camera from Java applications.",
										null);
					}
					break;
				case 2:
					new ImageListScreen(this).show();
					break;
				case 3:
					new SlideShowForm(this).show();
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Repeats the static initializer's registration; there is no other static state to rebuild.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bx");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
