/*
 * Builds and shows modal alerts of four kinds (plain message, warning, confirmation, info), each
 * with its own icon resource, no timeout, and set as current on the display of the SmsProtector
 * instance. The message and warning alerts add their own OK command and set no listener. The
 * confirmation and info alerts take the caller's commands and listener, so the caller decides what
 * each command does.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

import multime.FakeDisplay;
import multime.MultiME;

public final class AlertUtil 
{
	static
	{
		MultiME.classLoaded("");
	}

	public static void showMessage(String aMessage)
	{
		Alert al = new Alert(""); 
		// A failed icon load is ignored, so the alert is still shown, only without an image.
		try
		{
			al.setImage(MultiME.createImage("/Contents.png", ""));
		}
		catch (Exception e)
		{
		}
		al.addCommand(new Command("", Command.OK, 0));
		al.setString(aMessage);	
		// Alert.FOREVER keeps the alert up until the user picks one of its commands.
		al.setTimeout(Alert.FOREVER);
		FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(al);
	}
	
	public static void showWarning(String aTitle, String aMessage)
	{
		Alert al = new Alert(aTitle); 
		try
		{
			al.setImage(MultiME.createImage("/Warning.png", ""));
		}
		catch (Exception e)
		{
		}
		al.setString(aMessage);	
		al.setTimeout(Alert.FOREVER);
		al.addCommand(new Command("", Command.OK, 0));
		FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(al);				
	}

	public static void showConfirmation(String aTitle, String aMessage, Command aYesCommand, Command aNoCommand, CommandListener aCommandListener)
	{
		Alert al = new Alert(aTitle); 
		al.setString(aMessage);	
		try
		{
			al.setImage(MultiME.createImage("/Confirmation.png",""));
		}
		catch (Exception e)
		{
		}
		al.setTimeout(Alert.FOREVER);
		al.addCommand(aYesCommand);
		al.addCommand(aNoCommand);
		// Both commands go to the caller's listener, which must also change the screen, since the
		// alert has no next displayable of its own.
		al.setCommandListener(aCommandListener);
		FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(al);
	}

	public static void showInfo(String aTitle, String aMessage, Command aOKCommand, CommandListener aCommandListener)
	{
		Alert al = new Alert(aTitle); 
		try
		{
			al.setImage(MultiME.createImage("/info.png", ""));
		}
		catch (Exception e)
		{
		}
		al.setString(aMessage);	
		al.setTimeout(Alert.FOREVER);
		al.addCommand(aOKCommand);
		al.setCommandListener(aCommandListener);
		FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(al);
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
