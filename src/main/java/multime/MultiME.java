/*
 * Runs several programs as one MIDlet suite. The constructor reads the JAD list, the command
 * listener starts the chosen program through reflection, and programDestroyed or a failed start
 * puts the list back. Between them, storePrefix, set from the chosen name, makes every
 * record-store call of that program work under its own names.
 */
package multime;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.misc.PublicKeys;

/**
 * The suite's one MIDlet. It lists the bundled programs named in the JAD as "Program-N: name,
 * class", starts the one selected, and shows the list again when it ends. Each program's record
 * stores are kept apart by the program's name put before the store's.
 */
public class MultiME extends MIDlet implements CommandListener
{
	public static PrintStream out = System.out;

	static MultiME instance;

	private static Vector loadedClasses = new Vector();

	private static FakeMIDlet running;

	/**
	 * Program name plus a dash; empty until a program is chosen.
	 */
	private static String storePrefix = "";

	List list = new List("Security", Choice.IMPLICIT);

	private Vector classNames = new Vector();

	private Command exitCommand = new Command("Exit", Command.EXIT, 1);

	public MultiME()
	{
		instance = this;
		String entry;
		// Reads Program-1, Program-2 and so on, stopping at the first number with no property, so
		// a gap ends the list.
		for (int i = 1; (entry = getAppProperty("Program-" + i)) != null; i++)
		{
			// Split at the first comma: "Clock, garrara.WorldTime" lists "Clock" and keeps the
			// class name at the same index as the list item.
			int comma = entry.indexOf(',');
			list.append(entry.substring(0, comma).trim(), null);
			classNames.addElement(entry.substring(comma + 1).trim());
		}
		list.addCommand(exitCommand);
		list.setCommandListener(this);
	}

	protected void startApp()
	{
		// Only when no program runs, so resuming does not cover a program's screen with the list.
		if (running == null)
		{
			Display.getDisplay(this).setCurrent(list);
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		if (running != null)
		{
			running.destroyApp(true);
			running = null;
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == exitCommand)
		{
			destroyApp(true);
			notifyDestroyed();
		}
		else if (c == List.SELECT_COMMAND)
		{
			start(list.getSelectedIndex());
		}
	}

	private void start(int index)
	{
		// Set before the class is created, so stores opened in its static or constructor code
		// already get the prefix; "Clock" opens "settings" as "Clock-settings".
		storePrefix = list.getString(index) + "-";
		try
		{
			running = (FakeMIDlet) Class.forName((String) classNames.elementAt(index)).newInstance();
			running.startApp();
		}
		catch (Exception e)
		{
			e.printStackTrace(out);
			running = null;
			Display.getDisplay(this).setCurrent(list);
		}
	}

	static void programDestroyed(FakeMIDlet program)
	{
		// Ignores a program that is no longer the running one.
		if (program == running)
		{
			running = null;
			Display.getDisplay(instance).setCurrent(instance.list);
		}
	}

	public static void classLoaded(String originalName)
	{
		loadedClasses.addElement(originalName);
	}

	public static Image createImage(String path, String owner) throws IOException
	{
		return Image.createImage(path);
	}

	public static RecordStore openRecordStore(String name, boolean create, String owner)
			throws RecordStoreException
	{
		return RecordStore.openRecordStore(storePrefix + name, create);
	}

	public static void deleteRecordStore(String name, String owner) throws RecordStoreException
	{
		RecordStore.deleteRecordStore(storePrefix + name);
	}

	public static String[] listRecordStores(String owner)
	{
		// The host's list covers every program's stores; only those starting with the prefix are
		// kept, with it cut off, and null is returned when none match, as RecordStore does.
		String[] all = RecordStore.listRecordStores();
		Vector own = new Vector();
		for (int i = 0; all != null && i < all.length; i++)
		{
			if (all[i].startsWith(storePrefix))
			{
				own.addElement(all[i].substring(storePrefix.length()));
			}
		}
		if (own.isEmpty())
		{
			return null;
		}
		String[] names = new String[own.size()];
		own.copyInto(names);
		return names;
	}

	/**
	 * The launcher puts no commands on the programs' screens, so it takes none of theirs.
	 */
	public static boolean previewCommandAction(Object listener, Command c, Displayable d)
	{
		return false;
	}

	/**
	 * The canvas must implement PublicKeys, or the cast throws.
	 */
	public static void globalKeyPressed(Canvas canvas, int keyCode)
	{
		((PublicKeys) canvas).__keyPressed(keyCode);
	}

	public static void globalKeyReleased(Canvas canvas, int keyCode)
	{
		((PublicKeys) canvas).__keyReleased(keyCode);
	}

	public static void globalKeyRepeated(Canvas canvas, int keyCode)
	{
		((PublicKeys) canvas).__keyRepeated(keyCode);
	}
}
