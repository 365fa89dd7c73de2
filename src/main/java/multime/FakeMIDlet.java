package multime;

/**
 * The base class of the bundled programs. MultiME creates and starts them; notifyDestroyed brings
 * the launcher's list back.
 */
public abstract class FakeMIDlet
{
	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	public void notifyDestroyed()
	{
		// Returns to the launcher list only if this program is the running one.
		MultiME.programDestroyed(this);
	}

	public String getAppProperty(String key)
	{
		return MultiME.instance.getAppProperty(key);
	}
}
