package multime;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: the suite in MicroEmulator's headless host, in this JVM, with record stores in
 * memory; the screens are driven as a user would, through their commands.
 */
public class Emulator
{
	public static void start()
	{
		// The host starts once per JVM; later calls reuse it.
		if (MultiME.instance == null)
		{
			Headless.main(new String[] { "--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
					"--propertiesjad", "Security.jad", "multime.MultiME" });
		}
		waitFor(List.class);
		// Each test must begin at the launcher's list, or it fails here.
		if (current() != MultiME.instance.list)
		{
			throw new IllegalStateException("the launcher's list is not shown");
		}
	}

	/** Starts the program of that name from the launcher's list. */
	public static void launch(String name)
	{
		List list = MultiME.instance.list;
		for (int i = 0; i < list.size(); i++)
		{
			if (list.getString(i).equals(name))
			{
				select(list, i);
				return;
			}
		}
		throw new IllegalArgumentException(name);
	}

	public static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(MultiME.instance).getDisplayAccess();
	}

	public static Displayable current()
	{
		return display().getCurrent();
	}

	/** Waits up to five seconds for a screen of that class to be current. */
	public static <T> T waitFor(Class<T> type)
	{
		// 500 tries of 10 ms each make five seconds.
		for (int i = 0; i < 500; i++)
		{
			Displayable d = current();
			if (type.isInstance(d))
			{
				return type.cast(d);
			}
			pause(10);
		}
		throw new AssertionError("no " + type.getName() + " shown; current is " + current());
	}

	/**
	 * Chooses the list's entry, once the events queued so far are done, as a phone runs a key after
	 * them.
	 */
	public static void select(List list, int index)
	{
		// Earlier events finish first, so the selection can't overtake them.
		settle();
		list.setSelectedIndex(index, true);
		display().commandAction(List.SELECT_COMMAND, list);
		settle();
	}

	/** Waits until the events queued so far, and the screen changes they made, are done. */
	public static void settle()
	{
		final Object done = new Object();
		// The lock is held before callSerially, so the notify can't come before the wait starts. A
		// lost notify would cost the full five seconds.
		synchronized (done)
		{
			display().getDisplay().callSerially(new Runnable()
			{
				public void run()
				{
					synchronized (done)
					{
						done.notify();
					}
				}
			});
			try
			{
				// The wait is bounded, so a stuck event queue delays the test instead of hanging
				// it.
				done.wait(5000);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/** Dismisses the alert shown, or about to be. */
	public static void dismissAlert()
	{
		display().commandAction(Alert.DISMISS_COMMAND, waitFor(Alert.class));
		settle();
	}

	/** Runs the command of that label on the current screen, once the events queued so far are done. */
	public static void command(String label)
	{
		settle();
		Displayable d = current();
		try
		{
			// getDeclaredMethod with setAccessible reaches the method whatever its access.
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			Vector commands = (Vector) m.invoke(d);
			for (int i = 0; i < commands.size(); i++)
			{
				Command c = (Command) commands.elementAt(i);
				// The first command with that label is run.
				if (c.getLabel().equals(label))
				{
					display().commandAction(c, d);
					settle();
					return;
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** The listener that a screen hands its commands to. */
	public static Object listener(Displayable d)
	{
		try
		{
			Method m = Displayable.class.getDeclaredMethod("getCommandListener");
			m.setAccessible(true);
			return m.invoke(d);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** A field of the object, private or not. */
	public static Object field(Object object, String name)
	{
		// getDeclaredField sees only a class's own fields, so the search walks up the
		// superclasses; the most derived match wins.
		for (Class c = object.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(object);
			}
			catch (NoSuchFieldException e)
			{
			}
			catch (IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	public static void pause(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
		}
	}
}
