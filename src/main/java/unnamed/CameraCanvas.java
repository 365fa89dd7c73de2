/*
 * Shows a blank canvas with Back and Capture commands and passes them to a CameraScreen. Back
 * calls its stopPreview and Capture calls its captureSnapshot with the canvas size. Paint and
 * pointer handlers do nothing, and key events go to MultiME's global handlers. Each command is
 * first offered to MultiME.previewCommandAction, which can consume it before this class acts.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;
import multime.misc.PublicKeys;

public final class CameraCanvas extends Canvas implements CommandListener, PublicKeys
{
    public Command backCommand, captureCommand;
    private CameraScreen listener;

    public CameraCanvas(CameraScreen listener)
    {
        this.listener = listener;
        try
        {
            // The listener is registered before the commands are added. Any exception during setup
            // is printed, and the canvas keeps whichever commands were added before it.
            setCommandListener(this);

            backCommand = new Command("Back", Command.BACK, 1);
            addCommand(backCommand);

            captureCommand = new Command("Capture", Command.SCREEN, 1);
            addCommand(captureCommand);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics graphics)
    {
    }

    public void keyPressed(int keyCode)
    {
        MultiME.globalKeyPressed(this, keyCode);
    }

    public void keyReleased(int keyCode)
    {
        MultiME.globalKeyReleased(this, keyCode);
    }

    public void keyRepeated(int keyCode)
    {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public final void pointerDragged(int x, int y)
    {
    }

    public final void pointerPressed(int x, int y)
    {
    }

    public final void pointerReleased(int x, int y)
    {
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // A true result means MultiME handled the command, so neither Back nor Capture runs.
        if (MultiME.previewCommandAction(this, command, displayable))
            return;
        if (command == backCommand)
            listener.stopPreview();
        // The snapshot is sized to the canvas, so a 176x208 canvas asks for a 176x208 capture.
        if (command == captureCommand)
            listener.captureSnapshot(getWidth(), getHeight());
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("cp");
    }

    public void __keyPressed(int keyCode)
    {
    }

    public void __keyRepeated(int keyCode)
    {
    }

    public void __keyReleased(int keyCode)
    {
    }

    public static void staticSuperCleaningRoutine()
    {
    }

    static 
    {
        MultiME.classLoaded("cp");
    }
}
