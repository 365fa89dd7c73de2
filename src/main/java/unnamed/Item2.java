package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * Base list item: every hook defaults to doing nothing or returning false, and subclasses override
 * what they need.
 */
public class Item2 {

    public int id = -1;
    public int parentId = -1;
    public int groupId = -1;
    public int positionX, positionY;
    private Command command = null;
    private CommandHandler commandHandler = null;
    public boolean focused = false;
    public ListPanel listener = null;

    static {
        MultiME.classLoaded("ab");
    }

    public void draw(Graphics g) {
    }

    public boolean hasCommand() {
        if (command == null) {
            return false;
        }

        return true;
    }

    public boolean isFocusable() {
        return false;
    }

    public boolean isInteractive() {
        return false;
    }

    public boolean handleKey(int kc) {
        return false;
    }

    public boolean handlePointer(int x, int y) {
        return false;
    }

    public void activate() {
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    /**
     * Fires only when both a handler and a command are set, and returns whether it fired.
     */
    public final boolean fireCommand() {

        if (commandHandler != null && command != null) {

            commandHandler.commandAction(command, this);
            return true;
        }

        return false;
    }

    /**
     * Equality depends only on id, so any two items still at the default id -1 count as equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (object instanceof Item2) {

            Item2 item2 = (Item2) object;
            if (item2.id == this.id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the owning list to lay this item out again; without a listener nothing happens.
     */
    public final void notifyChanged() {
        if (listener != null) {
            listener.layoutItem(this);
        }
    }

    public void showScreen(Displayable displayable) {
        if (listener != null) {
            listener.showScreen(displayable);
        }
    }

    /**
     * Refreshes the owning list's screen after a screen shown by this item is dismissed.
     */
    public void onDismiss() {
        if (listener != null) {
            listener.refreshScreen();
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ab");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
