/*
 * Shows either the opening splash or a two-image help page, and returns to a given screen when
 * dismissed. show() selects the opening mode and showHelp() the help mode with its two image
 * paths; both record the next screen and make this canvas current. paint loads its images on every
 * call and draws according to showOpening. The Back command always dismisses, as do key codes -8
 * and -7, while any other key dismisses only the opening splash.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.FakeDisplay;
import multime.MultiME;
import multime.misc.PublicKeys;

public class SplashCanvas extends Canvas implements CommandListener, PublicKeys
{
    private FakeDisplay display;
    private Displayable nextScreen;
    private String resourceName;
    private String topImagePath;
    private String bottomImagePath;
    private Image backImage;
    private Sprite button;
    private Command backCommand;
    private boolean showOpening;
    private MainMenuCanvas mainMenu;

    public SplashCanvas(FakeDisplay display, MainMenuCanvas mainMenu)
    {
        this.display = display;
        this.mainMenu = mainMenu;
        // Starts in opening mode, so a paint before either show call draws the splash.
        showOpening = true;
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    public void show(Displayable next, MainMenuCanvas mainMenu)
    {
        nextScreen = next;
        topImagePath = null;
        bottomImagePath = null;
        // Resetting the flag lets a canvas that showed help display the opening splash again.
        showOpening = true;
        display.setCurrent(this);
    }

    public void showHelp(Displayable next, String topImage, String bottomImage)
    {
        nextScreen = next;
        resourceName = null;
        topImagePath = topImage;
        bottomImagePath = bottomImage;
        display.setCurrent(this);
        this.showOpening = false;
    }

    public void paint(Graphics graphics)
    {
        MultiME.out.println("Splash Paint");

        try
        {
            if (showOpening)
            {
                Image titleImage = MultiME.createImage("/openingtitle.png", "e");
                Image openingImage = MultiME.createImage("/opening.png", "e");
                Image logoImage = MultiME.createImage("/jikelogo.png", "e");

                // The opening uses the main menu's tiled background from the top edge (y offset 0)
                // rather than from below its title.
                mainMenu.drawBackground(graphics, 0);

                // The title sits 3 pixels from the top, the opening image is centred on both axes,
                // and the logo sits 3 pixels above the bottom edge.
                graphics.drawImage(titleImage, //
                    (super.getWidth() - titleImage.getWidth()) / 2, //
                    3, // 
                    Graphics.TOP | Graphics.LEFT);

                graphics.drawImage(openingImage, //
                    (super.getWidth() - openingImage.getWidth()) / 2, //
                    (super.getHeight() - openingImage.getHeight()) / 2, //
                    Graphics.TOP | Graphics.LEFT);

                graphics.drawImage(logoImage, //
                    (super.getWidth() - logoImage.getWidth()) / 2, //
                    (super.getHeight() - logoImage.getHeight() - 3), //
                    Graphics.TOP | Graphics.LEFT);

            }
            else
            {
                // Help pages sit on a plain light-cyan fill, with the bottom image 5 pixels below
                // the top one.
                graphics.setColor(0xbf, 0xff, 0xff);
                graphics.fillRect(0, 0, super.getWidth(), super.getHeight());

                Image top = MultiME.createImage(topImagePath, "e");
                Image bottom = MultiME.createImage(bottomImagePath, "e");

                graphics.drawImage(top, (super.getWidth() - top.getWidth()) / 2, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(bottom, (super.getWidth() - bottom.getWidth()) / 2, top.getHeight() + 5, Graphics.TOP | Graphics.LEFT);

                backImage = MultiME.createImage("/sfk_back.png", "e");
                // The back-button sprite is 40 by 16, in the bottom-right corner, for example at
                // 136,192 on a 176 by 208 screen.
                button = new Sprite(super.getWidth() - 40, super.getHeight() - 16, 40, 16);
                button.setImage(backImage);
                button.paint(graphics);
            }
        }
        catch (IOException e)
        {
            // An image that fails to load ends the paint with a logged error, and whatever was
            // drawn before it stays on screen.
            MultiME.out.println("[SPLASHCanvas][Bad] Error in reading " + resourceName);
            MultiME.out.println(e.toString());
        }
    }

    private void dismiss()
    {
        MultiME.out.println("Splash dismiss");
        // nextScreen is whatever the last show or showHelp call passed in.
        display.setCurrent(nextScreen);
    }

    public void keyPressed(int keyCode)
    {

        MultiME.globalKeyPressed(this, keyCode);
    }

    public void commandAction(Command c, Displayable d)
    {
        // Unless MultiME consumes it, every command dismisses the splash, and Back is the only one
        // added here.
        if (MultiME.previewCommandAction(this, c, d))
            return;
        dismiss();
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("e");
    }

    public void __keyPressed(int keyCode)
    {

        switch (keyCode)
        {
            // Codes -8 and -7 dismiss in both modes. In help mode every other key is ignored.
            case -8:
            case -7:
                dismiss();
                break;

            default:
                if (showOpening)
                    dismiss();
                break;
        }
    }

    public void keyRepeated(int keyCode)
    {

        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode)
    {
    }

    public void keyReleased(int keyCode)
    {

        MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode)
    {
    }

    public static void staticSuperCleaningRoutine()
    {
    }

    static
    {
        MultiME.classLoaded("e");
    }
}
