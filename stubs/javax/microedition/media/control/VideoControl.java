package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for the JSR-135 video control, which MicroEmulator lacks: the members that iLock's
 * camera screen calls. Manager's capture player implements it.
 */
public interface VideoControl extends Control
{
	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object container);

	void setVisible(boolean visible);

	void setDisplayFullScreen(boolean fullScreen) throws MediaException;

	/**
	 * @param type "encoding=jpeg&width=W&height=H"
	 * @return the picture, encoded
	 */
	byte[] getSnapshot(String type) throws MediaException;
}
