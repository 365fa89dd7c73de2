/*
 * Draws a scrollable world map that wraps horizontally, with a crosshair cursor, into an
 * off-screen buffer, and shows the local time and the time of the city nearest the cursor beneath
 * it. Held keys are repeated by a worker thread through handleKey, and pointer events go through
 * pointerPressed; both move cursorX/cursorY or scrollX/scrollY, call updateCityRange, and repaint.
 * A second thread flips cursorVisible every 500 ms while running is true, which makes the nearest
 * city's marker blink. paint is synchronized on this object, like the worker's wait and notify,
 * and reads the city and offsets that loadCity copies from the settings. initUi must run before
 * any painting or key handling, because it creates the buffers and loads the map.
 */
package garrara.worldclock;

import garrara.WorldTime;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;
import multime.misc.PublicKeys;

/**
 * Class WorldMapCanvas shows a scrollable world map with a cursor, the local
 * time and the time of the city nearest to the cursor.
 */
public class WorldMapCanvas extends Canvas implements Runnable,
    CommandListener, PublicKeys {
    static {
        // Reports this class to MultiME as loaded, using the same name that staticClinitSuperClone
        // passes.
        MultiME.classLoaded("garrara.a.i");
    }

    /**
     * Owning application object, which supplies the display, the persisted settings, the other
     * screens and the error handler.
     */
    private WorldTime worldTime;

    private Command exitCommand;

    private Command aboutCommand;

    private Command setLocalCityCommand;

    private Command setLocalTimeCommand;

    private Command cityListCommand;

    private Command helpCommand;

    /**
     * Pixel margin with three uses: the cursor stays this far from the left and right edges, it is
     * the vertical tolerance for matching a city, and it is the half-width of the x window in
     * updateCityRange.
     */
    private static final int MARGIN = 10;

    // Variables controlling display of panel.
    private int cursorX = 0;

    /**
     * Cursor position in view coordinates; cursorY runs from 0 to viewHeight, and cursorX from
     * MARGIN to viewWidth - MARGIN.
     */
    private int cursorY = 0;

    // Variables controlling time updates.
    private int keyCode;

    /**
     * Null while no worker exists; run sets it back to null when it ends, so that the next
     * startUpdate creates a new thread.
     */
    private Thread updateThread;

    private Thread blinkThread;

    /**
     * Shared by the event thread and both worker threads; the blink loop checks it before each
     * toggle, and the key worker checks it in its outer loop.
     */
    public boolean running = true;

    /**
     * Written by the key press and release callbacks and read by the worker loop; volatile makes a
     * release visible to the worker without taking the lock.
     */
    private volatile boolean keyHeld;

    /**
     * Red component of the cursor colour: 0 (black) on monochrome displays, 255 on colour
     * displays.
     */
    private int cursorRed;

    /**
     * Flipped by the blink thread; while it is false, paint draws the nearest city's marker in
     * white.
     */
    private boolean cursorVisible = true;

    // Display data for panel view.
    private Image buffer;

    /**
     * Graphics for buffer, the off-screen image that is rebuilt on every paint and then copied to
     * the screen in one draw.
     */
    private Graphics bufferGraphics;

    private Image mapImage;

    /**
     * Width of the map view: the screen width, capped at the map width.
     */
    private int viewWidth;

    /**
     * Height of the map area only; the two text lines sit below it.
     */
    private int viewHeight;

    /**
     * Map x shown at the view's left edge; it wraps between 0 and the map width.
     */
    private int scrollX;

    private int scrollY;

    /**
     * Starts at -1 so the first paint always renders the map into scrollBuffer.
     */
    private int lastScrollX = -1;

    private int lastScrollY = -1;

    /**
     * Cursor position in map coordinates, set by paint or centerOn; updateCityRange reads it, and
     * the exit command saves it.
     */
    private int mapX;

    private int mapY;

    /**
     * Top of the second text line; the first text line starts at viewHeight.
     */
    private int textY;

    /**
     * Inclusive bounds into ZoneData.mapXs and ZoneData.cityIndexes that limit the nearest-city
     * search.
     */
    private int rangeStart;

    private int rangeEnd;

    private Font normalFont = Font.getFont(Font.FACE_SYSTEM,
        Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private Font italicFont = Font.getFont(Font.FACE_SYSTEM,
        Font.STYLE_ITALIC, Font.SIZE_SMALL);

    private StringBuffer localTimeText = new StringBuffer();

    // Display data for time.
    private StringBuffer cityTimeText = new StringBuffer();

    private Calendar calendar = Calendar.getInstance();

    /**
     * Local time in milliseconds with any DST hour taken out; the times of other cities are
     * derived from it.
     */
    private long currentTime;

    private int cityIndex;

    /**
     * UTC offset of the local city; it is subtracted to move from local time back to UTC.
     */
    private long baseOffset;

    private long localOffset;

    private String cityName;

    /**
     * City whose text is currently in cityTimeText; -1 means none, which forces a rebuild.
     */
    private int lastCityIndex;

    /**
     * Cached rendering of the visible map over a white background; it is redrawn only when the
     * scroll position changes.
     */
    private Image scrollBuffer;

    private long nowMillis;

    private long lastRefresh;

    /**
     * True on a paint that recomputes the time texts, which happens at most once every 5 seconds.
     */
    private boolean refreshDue;

    /**
     * Constructor of WorldMapCanvas.
     */
    public WorldMapCanvas(WorldTime worldTime) {
        // Only stores the owner; initUi builds the buffers and commands.
        this.worldTime = worldTime;
    }

    /**
     * Initialise the display.
     */
    public void initUi() throws Exception {
        // Screen height minus the resource bottom margin; this space holds the map plus two text
        // lines.
        int fullViewHeight = getHeight() - DefaultResources.instance.bottomMargin;
        viewWidth = getWidth();

        buffer = Image.createImage(viewWidth, fullViewHeight);
        bufferGraphics = buffer.getGraphics();
        bufferGraphics.setColor(255, 255, 255);
        bufferGraphics.fillRect(0, 0, viewWidth, fullViewHeight);
        bufferGraphics.setColor(0, 0, 0);

        // Loads the map into the shared resources and reads it back; a null result ends
        // initialisation with an exception.
        DefaultResources.instance.loadWorldMap();
        mapImage = DefaultResources.instance.worldMapImage;

        if (mapImage == null) {
            throw new Exception("Couldn't load map");
        }

        // Caps the view at the map width, so paint needs at most one wrapped copy of the map to
        // fill it.
        if (mapImage.getWidth() < viewWidth) {
            viewWidth = mapImage.getWidth();
        }

        // Reserves two font heights for the text lines; for example, a 208-pixel area with a
        // 15-pixel font leaves a map height of 178.
        viewHeight = fullViewHeight
            - (2 * bufferGraphics.getFont().getHeight());
        // A map shorter than the view shrinks the view, and the text area is then measured from
        // the map's bottom.
        if (mapImage.getHeight() < viewHeight) {
            viewHeight = mapImage.getHeight();
            fullViewHeight = viewHeight
                + (2 * bufferGraphics.getFont().getHeight());
        }

        // Painted white once; paint clips map drawing to the map area, so the text rows stay
        // white, and copying this image over buffer erases the previous text.
        scrollBuffer = Image.createImage(viewWidth, fullViewHeight);
        Graphics scrollGraphics = scrollBuffer.getGraphics();
        scrollGraphics.setColor(255, 255, 255);
        scrollGraphics.fillRect(0, 0, viewWidth, fullViewHeight);
        scrollGraphics.setColor(0, 0, 0);
        scrollGraphics = null;

        // The first text line is drawn at viewHeight, so this line starts one font height lower.
        textY = viewHeight + bufferGraphics.getFont().getHeight();

        // Create commands.
        exitCommand = new Command(DefaultResources.instance.exitLabel, Command.EXIT, 1);
        // The priority numbers set the order of the menu entries.
        cityListCommand = new Command(
            DefaultResources.instance.findCityLabel, Command.SCREEN, 1);
        aboutCommand = new Command(
            DefaultResources.instance.aboutLabel, Command.SCREEN, 2);
        setLocalCityCommand = new Command("Set local city", Command.SCREEN, 3);
        setLocalTimeCommand = new Command("Set local time", Command.SCREEN, 4);
        helpCommand = new Command("Help", Command.SCREEN, 5);

        addCommand(exitCommand);
        addCommand(cityListCommand);
        addCommand(aboutCommand);
        addCommand(setLocalCityCommand);
        addCommand(setLocalTimeCommand);
        addCommand(helpCommand);
        setCommandListener(this);

        // Use a red cursor on colour displays.
        if (worldTime.getDisplay().isColor()) {
            // Colour displays get a red cursor; the default of 0 keeps it black.
            cursorRed = 255;
        }
    }

    /**
     * Pause the current editing session.
     */
    public final void pause() {
        // Only clears the flag: the blink thread exits after its current sleep, and the key worker
        // exits its outer loop only after it is next woken.
        running = false;
    }

    /**
     * Start the current editing session.
     */
    public final void start() {
        // Each call starts a new blink thread.
        running = true;
        startBlinking();

    }

    /**
     * Start blinking the marker of the city nearest to the cursor. The marker
     * is toggled every half second.
     */
    public final void startBlinking() {
        // Blink loop: toggles the marker, then blocks in serviceRepaints until the paint finishes
        // before sleeping.
        blinkThread = new Thread(new Runnable() {
            static {
                MultiME.classLoaded("garrara.a.i$1");
            }

            public void run() {
                try {
                    while (running) {
                        cursorVisible = !cursorVisible;
                        repaint();
                        serviceRepaints();
                        Thread.sleep(500);
                    }
                } catch (InterruptedException ie) {
                }
            }

            // Registers the anonymous class with MultiME under the same name that its static
            // initializer uses.
            public static void staticClinitSuperClone() {
                MultiME.classLoaded("garrara.a.i$1");
            }

            public static void staticSuperCleaningRoutine() {
            }
        });

        blinkThread.start();
    }

    /**
     * Load the current time zone and offset.
     */
    public final void loadCity() {
        // Zeroing currentTime and lastRefresh with lastCityIndex reset forces the local and city
        // text to be rebuilt from fresh values at the next paint.
        currentTime = 0;
        lastRefresh = 0;
        // Reads the city from the settings, so the settings must already be loaded or set.
        cityIndex = worldTime.getSettings().cityIndex;

        // The local city's base UTC offset, kept for converting local time to other cities' times.
        baseOffset = ZoneData.utcOffsetMillis(cityIndex);
        localOffset = worldTime.getSettings().offsetMillis;
        // Name appended to the local time text when localTimeEnabled is set.
        cityName = ZoneData.cityNames[cityIndex];

        // Force the text of the city under the cursor to be rebuilt.
        lastCityIndex = -1;
    }

    /**
     * Paint the panel with the current time.
     */
    protected void paint(Graphics g) {
        // Only allow one thread to run through paint at a time.
        synchronized (this) {
            // Any Throwable goes to the owner's handleError, so paint never propagates an
            // exception.
            try {
                if (mapImage != null) {
                    // Renders the map only when the scroll position has changed since the last
                    // render; otherwise the cached scrollBuffer is reused.
                    if ((scrollX != lastScrollX) || (scrollY != lastScrollY)) {
                        // Render map.
                        Graphics scrollGraphics = scrollBuffer.getGraphics();
                        // The clip keeps the map inside the map area, leaving the text rows of
                        // scrollBuffer white.
                        scrollGraphics.setClip(0, 0, viewWidth, viewHeight);
                        scrollGraphics.translate(-scrollX, -scrollY);
                        scrollGraphics.drawImage(mapImage, 0, 0,
                            Graphics.LEFT | Graphics.TOP);

                        // Fills in with a second copy of the map when fewer than viewWidth columns
                        // remain. For example, with a 400-pixel map, a 176-pixel view and scrollX
                        // 300, 100 columns come from the first copy and the other 76 come from the
                        // start of the map.
                        if (mapImage.getWidth() - scrollX < viewWidth) {
                            scrollGraphics.drawImage(
                                mapImage, mapImage.getWidth(), 0,
                                Graphics.LEFT | Graphics.TOP);
                        }

                        // Undoes the translation and widens the clip to the whole canvas.
                        scrollGraphics.translate(scrollX, scrollY);
                        scrollGraphics.setClip(
                            0, 0, getWidth(), getHeight());
                        scrollGraphics = null;
                        lastScrollX = scrollX;
                        lastScrollY = scrollY;
                    }

                    // Copying the whole cached image over buffer erases the previous cursor,
                    // marker and text.
                    bufferGraphics.drawImage(
                        scrollBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
                }

                // Display cursor.
                bufferGraphics.setColor(cursorRed, 0, 0);
                // A 9-pixel red or black crosshair, with its centre pixel drawn in white.
                bufferGraphics.drawLine(cursorX - 4, cursorY, cursorX + 4, cursorY);
                bufferGraphics.drawLine(cursorX, cursorY - 4, cursorX, cursorY + 4);                
                bufferGraphics.setColor(255, 255, 255);
                bufferGraphics.drawLine(cursorX, cursorY, cursorX, cursorY);
                bufferGraphics.setColor(0, 0, 0);

                // Refresh flag.
                nowMillis = System.currentTimeMillis();
                // lastRefresh is 0 after loadCity, so the first paint after it always refreshes.
                if (nowMillis - lastRefresh > 5000) {
                    refreshDue = true;
                } else {
                    refreshDue = false;
                }

                // Get local time, for display at bottom of panel. This is
                // only refreshed every 5 seconds.
                if (refreshDue) {
                    lastRefresh = nowMillis;
                    Date localDate = new Date();
                    localTimeText.setLength(0);
                    calendar.setTime(localDate);
                    currentTime = calendar.getTime().getTime();

                    // The DST hour is added only to build the displayed date and is then removed
                    // again, so currentTime stays free of DST. For example, with offset 0 in DST,
                    // 12:00 shows as 13:00 while currentTime stays at 12:00.
                    currentTime += localOffset;
                    if (ZoneData.isDst(cityIndex)) {
                        currentTime += 3600000;
                    }
                    localDate.setTime(currentTime);
                    if (ZoneData.isDst(cityIndex)) {
                        currentTime -= 3600000;
                    }
                    calendar.setTime(localDate);
                    ZoneData.formatTime(localTimeText, calendar);

                    // A trailing '*' marks a time that includes a DST hour.
                    if (ZoneData.isDst(cityIndex)) {
                        localTimeText.append('*');
                    }

                    if (DefaultResources.instance.localTimeEnabled) {
                        localTimeText.append(' ');
                        localTimeText.append(cityName);
                    }
                }

                // The local time line is drawn in italics on the second line and is shown only
                // when localTimeEnabled is set.
                if (DefaultResources.instance.localTimeEnabled) {
                    bufferGraphics.setFont(italicFont);
                    bufferGraphics.drawString(
                        localTimeText.toString(),
                        0, textY, Graphics.LEFT | Graphics.TOP);
                    bufferGraphics.setFont(normalFont);
                }

                // Converts the cursor to map x and wraps past the map's right edge.
                mapX = cursorX + scrollX;
                if (mapX > mapImage.getWidth()) {
                    mapX -= mapImage.getWidth();
                }

                mapY = cursorY + scrollY;

                // See if any cities are close to the cursor.
                int index = -1;
                // Best score so far, set by the first city within MARGIN vertically.
                int cityScore = 0;
                int score = 0;

                // Among candidates within MARGIN vertically, picks the city with the lowest
                // |dy|+|dx|; a tie keeps the earlier entry. mapXs is indexed by position in the
                // range, and mapYs by city. For example, with the cursor at (100,50), a city at
                // (95,55) scores 10 and one at (104,48) scores 6, so the second one wins.
                for (int i = rangeStart; i <= rangeEnd; i++) {
                    int city = ZoneData.cityIndexes[i];
                    int yDiff = Math.abs(ZoneData.mapYs[city] - mapY);

                    if (yDiff <= MARGIN) {
                        if (index == -1) {
                            index = i;
                            cityScore = yDiff + Math.abs(ZoneData.mapXs[i] - mapX);
                        } else {
                            score = yDiff + Math.abs(ZoneData.mapXs[i] - mapX);
                            if (score < cityScore) {
                                index = i;
                                cityScore = score;
                            }
                        }
                    }
                }

                if (index != -1) {
                    int x = ZoneData.mapXs[index];
                    int indexCityIndex = ZoneData.cityIndexes[index];
                    // The city text is rebuilt only when the nearest city changes or a refresh is
                    // due.
                    if ((indexCityIndex != lastCityIndex) || refreshDue) {
                        // Get currently selected city's time.
                        lastCityIndex = indexCityIndex;
                        cityTimeText.setLength(0);

                        // Add diff between UTC of specific city and current
                        // UTC.
                        long indexOffset = ZoneData.utcOffsetMillis(lastCityIndex);

                        // Determine time in selected city.
                        long diffMillis = currentTime
                            - baseOffset + indexOffset;

                        if (ZoneData.isDst(lastCityIndex)) {
                            diffMillis += 3600000;
                        }

                        Date localDate = new Date();
                        localDate.setTime(diffMillis);
                        calendar.setTime(localDate);
                        ZoneData.formatTime(cityTimeText, calendar);

                        if (ZoneData.isDst(lastCityIndex)) {
                            cityTimeText.append('*');
                        }

                        // The space is added even when the name is left out.
                        cityTimeText.append(' ');
                        if (DefaultResources.instance.localTimeEnabled) {
                            cityTimeText.append(ZoneData.cityNames[lastCityIndex]);
                        }
                    }

                    bufferGraphics.setFont(normalFont);

                    // The nearest city's time goes on the first text line, just below the map.
                    bufferGraphics.drawString(
                        cityTimeText.toString(), 0, viewHeight,
                        Graphics.LEFT | Graphics.TOP);
                    // With localTimeEnabled off, the second line shows the nearest city's name
                    // instead of the local time.
                    if (!DefaultResources.instance.localTimeEnabled) {
                        bufferGraphics.drawString(
                            ZoneData.cityNames[indexCityIndex], 0,
                            textY, Graphics.LEFT | Graphics.TOP);
                    }

                    // Blink the nearest city's marker.
                    if (!cursorVisible) {
                        // Draws the marker in map coordinates; a city left of scrollX is shifted
                        // by one map width so that it lands on the wrapped copy.
                        int y = ZoneData.mapYs[indexCityIndex];

                        if (x < scrollX) {
                            x += mapImage.getWidth();
                        }

                        bufferGraphics.translate(-scrollX, -scrollY);
                        bufferGraphics.setColor(255, 255, 255);
                        bufferGraphics.drawLine(x - 2, y, x + 2, y);
                        bufferGraphics.drawLine(x, y - 2, x, y + 2);
                        bufferGraphics.translate(scrollX, scrollY);
                    }
                } else {
                    // With no city near the cursor and localTimeEnabled off, the second line shows
                    // "Local" on the left and the local time right-aligned.
                    if (!DefaultResources.instance.localTimeEnabled) {
                        bufferGraphics.setFont(italicFont);
                        bufferGraphics.drawString(
                            "Local", 0, textY, Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.drawString(
                            localTimeText.toString(),
                            viewWidth - italicFont.stringWidth(localTimeText.toString()),
                            textY, Graphics.LEFT | Graphics.TOP);
                    }
                }

                // The whole frame reaches the screen in a single draw.
                g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
            } catch (Throwable t) {
                // Errors go to the owner instead of leaving paint.
                worldTime.handleError(t);
            }
        }
    }

    /**
     * Override for key handler.
     */
    public void keyPressed(int keyCode) {
        // Passes the event to MultiME's global handler instead of acting on it here.
        MultiME.globalKeyPressed(this, keyCode);
    }

    /**
     * Override for key handler.
     */
    public void keyReleased(int keyCode) {
        MultiME.globalKeyReleased(this, keyCode);
    }

    /**
     * Override for key handler.
     */
    public void keyRepeated(int keyCode) {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    /**
     * Override for touch screen pointer handler.
     */
    protected void pointerPressed(int x, int y) {
        // Pointer input is ignored unless pointerEnabled is set. A touch within MARGIN of the left
        // edge pins the cursor and scrolls the map one pixel per event, wrapping from 0 to the map
        // width.
        if (DefaultResources.instance.pointerEnabled) {
            if (x < MARGIN) {
                cursorX = MARGIN;
                if (scrollX > 0) {
                    scrollX--;
                } else {
                    scrollX = mapImage.getWidth();
                }
            } else if (x > viewWidth - MARGIN) {
                cursorX = viewWidth - MARGIN;
                if (scrollX < mapImage.getWidth()) {
                    scrollX++;
                } else {
                    scrollX = 0;
                }
            } else {
                cursorX = x;
            }

            // Only y exactly 0 scrolls up; y beyond viewHeight pins the cursor to the bottom and
            // scrolls down while the map extends further.
            if (y == 0) {
                cursorY = 0;
                if (scrollY > 0) {
                    scrollY--;
                }
            } else if (y > viewHeight) {
                cursorY = viewHeight;
                if (scrollY + viewHeight < mapImage.getHeight()) {
                    scrollY++;
                }
            } else {
                cursorY = y;
            }

            // updateCityRange works from mapX as last set by paint or centerOn.
            updateCityRange();
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Override for touch screen pointer handler.
     */
    protected void pointerDragged(int x, int y) {
        if (DefaultResources.instance.pointerEnabled) {
            // A drag takes the same path as a press.
            pointerPressed(x, y);
        }
    }

    /**
     * Override for touch screen pointer handler.
     */
    protected void pointerReleased(int x, int y) {
        if (DefaultResources.instance.pointerEnabled) {
            // A release also takes the press path, so the cursor ends where the touch lifted.
            pointerPressed(x, y);
        }
    }

    /**
     * Moves the cursor, or scrolls the map, based on the specified keyCode.
     */
    public final void handleKey(int keyCode) {
        // Kept so that the worker thread can repeat this key.
        this.keyCode = keyCode;
        
        // Game actions other than the four directions only cause a repaint.
        switch (getGameAction(keyCode)) {
        case UP:
            // The cursor moves first, and the map scrolls only once the cursor is at the edge.
            if (cursorY > 0) {
                cursorY--;
            } else {
                if (scrollY > 0) {
                    scrollY--;
                }
            }
            break;
        case DOWN:
            if (cursorY < viewHeight) {
                cursorY++;
            } else {
                // Scrolls down only while the view's bottom stays inside the map.
                if (scrollY + viewHeight < mapImage.getHeight()) {
                    scrollY++;
                }
            }
            break;
        case LEFT:
            // The cursor stops at MARGIN, after which the map scrolls; scrollX wraps from 0 to the
            // map width, which paint draws the same as 0.
            if (cursorX > MARGIN) {
                cursorX--;
            } else {
                if (scrollX > 0) {
                    scrollX--;
                } else {
                    scrollX = mapImage.getWidth();
                }
            }
            // Only horizontal moves refresh the city range, because the range depends on x alone.
            updateCityRange();
            break;
        case RIGHT:
            if (cursorX < viewWidth - MARGIN) {
                cursorX++;
            } else {
                if (scrollX < mapImage.getWidth()) {
                    scrollX++;
                } else {
                    scrollX = 0;
                }
            }
            updateCityRange();
            break;
        }

        // serviceRepaints blocks until the frame is painted, so each key-repeat step is drawn
        // before the worker throttles.
        repaint();
        serviceRepaints();
    }

    /**
     * Center the map on the specified position.
     * 
     * @param mapX X position within the map.
     * @param mapY Y position within the map.
     */
    public final void centerOn(int mapX, int mapY) {
        // Stored so that updateCityRange and the exit command use the new position.
        this.mapX = mapX;
        this.mapY = mapY;
        
        // Centres the cursor horizontally and wraps a negative scroll. For example, with a
        // 400-pixel map, a 176-pixel view and mapX 50: cursorX is 88, and scrollX goes from -38 to
        // 362.
        cursorX = viewWidth / 2;
        scrollX = mapX - cursorX;
        
        if (scrollX < 0) {
            scrollX += mapImage.getWidth();
        }

        // Vertical placement has three cases. With a 160-pixel view and a 300-pixel map: mapY 40
        // gives scroll 0 and cursor 40; mapY 280 gives scroll 140 and cursor 140; anything in
        // between centres the cursor.
        if (mapY < viewHeight / 2) {
            cursorY = mapY;
            scrollY = 0;
        } else if (mapImage.getHeight() - mapY < viewHeight / 2) {
            scrollY = mapImage.getHeight() - viewHeight;
            cursorY = mapY - scrollY;
        } else {
            cursorY = viewHeight / 2;
            scrollY = mapY - cursorY;
        }
        
        updateCityRange();
    }

    /**
     * Find the range of entries in mapXs that lie within MARGIN of the
     * cursor's map X position.
     */
    private final void updateCityRange() {
        // Treats mapXs as ascending. For example, with mapX 100 and mapXs [80,92,105,115,130],
        // rangeStart stops at 1, rangeEnd advances to 3 (115 >= 110) and steps back to 2, so the
        // range is 1..2. If the first candidate is already >= mapMaxX, rangeEnd ends below
        // rangeStart and the search loop in paint does not run.
        rangeStart = 0;
        int mapMinX = mapX - MARGIN;
        int mapMaxX = mapX + MARGIN;

        while ((rangeStart < ZoneData.mapXs.length - 1)
                && (ZoneData.mapXs[rangeStart] < mapMinX)) {
            rangeStart++;
        }

        rangeEnd = rangeStart;
        while (rangeEnd < ZoneData.mapXs.length - 1) {
            if (ZoneData.mapXs[rangeEnd] < mapMaxX) {
                rangeEnd++;
            } else {
                rangeEnd--;
                break;
            }
        }
    }

    /**
     * Start the worker thread that repeats the held key, or wake it if it is
     * already waiting. The caller is not blocked, so key releases can still
     * be handled.
     */
    public final void startUpdate() {
        // Set before starting or waking the worker, so its inner loop runs at once.
        keyHeld = true;

        // The first press creates the worker; later presses wake it with notify, which must hold
        // the same monitor the worker waits on.
        if (updateThread == null) {
            updateThread = new Thread(this);
            updateThread.start();
        } else {
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     * Executes the worker thread, which repeats the held key's action and
     * repaints the panel. The thread waits for more work while no key is held,
     * and ends once the session is paused.
     */
    public void run() {
        try {
            while (running) {
                long start = System.currentTimeMillis();
                long now = 0;

                // Repeats the key while it is held; each step takes at least 50 ms, which gives
                // about 20 steps per second.
                while (keyHeld) {
                    // Update display.
                    handleKey(keyCode);

                    // Throttle update thread.
                    now = System.currentTimeMillis();
                    // Sleeps for whatever remains of the 50 ms step.
                    if ((now - start) < 50) {
                        Thread.sleep(50 - (now - start));
                        now = System.currentTimeMillis();
                    }

                    start = now;
                }

                // The worker sleeps here until startUpdate notifies it on the next key press, unless
                // that press came already.
                synchronized (this) {
                    if (!keyHeld) {
                        // wait releases this object's monitor, which paint also takes, so painting
                        // continues while the worker is idle.
                        wait();
                    }
                }
            }
        } catch (InterruptedException ie) {
        }

        // Cleared on exit, including after an interrupt, so that startUpdate creates a new worker.
        updateThread = null;
    }

    /**
     * Respond to general commands.
     */
    public void commandAction(Command command, Displayable displayable) {
        // MultiME may handle the command first; if it reports true, nothing else runs.
        if (MultiME.previewCommandAction(this, command, displayable)) {
            return;
        }

        if (command == exitCommand) {
            // The exit command stores the cursor's map position as the local city's location before
            // exiting.
            running = false;
            worldTime.getSettings().mapX = mapX;
            worldTime.getSettings().mapY = mapY;
            // save writes the city index, offset and map position to the record store, and shows
            // an error alert if that fails.
            worldTime.getSettings().save();
            // Sets this canvas as current, then ends the application.
            worldTime.getDisplay().setCurrent(this);
            worldTime.notifyDestroyed();
        } else if (command == aboutCommand) {
            Alert about = new Alert("About #!WorldTime");
            about.setString(
                "Version " + DefaultResources.instance.versionName + "\n"
                + "Copyright " + DefaultResources.instance.copyrightYear + " Sample Apps Co\n"
                + "Jane Doe");
            about.setTimeout(Alert.FOREVER);
            worldTime.getDisplay().setCurrent(about);
        } else if (command == cityListCommand) {
            // Each screen switch pauses first, which stops the blink thread's repaints while this
            // canvas is hidden.
            pause();
            FindCityScreen findCityScreen = worldTime.createFindCityScreen();
            findCityScreen.onCreated();
            worldTime.getDisplay().setCurrent(findCityScreen);
        } else if (command == setLocalCityCommand) {
            pause();
            LocalCityScreen localCityScreen = worldTime.getLocalCityScreen();
            localCityScreen.onCreated();
            worldTime.getDisplay().setCurrent(localCityScreen);
        } else if (command == setLocalTimeCommand) {
            pause();
            LocalTimeForm localTimeForm = worldTime.getLocalTimeForm();
            // The date field is refreshed before the form is shown.
            localTimeForm.updateDateField();
            worldTime.getDisplay().setCurrent(localTimeForm);
        } else if (command == helpCommand) {
            // Help is an alert that stays up until dismissed.
            Alert help = new Alert("#!WorldTime Help");
            help.setString("Please visit apps.example for help.");
            help.setTimeout(Alert.FOREVER);
            worldTime.getDisplay().setCurrent(help);
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("garrara.a.i");
    }

    /**
     * Key press forwarded by MultiME.
     */
    public void __keyPressed(int keyCode) {
        // Stores the key for the worker, then starts or wakes the worker.
        this.keyCode = keyCode;
        startUpdate();
    }

    public void __keyRepeated(int keyCode) {
    }

    /**
     * Key release forwarded by MultiME.
     */
    public void __keyReleased(int keyCode) {
        // The worker finishes its current step, sees the cleared flag, and goes back to waiting.
        keyHeld = false;
    }

    public static void staticSuperCleaningRoutine() {
    }
}
