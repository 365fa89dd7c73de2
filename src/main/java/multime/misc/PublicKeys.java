package multime.misc;

/**
 * The key methods of a canvas that MultiME's global key handlers hand the keys on to.
 */
public interface PublicKeys
{
	/**
	 * Implementing canvases expose their key handling under these names, for MultiME's global key
	 * methods.
	 */
	public void __keyPressed(int keyCode);

	public void __keyRepeated(int keyCode);

	public void __keyReleased(int keyCode);
}
