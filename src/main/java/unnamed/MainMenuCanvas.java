/*
 * Draws the main menu over a tiled background and handles moving to the stopwatch, the help pages
 * and exit. The first showNotify shows the splash screen; later ones request the title and
 * background and start a thread that repaints every 100 ms. Choosing Stopwatch sets state, so the
 * next paint creates the StopwatchCanvas and starts its loader. Later paints turn its loadStage
 * into progress, and the thread switches to the stopwatch once loadStage passes 10. The key
 * handler, paint and the thread share state, running and stopWatchScreen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.FakeDisplay;
import multime.MultiME;
import multime.misc.PublicKeys;

public class MainMenuCanvas extends Canvas implements Runnable, PublicKeys
{
    private FakeDisplay display;
    public SplashCanvas splashScreen;
    private StopwatchCanvas stopWatchScreen;
    private MenuList menuList = null;
    private String[] menuItems;
    private Image titleImage = null;
    public int language;
    private boolean drawTitle;

    /** 
     * Constant to define state when running stopwatch
     */
    public static final int STATE_STOPWATCH = 0;

    /** 
     * Constant to define state when viewing help
     */
    public static final int STATE_HELP = 1;

    /** 
     * Constant to define state when viewing keypad information
     */
    public static final int STATE_KEYS = 2;

    /**
     * Becomes true together with the creation of splashScreen, so key handling that waits for it
     * can use splashScreen.
     */
    public boolean logoShown = false;
    private int state;
    private jkstopMIDlet midlet;
    private ProgressBar progressBar;
    private boolean running;
    private Image tileImage;
    /**
     * repaintBackground and drawTitle are one-shot requests. Paint draws that part only while the
     * flag is set, and drawing it clears the flag.
     */
    private boolean repaintBackground;
    private int canvasWidth;
    private int canvasHeight;

    public MainMenuCanvas(FakeDisplay display, jkstopMIDlet midlet)
    {
        this.display = display;
        language = 0;
        stopWatchScreen = null;
        splashScreen = null;
        logoShown = false;
        this.midlet = midlet;
        state = -1;

        // A 100 by 13 bar, centred horizontally just above mid-height. On a 176-wide screen its x
        // is (176 - 100) / 2 = 38.
        progressBar = new ProgressBar( //
            (super.getWidth() - 100) / 2, 
            (super.getHeight() / 2) - 10, //
            100, 
            13
        );

        canvasWidth = super.getWidth();
        canvasHeight = super.getHeight();

        // language was just set to 0, so the constructor always builds the English list.
        if (language == 1)
            menuItems = new String[]{
            		"\u5f00\ucb59", // "stopwatch"
            		"\u8bf4\u660e", // "instructions"
            		"\u952e\u64cd\u4f5c\u65b9\u6cd5", // "key info"
            		"\u9000\u51fa" // "exit"
            };
        else
            menuItems = new String[]{
            		"Stopwatch", 
            		"Instructions",
            		"Key Info.",
                    "Exit"
            };

        try
        {
            titleImage = MultiME.createImage("/title.png", "d");
            tileImage = MultiME.createImage("/tile.png", "d");

            menuList = new MenuList(0, titleImage.getHeight(), super.getWidth(), super.getHeight() - titleImage.getHeight());

            for (int i = 0; i < menuItems.length; i++)
            {
                menuList.addItem(menuItems[i], null);
            }

        }
        catch (IOException e)
        {
            // On failure menuList stays null, and paint then skips drawing the menu.
            titleImage = null;
            tileImage = null;
            MultiME.out.print("[MainMenuCanvas][Bad] Error in reading images :: ");
            MultiME.out.println(e.toString());
        }
    }

    public void drawBackground(Graphics graphics, int y)
    {
        int tileImageWidth = this.tileImage.getWidth();
        int tileImageHeight = this.tileImage.getHeight();

        // Tiles the full width and canvasHeight worth of rows, starting at y. With 16-pixel tiles
        // on a 208-high canvas, that is 13 rows.
        for (int i = 0; (i * tileImageWidth) < canvasWidth; i++)
        {
            for (int j = 0; (j * tileImageHeight) < canvasHeight; j++)
            {
                graphics.drawImage(this.tileImage, //
                    (i * tileImageWidth), //
                    y + (j * tileImageHeight), //
                    Graphics.TOP | Graphics.LEFT);
            }
        }
        this.repaintBackground = false;
    }

    public void paint(Graphics graphics)
    {

        // The background starts below the title image, so it does not paint over it.
        if (repaintBackground)
            drawBackground(graphics, this.titleImage.getHeight());

        if (drawTitle && titleImage != null)
        {
            graphics.drawImage(titleImage, (super.getWidth() - titleImage.getWidth()) / 2, 0, Graphics.TOP | Graphics.LEFT);
            drawTitle = false;
        }

        if (state == STATE_STOPWATCH)
        {
            // On the first stopwatch frame this creates the screen, starts its loader and draws
            // the loading box with progress 0.
            if (stopWatchScreen == null)
            {
                stopWatchScreen = new StopwatchCanvas(display, this);
                stopWatchScreen.startLoader();
                drawBackground(graphics, this.titleImage.getHeight());
                graphics.setColor(255, 255, 255);
                // The white box is 2 pixels larger on each side than the progress bar. Its x and y
                // are 2 less, and 104 by 17 is 100 + 4 by 13 + 4.
                graphics.fillRect(((super.getWidth() - 100) / 2) - 2, ((super.getHeight() / 2) - 12), 104, 17);
                progressBar.setProgress(0);
                graphics.setColor(255, 255, 255);
                if (language == 0)
                    graphics.drawString("Loading...", (super.getWidth() / 2) - 10, (super.getHeight() / 2) - 30, Graphics.HCENTER
                            | Graphics.TOP);
                else
                    graphics.drawString("\u8f7d\u5165", (super.getWidth() / 2) - 10, (super.getHeight() / 2) - 30, Graphics.HCENTER
                            | Graphics.TOP);

                progressBar.paint(graphics);
            }
            else
            {
                // Loading progress is ten times loadStage, so stage 10 gives 100.
                progressBar.setProgress(stopWatchScreen.loadStage * 10);
                progressBar.paint(graphics);
            }
        }
        else if (menuList != null)
        {
            menuList.paint(graphics);
        }

    }

    protected void showNotify()
    {
        // The splash is given this canvas as its next screen, so dismissing it makes this canvas
        // current again.
        if (!logoShown)
        {
            MultiME.out.println("Displaying Logo");
            splashScreen = new SplashCanvas(display, this);
            splashScreen.show(this, this);
            logoShown = true;
        }
        else
        {
            drawTitle = true;
            repaintBackground = true;
            menuList.showAllItems();
            startMenuThread();
        }
    }

    private void showStopWatch()
    {
        MultiME.out.println("showStopWatchs");
        // Clearing running lets the menu thread finish its current pass and exit before the
        // stopwatch takes over.
        this.running = false;
        display.setCurrent(stopWatchScreen);
    }

    public void keyPressed(int keyCode)
    {

        MultiME.globalKeyPressed(this, keyCode);
    }

    public void startMenuThread()
    {
        this.running = true;
        // Reset before the thread starts, or it can still see STATE_STOPWATCH and leave the menu.
        this.state = -1;
        new Thread(this).start();
    }

    public void run()
    {
        while (this.running)
        {
            // Polls for the end of stopwatch loading. Other states only repaint.
            switch (state)
            {
                case STATE_STOPWATCH:
                    {
                        // The switch needs loadStage above 10, one stage past the point where the
                        // progress bar reads 100.
                        if (stopWatchScreen != null && stopWatchScreen.loadStage > 10)
                        {
                            showStopWatch();
                        }
                        break;
                    }

                default:
                    break;
            }

            this.repaint();

            // Skips the sleep once running is cleared, so the thread ends without another 100 ms
            // delay.
            if (this.running)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    MultiME.out.println("MaineMenu Thread Interrupted Error");
                }
            }
        }
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("d");
    }

    public void __keyPressed(int keyCode)
    {
        // Keys are ignored until the splash has been shown, which also guarantees splashScreen is
        // set for the help cases.
        if (!logoShown)
            return;

        int nAction = getGameAction(keyCode);
        MultiME.out.println("keyCode " + keyCode);
        MultiME.out.println("nAction " + nAction);

        // A true result means the menu changed, so the background behind it is redrawn on the next
        // paint.
        if (menuList.handleKey(nAction))
            this.repaintBackground = true;

        if (nAction == Canvas.FIRE)
        {
            switch (menuList.selectedIndex)
            {
                case 0: // stopwatch
                    // The first press only sets the state. Paint then creates the screen, and the
                    // thread switches once loading is done. While loading is still under way,
                    // further presses do nothing.
                    if (stopWatchScreen == null)
                    {
                        this.state = STATE_STOPWATCH;
                        this.repaint();
                    }
                    else
                        if (stopWatchScreen.loadStage > 10)
                            showStopWatch();
                    break;

                case 1: // instructions
                    // Stops the menu thread before handing the display to the help page, whose
                    // dismissal makes this canvas current again.
                    this.running = false;
                    splashScreen.showHelp(this, "/help_title.png", "/help_content.png");
                    break;

                case 2: // key info
                    this.running = false;
                    splashScreen.showHelp(this, "/key_title.png", "/key_content.png");
                    break;

                case 3: // exit
                    midlet.destroyApp(false);
                    break;
            }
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
        MultiME.classLoaded("d");
    }
}
