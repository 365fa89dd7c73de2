package unnamed;

import multime.FakeMIDlet;
import multime.MultiME;

/**
 * The file encryptor: shows the roots of the file system; the screens reach it through instance.
 */
public class FileProtect extends FakeMIDlet
{
	static
	{
		MultiME.classLoaded("FileProtect");
	}

	public static FileProtect instance;

	public FileProtect()
	{
		// Set here so that screens can reach the program before startApp runs.
		instance = this;
	}

	public void startApp()
	{
		new FileBrowser(null, null);
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
	}

	public void quit()
	{
		// notifyDestroyed doesn't call destroyApp, so it is called first.
		destroyApp(true);
		notifyDestroyed();
	}
}
