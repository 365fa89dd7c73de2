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

    public int index = -1;
    public int height = -1;
    public int width = -1;
    public int preferredWidth, minHeight;
    private Command command = null;
    private CommandHandler commandHandler = null;
    public boolean selected = false;
    public ListPanel parent = null;

    static {
        MultiME.classLoaded("ab");
    }

    public void paint(Graphics g) {
    }

    public boolean isSelectable() {
        if (command == null) {
            return false;
        }

        return true;
    }

    public boolean isAnimating() {
        return false;
    }

    public boolean tick() {
        return false;
    }

    public boolean handleKey(int keyCode) {
        return false;
    }

    public boolean handlePointerPress(int x, int y) {
        return false;
    }

    public void layout() {
    }

    public void addCommand(Command command) {
        this.command = command;
    }

    /**
     * Fires only when both a handler (its own, else its list's listener) and a command are set, and
     * returns whether it fired.
     */
    public final boolean select() {
        CommandHandler handler = commandHandler != null || parent == null ? commandHandler : parent.listener;

        if (handler != null && command != null) {

            handler.commandAction(command, this);
            return true;
        }

        return false;
    }

    /**
     * Equality depends only on index, so any two items still at the default index -1 count as equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (object instanceof Item2) {

            Item2 other = (Item2) object;
            if (other.index == this.index) {
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the owning list to lay this item out again; without a parent nothing happens.
     */
    public final void invalidate() {
        if (parent != null) {
            parent.layoutItem(this);
        }
    }

    public void open(Displayable displayable) {
        if (parent != null) {
            parent.showScreen(displayable);
        }
    }

    /**
     * Refreshes the owning list's screen after a screen shown by this item is dismissed.
     */
    public void repaint() {
        if (parent != null) {
            parent.refreshScreen();
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ab");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
