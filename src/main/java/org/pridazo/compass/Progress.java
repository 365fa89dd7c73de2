package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import multime.MultiME;

/**
 * 
 * Abstract progress screen shown while a worker thread runs.
 * 
 */
public abstract class Progress extends Form implements CommandListener, Runnable
{
	/**
	 * 
	 * Form to display on return from this one.
	 * 
	 */
	private Displayable returnScreen;
	
	/**
	 * 
	 * Cancel command to abort.
	 * 
	 */
	private Command cancelCommand;

	/**
	 * 
	 * Work being done.
	 * 
	 */
	private Thread worker; 

	static
	{
		MultiME.classLoaded("org.pridazo.compass.Progress");
	}
	
	/**
	 * 
	 * Display screen with status text until work done.
	 * 
	 * @param title of the form
	 * @param returnForm form to return to on cancel
	 * 
	 */
	public Progress(String title, Displayable returnForm)
	{
		super(title);
		
		this.returnScreen = returnForm;
		this.append(new StringItem(null, "Please wait...\n"));
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
		// The thread is created once per instance, so start may be called only once.
		worker = new Thread(this);
	}
	
	/**
	 * 
	 * Start the worker thread
	 * 
	 */
	public void start()
	{
		// The work starts once the caller has shown this screen, so that run() can tell a cancel
		// by isShown().
		new Thread()
		{
			public void run()
			{
				for (int i = 0; i < 500 && !isShown(); i++)
				{
					try { sleep(10); } catch (InterruptedException e) { }
				}
				worker.start();
			}
		}.start();
	}
	
	/**
	 * 
	 * @see Runnable#run()
	 * 
	 */
	public abstract void run();

	/**
	 * 
	 * @see CommandListener#commandAction(Command, Displayable)
	 * 
	 */
	public void commandAction(Command c, Displayable d)
	{
		if (MultiME.previewCommandAction(this, c, d)) return;
		// Cancel only changes the displayed screen. Nothing here stops the worker thread.
		if (c == cancelCommand) Compass.display(returnScreen);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("org.pridazo.compass.Progress");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
