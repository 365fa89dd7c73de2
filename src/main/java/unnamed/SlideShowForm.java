/*
 * Runs a slideshow of saved images on a background thread. The thread walks the "images" record
 * store in the order set by RecordNameComparator and splits each record written by
 * ImageStore.saveImage into a name and image bytes. It scales each image to the screen width and
 * shows it under its name for five seconds. Stop only clears the running flag, which the thread
 * checks after each sleep. When the thread ends, by finishing, stopping or failing, it returns to
 * the ImageMenu's menu.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class SlideShowForm implements CommandHandler {
	private ImageMenu panel;
	private ListPanel form;
	private Command stopCommand;
	private MenuItem titleItem;
	private MenuItem imageItem;
	/**
	 * Shared between commandAction on the UI side and the slideshow thread.
	 */
	private boolean running = true;

	static {
		MultiME.classLoaded("ck");
	}

	public SlideShowForm(ImageMenu panel) {
		this.panel = panel;
	}

	public final void show() {
		form = new ListPanel();
		form.setTitle("SlideShow");
		stopCommand = new Command("Stop", Command.EXIT, 1);
		form.setCommand(stopCommand);
		form.listener = this;
		titleItem = new MenuItem("");
		form.addItem(titleItem);

		imageItem = new MenuItem("");
		imageItem.imageAlign = 2;
		imageItem.imageVAlign = 0;
		form.addItem(imageItem);
		DisplayManager.getInstance(null).show(form);
		(new Thread(new Runnable() {
			private int recordId;
			private String fileName;
			private byte[] imageData;

			static {
				MultiME.classLoaded("aa");
			}

			public final void run() {
				RecordStore store = null;
				DataInputStream dataInputStream;
				try {
					store = MultiME.openRecordStore("images",false,"aa");
					final RecordEnumeration enumerate = store.enumerateRecords(
							null, new RecordNameComparator(), true);
					while (enumerate.hasNextElement()
							&& running) {
						recordId = enumerate.nextRecordId();
						byte b[] = store.getRecord(recordId);
						final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
								b);
						dataInputStream = new DataInputStream(
								byteArrayInputStream);
						// Fields are read in the order saveImage wrote them: UTF name, int length,
						// then the bytes.
						fileName = dataInputStream.readUTF();
						final int length = dataInputStream.readInt();
						imageData = new byte[length];

						dataInputStream.read(imageData);
						titleItem.setText(fileName);
						final Image image = ImageStore.scaleImage(Image
								.createImage(imageData, 0, imageData.length));
						imageItem.image = image;
						// The form is laid out again so the new image's size takes effect before
						// it is shown.
						form.layout();
						DisplayManager.getInstance(null).show(form);
						dataInputStream.close();
						byteArrayInputStream.close();
						Thread.sleep(5000L);
					}

					store.closeRecordStore();
					enumerate.destroy();
				} catch (Exception exception) {
					exception.printStackTrace();
					try {
						// On failure the store is still closed if it was opened, and errors from
						// closing are ignored.
						if (store != null)
							store.closeRecordStore();
					} catch (Exception e) {
					}
				}
				// Reached after normal completion, after Stop, and after an error.
				running = false;
				DisplayManager.getInstance(null).show(panel.menu);
			}

			public static void staticClinitSuperClone() {
				MultiME.classLoaded("aa");
			}

			public static void staticSuperCleaningRoutine() {
			}
		})).start();
	}

	public final void commandAction(Command command, Item2 item) {
		if (command == stopCommand) {
			running = false;
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ck");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
