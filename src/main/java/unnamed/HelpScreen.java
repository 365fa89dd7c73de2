/*
 * Builds and shows a help list panel holding one text item about the demo's image limit, then
 * returns to the main application panel when its Ok command fires; showHelp must run first,
 * because okCommand is only created there.
 */
package unnamed;

import ilock.Main;

import javax.microedition.lcdui.Command;

import multime.MultiME;

public final class HelpScreen implements CommandHandler {

	private Main app;
	private ListPanel helpForm;
	
	private Command okCommand;
	
	private MenuItem demoNotice;

	static {
		MultiME.classLoaded("z");
	}

	public HelpScreen(Main midlet){
		this.app = midlet;
	}
	
	public final void showHelp(){
		// Each call builds a new panel and command, so a command from an earlier panel no longer
		// matches okCommand.
		this.helpForm=new ListPanel();
		this.helpForm.setTitle("Help");		
		this.okCommand=new Command("Ok", Command.EXIT, 1);
		this.helpForm.setCommand(okCommand);
		this.helpForm.listener=this;
		
		this.demoNotice=new MenuItem();
		this.demoNotice.setText("The Demo version only stores 4 images. You will need to buy the Activation Code from 'http://www.getjar.com/products/10904/iLock' to store unlimited images. ");
		this.helpForm.addItem(demoNotice);

		DisplayManager.getInstance(null).show(this.helpForm);
	}
	
	public final void commandAction(Command c, Item2 item) {
        // Matched by identity, so any other command is ignored.
        if(c==this.okCommand){
        	DisplayManager.getInstance(null).show(this.app.mainPanel);
        }
    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("z");
	}

	public static void staticSuperCleaningRoutine() {}
	
}
