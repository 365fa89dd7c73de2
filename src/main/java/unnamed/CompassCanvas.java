/*
 * Draws a sun-and-moon compass: a face of rings, eight direction lines and N/E/S/W tags, with the
 * sun, moon and an optional destination heading placed by their sky positions. It also offers a
 * menu of commands that open the other Compass screens. Position work is kept apart from drawing:
 * paint shows a wait message and queues this object with callSerially, and run then builds a fresh
 * SunMoonPosition from Compass.getDate and repaints. The sunMoon field carries that result from
 * run to paint, and the refresh flag held by Compass decides when it is rebuilt. Key events are
 * passed on to MultiME.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;

import henson.midp.Float;

import multime.MultiME;
import multime.misc.PublicKeys;

import org.pridazo.astro.EarthHeading;
import org.pridazo.astro.HorizontalPosition;
import org.pridazo.astro.ScreenPosition;
import org.pridazo.compass.Compass;
import org.pridazo.compass.InfoDisplay;
import org.pridazo.compass.InfoMenu;
import org.pridazo.compass.LocationMap;
import org.pridazo.compass.Options;
import org.pridazo.compass.Preferences;
import org.pridazo.compass.SetDate;
import org.pridazo.compass.SunMoonPosition;

public final class CompassCanvas extends Canvas implements CommandListener, Runnable, PublicKeys {
    /**
     * Held for the canvas's life; paint reads the location, colours, screen-top mode and face-down
     * flag from it on every call.
     */
    private Preferences preferences = Compass.getPreferences();
    private Command infoCommand;
    private Command locationCommand;
    private Command destinationCommand;
    private Command dateCommand;
    private Command optionsCommand;
    private Command aboutCommand;
    private Command exitCommand;
    /**
     * Latest sun, moon and destination data. It stays null until run first computes it, and paint
     * treats null as a day sky with no rotation.
     */
    private SunMoonPosition sunMoon = null;

    static {
        // Reports this class's load to MultiME under the key "a"; staticClinitSuperClone repeats
        // the same call.
        MultiME.classLoaded("a");
    }
    
    /**
     * Creates a new instance of CompassCanvas
     */
    public CompassCanvas() {
        // Info gets priority 0 while the other screen commands share priority 1, so the platform
        // may place it ahead of them.
        addCommand(infoCommand = new Command("Info", Command.SCREEN, 0));
        addCommand(locationCommand = new Command("Location", Command.SCREEN, 1));
        addCommand(destinationCommand = new Command("Destination", Command.SCREEN, 1));
        addCommand(dateCommand = new Command("Date", Command.SCREEN, 1));
        addCommand(optionsCommand = new Command("Options", Command.SCREEN, 1));
        addCommand(aboutCommand = new Command("About", Command.SCREEN, 1));
        addCommand(exitCommand = new Command("Exit", Command.EXIT, 0));
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        // MultiME gets first look at each command, and when previewCommandAction returns true none
        // of the branches below run; otherwise the command is matched by identity against the
        // fields set in the constructor.
        if (!MultiME.previewCommandAction(this, c, d)) {
            if (c == infoCommand) {
                // Info needs a location, so without one a message is shown instead of the info
                // menu.
                if (preferences.getLocation() == null) {
                    Compass.display("Please set location.", this);
                } else {
                    Compass.display(new InfoMenu(this));
                }
            } else if (c == locationCommand) {
                // Location and Destination open the same map screen; the boolean is false for
                // location and true for destination.
                Compass.display(new LocationMap(this, false));
            } else if (c == destinationCommand) {
                Compass.display(new LocationMap(this, true));
            } else if (c == dateCommand) {
                Compass.display(new SetDate(this));
            } else if (c == optionsCommand) {
                Compass.display(new Options(this));
            } else if (c == aboutCommand) {
                // The about screen is built fresh on each selection from plain text items and
                // shown through Compass.display.
                Form f = new InfoDisplay("About Compass", this);
                f.append(new StringItem(null, "Compass 4.1\n"));
                f.append(new StringItem(null, "© 2007 Alex Morgan\n"));
                f.append(new StringItem(null, "http://compass-app.example/compass\n"));
                f.append(new StringItem(null, " \n"));
                f.append(new StringItem(null,
                        "This program enables you to use your cell phone as a compass."
                        + " Find north by rotating the phone so that the sun and/or"
                        + " moon icons match their location in the sky.\n"));
                f.append(new StringItem(null, " \n"));
                f.append(new StringItem(null, "GNU General Public License\n"));
                f.append(new StringItem(null, "Absolutely no warranty\n"));
                f.append(new StringItem(null, " \n"));
                f.append(new StringItem("Math library:", "http://mathlib.example\n"));
                f.append(new StringItem("Airport database:", "http://airports.example/airportdatabase\n"));
                Compass.display(f);
            } else if (c == exitCommand) {
                Compass.exit();
            }
        }
    }
    
    /**
     * Reached through callSerially from paint. It does the position work and then asks for a
     * repaint, which reaches the normal drawing branch because paint already cleared the refresh
     * flag.
     */
    public final void run() {
        updatePosition();
        repaint();
    }
    
    private void updatePosition() {
        // Replaces the whole SunMoonPosition for the current Compass date rather than updating the
        // old one.
        sunMoon = new SunMoonPosition(Compass.getDate());
    }

    /**
     * Draws back to front: background and rings, direction lines, compass tags, then either a
     * status message or the moon, sun and destination. Every placed item goes through
     * toScreenPosition with the same rotation and face-down flag, so they all turn together.
     */
    public final void paint(Graphics g) {
        synchronized(g){
            // Find screen dimensions
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            // Outer ring radius is the shorter half-dimension; on a 240x320 screen cx=120, cy=160
            // and R=120.
            int R = Math.min(cx, cy);
            
            // Draw concentric circles
            for (int r = 6; r > 0; --r) {
                // Rings run from outermost to innermost at R*r/6; with R=120 that is 120, 100, 80,
                // 60, 40, 20. The outer pass must come first because it paints the background that
                // would otherwise cover the inner rings.
                int r0 = R * r / 6;
                if (r == 6) {
                    // Set sky background
                    if (sunMoon == null || sunMoon.getSunPosition().getElevation() > -10) {
                        // Day sky when the sun is above -10 degrees elevation, or when nothing has
                        // been computed yet; the same -10 limit decides whether the sun is drawn.
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        g.setColor(preferences.DayColour);
                    } else {
                        // Night sky uses a black background and the night colour for the face.
                        g.setColor(0x000000);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        g.setColor(preferences.NightColour);
                    }
                    
                    // Fill sky with horizon colour
                    g.fillArc(cx - r0, cy - r0, r0 * 2, r0 * 2, 0, 360);
                    // Darken colours for line drawing
                    g.setColor(g.getRedComponent() / 2, g.getGreenComponent() / 2, g.getBlueComponent() / 2);
                }

                // Outlines use the colour halved on the outer pass; it stays set for all inner
                // rings and for the direction lines.
                g.drawArc(cx - r0, cy - r0, r0 * 2, r0 * 2, 0, 360);
            }
            
            // Find compass direction lines
            HorizontalPosition dp = new HorizontalPosition(0, 0);
            // Rotation stays 0, leaving north at the top, unless the chosen reference is
            // available.
            int rotation = 0;
            if (sunMoon != null) {
                HorizontalPosition sun = sunMoon.getSunPosition();
                HorizontalPosition moon = sunMoon.getMoonPosition();
                EarthHeading destination = sunMoon.getDestinationHeading();

                // Any ScreenTop value other than 1 or 2 leaves the rotation at 0, as does a
                // missing destination.
                switch (preferences.ScreenTop) {
                    case 2: { // destination at top
                        if (destination != null) {
                            rotation = destination.getHeading();
                        }
                        break;
                    }
                    case 1: { // sun or moon at top
                        if (sun.getElevation() > -10) {
                            // The sun wins when it is up. The moon is used only when the sun is at
                            // or below -10 and the moon above -5, which are the same limits used
                            // for drawing each body. With both below, the rotation stays 0.
                            rotation = sun.getAzimuth();
                        } else if (moon.getElevation() > -5) {
                            rotation = moon.getAzimuth();
                        }
                        break;
                    }
                }
            }
            // Face-down preference, passed to every toScreenPosition call below.
            boolean overhead = preferences.ScreenDown;
            
            // Draw direction lines, going out 8 times in 45 deg incr
            for (int i = 0; i < 8; ++i) {
                // Compute the screen position at the end of the direction line
                dp.setAzimuth(45 * i);
                ScreenPosition pos = dp.toScreenPosition(this, rotation, overhead);
                
                // Draw the line
                g.drawLine(cx, cy, pos.x, pos.y);
            }
            // Setup font for north/east/south/west display
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            // One bold large font serves the four compass tags, the status messages and the
            // destination tag.
            g.setFont(font);

            // Compute the compass legend locations, going out only 10 degrees
            dp = new HorizontalPosition(0, 10);
            
            // Draw the N/E/S/W legend
            String[] dirs = {"N", "E", "S", "W"};
            // Half the tag size is the larger of the widest letter and the font height, halved, so
            // a square of side 2r holds any tag letter; the destination tag reuses it.
            int r = Math.max(font.charWidth('W'), font.getHeight()) / 2;
            for (int i = 0; i < dirs.length; ++i) {
                dp.setAzimuth(90 * i);
                ScreenPosition pos = dp.toScreenPosition(this, rotation, overhead);
                // Colour is reset for each tag because drawing the letter switches it to black.
                g.setColor(0,128,128); // dark cyan
                g.fillRoundRect(pos.x - r, pos.y - r, r * 2, r * 2, 8, 8);
                g.setColor(0);
                // Starting the text half a font height above the point centres the letter on its
                // tag.
                g.drawString(dirs[i], pos.x, pos.y - font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            }
            // Without a location no positions can be shown, so only a prompt is drawn.
            if (preferences.getLocation() == null) {
                g.drawString("Please set", cx, cy, Graphics.HCENTER | Graphics.BOTTOM);
                g.drawString("Location", cx, cy, Graphics.HCENTER | Graphics.TOP);
            } else if(Compass.getRefresh() || sunMoon == null){
                // The flag is cleared before queueing, so the repaint requested by run draws the
                // bodies instead of waiting again.
                Compass.setRefresh(false);
                g.drawString("Please", cx, cy, Graphics.HCENTER | Graphics.BOTTOM);
                g.drawString("Wait", cx, cy, Graphics.HCENTER | Graphics.TOP);
                // Defers the position computation to run on the display's event queue, after this
                // paint returns.
                Compass.getDisplay().callSerially(this);
            }else{
                // Normal branch: sunMoon is set and no refresh is pending.
                HorizontalPosition sun = sunMoon.getSunPosition();
                HorizontalPosition moon = sunMoon.getMoonPosition();
                Float phase = sunMoon.getMoonPhase();
                EarthHeading destination = sunMoon.getDestinationHeading();
                
                // Display "No Sun or Moon" message if necessary
                if (sun.getElevation() <= -10 && moon.getElevation() <= -5) {
                    // Both bodies are below their drawing limits, so neither is drawn and this
                    // text fills the centre.
                    g.drawString("No Sun", cx, cy, Graphics.HCENTER | Graphics.BOTTOM);
                    g.drawString("or Moon", cx, cy, Graphics.HCENTER | Graphics.TOP);
                }
                
                // Set planet display radius
                int pr = Math.max(R/6, 8);
                // Body radius is R/6 but at least 8 pixels: R=120 gives pr=20 and d0=40, while
                // R=30 gives pr=8 and d0=16.
                int d0 = pr * 2;
                
                // Draw moon
                if (moon.getElevation() > -5) {
                    // Find planet screen position
                    ScreenPosition bp = moon.toScreenPosition(this, rotation, overhead);
                    
                    // Now compute opposite direction for the flag, starting at the planet
                    HorizontalPosition fp = new HorizontalPosition(moon.getAzimuth(), 0);
                    // Flag ends: cp is on the horizon at the moon's azimuth and ep is on the
                    // horizon 180 degrees away, so the dotted line crosses the face along the
                    // moon's bearing.
                    ScreenPosition cp = fp.toScreenPosition(this, rotation, overhead);
                    fp.setAzimuth(fp.getAzimuth() + 180);
                    ScreenPosition ep = fp.toScreenPosition(this, rotation, overhead);

                    // Now draw flag starting at planet and to the edge
                    g.setStrokeStyle(Graphics.DOTTED);
                    g.drawLine(cp.x, cp.y, ep.x, ep.y);

                    // Draw planet at center of flag
                    g.setStrokeStyle(Graphics.SOLID);
                    // Base disc: white left half (arcs 90 to 270 degrees) and black right half.
                    g.setColor(0xffffff);
                    // First draw LHS
                    g.fillArc(bp.x - pr, bp.y - pr, d0, d0, 90, 180);
                    // Now draw RHS
                    g.setColor(0x000000);
                    g.fillArc(bp.x - pr, bp.y - pr, d0, d0, 270, 180);
                    // Now draw ellipses according to moon phase - 0.5
                    int d1 = (int)phase.Sub(new Float(5L, -1L)).Mul(d0 * 2).toLong();
                    g.setColor(d1 < 0 ? 0x000000 : 0xffffff);
                    // The ellipse is drawn over the centre with full disc height and a width of
                    // the absolute value of d1; black for negative d1, white otherwise.
                    g.fillArc(bp.x - Math.abs(d1) / 2, bp.y - pr, Math.abs(d1), d0, 0, 360);
                    g.setColor(0x000000);
                    // A black outline closes the disc after the phase fill.
                    g.drawArc(bp.x - pr, bp.y - pr, d0, d0, 0, 360);
                }

                // Draw sun
                if (sun.getElevation() > -10) {
                    // Find planet screen position
                    ScreenPosition bp = sun.toScreenPosition(this, rotation, overhead);
                    
                    // Now compute opposite direction for the flag, starting at the planet
                    HorizontalPosition fp = new HorizontalPosition(sun.getAzimuth(), 0);
                    // Same flag construction as for the moon: horizon points at the sun's azimuth
                    // and opposite it.
                    ScreenPosition cp = fp.toScreenPosition(this, rotation, overhead);
                    fp.setAzimuth(fp.getAzimuth() + 180);
                    ScreenPosition ep = fp.toScreenPosition(this, rotation, overhead);
                    
                    // Now draw flag starting at planet and to the edge
                    g.setStrokeStyle(Graphics.DOTTED);
                    g.drawLine(cp.x, cp.y, ep.x, ep.y);

                    // Draw planet at center of flag
                    g.setStrokeStyle(Graphics.SOLID);
                    // The sun is a plain yellow disc with a black outline.
                    g.setColor(0xffff00);
                    g.fillArc(bp.x - pr, bp.y - pr, d0, d0, 0, 360);
                    g.setColor(0x000000);
                    g.drawArc(bp.x - pr, bp.y - pr, d0, d0, 0, 360);
                }
                
                // Draw destination
                if (destination != null) {
                    // Cyan is used for both the heading line and the tag fill below.
                    g.setColor(0x00ffff);
                    
                    // Find the location in the sky for the destination direction line.
                    HorizontalPosition dln = new HorizontalPosition(destination.getHeading(), 0);
                    
                    // Find the screen position for one end of the heading line
                    ScreenPosition m0 = dln.toScreenPosition(this, rotation, overhead);
                    
                    // Find the screen position for the opposite end of the heading
                    dln.setAzimuth(dln.getAzimuth() + 180);
                    // The far end of the heading line lies 180 degrees away on the horizon.
                    ScreenPosition m1 = dln.toScreenPosition(this, rotation, overhead);
                    
                    // Draw the line to the edge of the screen
                    g.setStrokeStyle(Graphics.DOTTED);
                    g.drawLine(m0.x, m0.y, m1.x, m1.y);
                    
                    // Draw a legend 10 degrees in direction of heading
                    dln.setElevation(10);
                    // The tag sits at elevation 10 on the heading azimuth, like the compass tags.
                    dln.setAzimuth(destination.getHeading());
                    m0 = dln.toScreenPosition(this, rotation, overhead);
                    // Same size and rounding as the N/E/S/W tags, filled with the cyan set
                    // earlier.
                    g.fillRoundRect(m0.x - r, m0.y - r, r * 2, r * 2, 8, 8);
                    g.setColor(0);
                    g.drawString("D", m0.x, m0.y - font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    }

    public static void staticClinitSuperClone() {
        // Repeats the registration made by the static initializer.
        MultiME.classLoaded("a");
    }

    public void keyPressed(int keyCode) {
        // Key presses go to MultiME.globalKeyPressed rather than being handled here.
        MultiME.globalKeyPressed(this, keyCode);
    }

    public void __keyPressed(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
        // Key repeats go to MultiME.globalKeyRepeated.
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode) {
    }

    public void keyReleased(int keyCode) {
        // Key releases go to MultiME.globalKeyReleased.
        MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode) {
    }

    public static void staticSuperCleaningRoutine() {
    }
}
