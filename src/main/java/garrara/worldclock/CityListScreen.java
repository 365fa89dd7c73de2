/*
 * Base for implicit lists of the zone group names in ZoneData.groupNames; subclasses handle the
 * commands. The constructor makes the shared commands, adds Back, fills the rows, then calls
 * onCreated.
 */
package garrara.worldclock;

import garrara.WorldTime;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import multime.MultiME;

public abstract class CityListScreen extends List implements CommandListener
{
	protected WorldTime worldTime;
	protected Form detailForm;
	protected static Command saveCommand, backCommand;

	static
	{
		MultiME.classLoaded("garrara.a.f");
	}

	public CityListScreen(String title, WorldTime worldTime)
	{
		super(title, IMPLICIT);
		// Runs before addCommand(backCommand) because the static commands start out null; each is
		// made once and reused, so subclasses can test commands with ==.
		initCommands();
		this.worldTime = worldTime;
		// general commands shared by all screens
		addCommand(backCommand);

		for(int i=0; i<ZoneData.groupNames.length; i++)
			append(ZoneData.groupNames[i], null);

		setCommandListener(this);
		// Called from inside this constructor, so worldTime is already set but subclass field
		// initializers have not run yet.
		onCreated();
	}

	public static void initCommands(){

		if (saveCommand == null)
			saveCommand = new Command(DefaultResources.instance.saveLabel, Command.OK, 2);

		if (backCommand == null)
			backCommand = new Command(DefaultResources.instance.backLabel, Command.BACK, 2);
	}
	
	public void onCreated(){
		
	}
	
	public abstract void commandAction(Command c, Displayable d);

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("garrara.a.f");
	}
}
