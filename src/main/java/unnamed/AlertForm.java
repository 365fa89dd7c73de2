/*
 * Shows a one-line message on a form that carries the midlet's back command. showMessage puts the
 * text in the form's string item, makes the form current and registers it as its own listener. Any
 * command that MultiME.previewCommandAction does not claim then switches the display back to the
 * screen given at construction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import multime.FakeDisplay;
import multime.MultiME;

public final class AlertForm extends Form implements CommandListener {

	midlet midlet;
	Displayable returnScreen;
	StringItem messageItem;

	static {
		MultiME.classLoaded("bf");
	}

	public AlertForm(midlet midlet, Displayable returnScreen, String title) {
		super(title);
		this.midlet = midlet;
		this.returnScreen = returnScreen;
		messageItem = new StringItem("", "");
		append(messageItem);
		addCommand(midlet.backCommand);
	}

	public final void showMessage(String message){
		messageItem.setText(message);
		FakeDisplay.getDisplay(midlet).setCurrent(this);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if(MultiME.previewCommandAction(this, c, d)){
			//ничего не происходит. Обработано в другом месте.
		} else {
			FakeDisplay.getDisplay(midlet).setCurrent(returnScreen);
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bf");
	}

	public static void staticSuperCleaningRoutine() {
	}

}
