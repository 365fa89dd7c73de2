/*
 * Drives a camera capture flow. It opens a capture player and shows its live video on a
 * CameraCanvas that is created on first use. It then grabs a JPEG snapshot sized to the viewport
 * and shows a form with a name field and the captured image, which saves both through ImageStore.
 * startPreview must run before captureSnapshot, because the snapshot reads the video control that
 * startPreview sets. stopPreview releases the player and returns to the owning ImageMenu's menu,
 * while the form's Back command returns to the same preview canvas.
 */
package unnamed;

import ilock.Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import multime.FakeDisplay;
import multime.MultiME;

public final class CameraScreen implements CommandHandler {
	public ImageMenu panel;
	private Player player;
	private VideoControl videoControl;
	private CameraCanvas preview;
	private byte[] snapshot;
	private ListPanel form;
	private Command backCommand;
	private Command saveCommand;
	private MenuItem nameField;
	private MenuItem imageItem;

	static {
		MultiME.classLoaded("ce");
	}

	public CameraScreen(ImageMenu panel) {
		this.panel = panel;
	}

	public final void startPreview() throws Exception {
		player = Manager.createPlayer("capture://video");
		player.realize();

		// Grab the video control and set it to the current display
		videoControl = (VideoControl) player.getControl("VideoControl");
		// Without a video control the player still starts but nothing is shown, and
		// captureSnapshot then fails on null and only prints the trace.
		if (videoControl != null) {
			// USE_DIRECT_VIDEO renders onto the given Canvas, so the canvas returned by getPreview
			// must be the one made current just after.
			videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
					getPreview());
			FakeDisplay disp = FakeDisplay.getDisplay(Main.getInstance());
			disp.setCurrent(getPreview());
			videoControl.setVisible(true);
			videoControl.setDisplayFullScreen(true);
		}

		// Start the player
		player.start();
	}

	/**
	 * The canvas is built once, so the preview and the form's Back command both show the same
	 * instance.
	 */
	private CameraCanvas getPreview() {
		if (preview == null) {
			preview = new CameraCanvas(this);
		}
		return preview;
	}

	public final void captureSnapshot(int vpWidth, int vpHeight) {
		try {
			// A margin is taken off the viewport: a 176x208 viewport requests
			// width=160&height=196.
			String encoding = "width=" + (vpWidth - 16) + "&height="
					+ (vpHeight - 12);
			// Any failure here or in building the form is only printed, and no form appears.
			snapshot = videoControl.getSnapshot("encoding=jpeg&" + encoding);
			showSnapshotForm();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void stopPreview() {
		try {
			player.stop();
			player.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These are cleared even when stop or close failed, so a later capture needs a new
		// startPreview.
		player = null;
		videoControl = null;
		DisplayManager.getInstance(null).show(panel.menu);
	}

	private void showSnapshotForm() {
		form = new ListPanel();
		form.setTitle("Image");

		backCommand = new Command("Back", Command.EXIT, 1);
		form.setCommand(backCommand);
		saveCommand = new Command("Save", Command.BACK, 1);
		form.setCommand(saveCommand);
		form.listener = this;

		nameField = new MenuItem();
		nameField.setBoxed(true);
		nameField.setLabel("Enter Name",
				DisplayManager.defaultFont, new Integer(DisplayManager
						.getInstance(null).getWidth()
						/ 2), 0);
		nameField.inputMode = 0;
		nameField.maxLength = 50;
		form.addItem(nameField);

		imageItem = new MenuItem();
		imageItem.imageAlign = 0;
		imageItem.imageVAlign = 3;
		// Decoding failures propagate out to captureSnapshot's catch.
		imageItem.image = Image.createImage(snapshot, 0, snapshot.length);
		form.addItem(imageItem);

		DisplayManager.getInstance(null).show(form);
	}

	public final void commandAction(Command command, Item2 item) {
		// Blank names are refused before the record store is touched.
		if (command == saveCommand) {
			if (nameField.getText().equals("")) {
				form.showPopup("Name cannot be blank.", null);
				return;
			}
			try {
				ImageStore.saveImage(nameField.getText(), snapshot);
				// After a successful save only Back remains, so the same snapshot cannot be saved
				// twice from this form.
				form.clearCommands();
				form.setCommand(backCommand);
				form.showPopup("Image Saved.", null);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				// ImageStore signals the trial limit by an exception with exactly this message,
				// and any other failure gets the generic text.
				if ("NOT UPGRADED".equals(e.getMessage()))
					form.showPopup("Trial Version only allows to save 3 "
								+ "images. Please read 'Help' for more details.",
							null);
				else
					form.showPopup("Some error occurred while saving image. "
								+ "Please try again.", null);
				return;
			}
		}
		if (command == backCommand)
			FakeDisplay.getDisplay(Main.getInstance()).setCurrent(
					getPreview());
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ce");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
