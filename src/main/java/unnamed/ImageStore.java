/*
 * Scales images to the screen width and stores named images in a record store. scaleImage leaves
 * narrow images at their size and shrinks wider ones proportionally, copying one pixel at a time
 * through a 1x1 clip. saveImage writes each image as one record holding a UTF name, an int length
 * and the raw bytes, which is the layout SlideShowForm reads back. It refuses new records past a
 * trial limit unless the "upgrade" store holds the UPGRADED marker.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class ImageStore {

	static {
		MultiME.classLoaded("cf");
	}

	public ImageStore() {
	}
	
	public static Image scaleImage(Image src) {

		Image scaledImg = null;
		int screenWidth = DisplayManager.getInstance(null)
				.getWidth();
		int imgWidth = src.getWidth();
		int imgHeight = src.getHeight();
		int canvasWidth = 0;
		int canvasHeight = 0;
		int x = 0;
		int y = 0;

		canvasWidth = imgWidth;
		canvasHeight = imgHeight;

		MultiME.out.println("screen width " + screenWidth);
		MultiME.out.println("image width " + imgWidth);
		if (imgWidth > screenWidth) {

			// Image width greater than screen: Scale
			canvasWidth = screenWidth;
			// Height keeps the aspect ratio: a 352x288 image on a 176-wide screen gives 288 -
			// (176*288)/352 = 144.
			canvasHeight = imgHeight
					- (((imgWidth - canvasWidth) * imgHeight) / imgWidth);
		}

		scaledImg = Image.createImage(canvasWidth, canvasHeight);
		Graphics dc = scaledImg.getGraphics();

		// Scaling down
		for (y = 0; y < canvasHeight; y++) {

			for (x = 0; x < canvasWidth; x++) {
				// only draw at (x, y) those pixels that are requested
				dc.setClip(x, y, 1, 1);
				// draw the requested pixel
				dc.drawImage(src, (x - (x * imgWidth) / canvasWidth), (y - (y * imgHeight)
						/ canvasHeight), Graphics.TOP | Graphics.LEFT);
			}
		}
		
		// Returns an immutable copy of the mutable drawing buffer.
		return Image.createImage(scaledImg);
	}

	public static void saveImage(String name, byte[] data) {
		ByteArrayOutputStream baos;
		DataOutputStream output;
		try {
			RecordStore recStore = MultiME.openRecordStore("images",true,"cf");
			
			//normal version check
			String upgradeStatus = "";
			// A missing or unreadable upgrade store leaves the status empty, which counts as not
			// upgraded.
			try {
				RecordStore rs = MultiME.openRecordStore("upgrade",false,"cf");
				upgradeStatus = new String(rs.getRecord(1));
				rs.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The limit is checked before writing, and the exception message is the text
			// CameraScreen matches.
			if (recStore.getNumRecords() > 3 && !upgradeStatus.equals("UPGRADED")) {
				throw new Exception("NOT UPGRADED");
			}
			
			//save start
			baos = new ByteArrayOutputStream();
			output = new DataOutputStream(baos);
			output.writeUTF(name);
			output.writeInt(data.length);
			output.write(data);
			byte b[] = baos.toByteArray();
			recStore.addRecord(b, 0, b.length);
			baos.reset();
			baos.close();

			recStore.closeRecordStore();
		} catch (Throwable ex) {
			// rethrow lets checked exceptions escape without a throws clause, so callers see the
			// original type and message.
			throw rethrow(ex);
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("cf");
	}

	public static void staticSuperCleaningRoutine() {
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
