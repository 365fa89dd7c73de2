/*
 * Sends one text message to host:port on a background thread through FakeConnector. It then
 * appends a four-field record to the Messages store, made of the static recordFields plus status
 * "Out" or "Err", and shows an info alert whose OK command returns to the main menu. payload and
 * recordFields must be set before sendTo is called, because run reads them when the thread starts.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import multime.MultiME;
import multime.io.FakeConnector;

public final class SmsSender implements Runnable, CommandListener {

    private String port;
	private String host;
    public String payload = "";
    /**
     * Static, so all instances share it: the three strings are stored with the status, and element
     * 1 is also shown as the number in the result alert.
     */
    public static String[] recordFields = {"", "", ""};
    private Command okCommand = new Command("", Command.OK, 1);

    static {
        MultiME.classLoaded("");
    }

	// Constructors
    public SmsSender(String thePort) {
        port = thePort;
        host = null;
    }
    
////////////////////////////////////////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////////////////////////////////////////

    public final void sendTo(String theHost) {
		host = theHost;
        // Each call starts its own thread, so a slow network doesn't block the caller. A later
        // call replaces host for this instance.
        new Thread(this).start();
    }


public final void run() {
	boolean status = false;
	// The same host:port string is used both to open the connection and as the message's
	// destination address.
	String address = host + ":" + port;
	MessageConnection conn = null;
	try
	{
		conn = (MessageConnection) FakeConnector.open(address);
		TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
		message.setAddress(address);
		message.setPayloadText(payload);
		conn.send(message);
		status = true;
	} 
    catch(Throwable t) {
		status = false;
	}	
    finally {
		if(null != conn) {try{conn.close();} catch(IOException e) {}}
    }
	// Runs on the sending thread, which is why the record write goes through RecordWriter's
	// synchronized methods.
	reportResult(status);
}

	private void reportResult(boolean status)
	{
		if (status)
		{
			RecordWriter.appendRecords("Messages", new String[]{recordFields[0], recordFields[1], recordFields[2], "Out"});
			AlertUtil.showInfo("", "Сообщение на номер " + recordFields[1] + " отправлено.", okCommand, this);
		}
		else
		{
			RecordWriter.appendRecords("Messages", new String[]{recordFields[0], recordFields[1], recordFields[2], "Err"});
			AlertUtil.showInfo("", "Сообщение на номер " + recordFields[1] + " не отправлено.", okCommand, this);
		}
	} 


	public final void commandAction(Command c, Displayable d) {
         if (MultiME.previewCommandAction(this, c, d))
         {
         	return;
         }
		if (c == okCommand) {
			SmsProtector.getInstance().showMainMenu();
		}
	}	

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("");
		recordFields = new String[]{"", "", ""};
    }
    
    public static void staticSuperCleaningRoutine()
    {
		recordFields = null;
    }

}
