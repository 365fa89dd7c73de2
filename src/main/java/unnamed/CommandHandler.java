/*
 * Lets a ListPanel's listener react to a fired command, given the item involved.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public interface CommandHandler {
	public void commandAction(Command command, Item2 item);
}
