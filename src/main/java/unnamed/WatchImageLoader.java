/*
 * Fills a StopwatchCanvas's image and layout fields from a background thread. At its last stage it
 * builds the row entries and the three bottom button sprites, then calls loadRecords. Progress
 * lives in the owner's loadStage field, which run both reads and advances, so the cases run once
 * each in order. Later cases may rely on images from earlier ones: stage 10 uses the header, spare
 * and row images from stages 2 and 4. Reaching 12 ends the loop.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

/**
 * Loads the stopwatch images and layout in stages keyed by owner.loadStage. It takes the even values
 * 0 to 10, one stage per pass, with a 50 ms pause between stages.
 */
class WatchImageLoader extends Thread {

    private final StopwatchCanvas owner;

    static {
        MultiME.classLoaded("a$1");
    }

    WatchImageLoader(StopwatchCanvas owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        // loadStage is read afresh on each pass, and the loop exits once it leaves 0 to 10,
        // normally when 10 becomes 12.
        while (owner.loadStage >= 0 && owner.loadStage <= 10) {

            // Only IOException is caught here; any other exception thrown by a stage ends the
            // thread's run.
            try {

                MultiME.out.print("nLoadResourceCount " + owner.loadStage);

                switch (owner.loadStage) {

                    case 0:
                        // Eleven slots: digits 0 to 9 at indexes 0 to 9 and the dash at 10, filled
                        // across stages 6 and 8.
                        owner.digitImages = new Image[11];
                        // The screen size is captured once here and used for all later layout.
                        owner.areaWidth = owner.getWidth();
                        owner.areaHeight = owner.getHeight();
                        owner.dimImage = MultiME.createImage("/sfk_pause.png", "a$1");
                        owner.playImage = MultiME.createImage("/sfk_run.png", "a$1");
                        owner.stopImage = MultiME.createImage("/sfk_stop.png", "a$1");
                        break;

                    case 2:
                        owner.spareImage = MultiME.createImage("/sfk_back.png", "a$1");
                        owner.backgroundImage = MultiME.createImage("/tile.png", "a$1");
                        owner.headerImage = MultiME.createImage("/info.png", "a$1");
                        break;

                    case 4:
                        owner.rowTopImage = MultiME.createImage("/frameHead.png", "a$1");
                        owner.rowMiddleImage = MultiME.createImage("/frameBody.png", "a$1");
                        owner.rowSeparatorImage = MultiME.createImage("/frameSpacer.png", "a$1");
                        owner.rowBottomImage = MultiME.createImage("/frameTail.png", "a$1");
                        break;

                    case 6:
                        owner.digitImages[0] = MultiME.createImage("/num00.png", "a$1");
                        owner.digitImages[1] = MultiME.createImage("/num01.png", "a$1");
                        owner.digitImages[2] = MultiME.createImage("/num02.png", "a$1");
                        owner.digitImages[3] = MultiME.createImage("/num03.png", "a$1");
                        owner.digitImages[4] = MultiME.createImage("/num04.png", "a$1");
                        owner.digitImages[5] = MultiME.createImage("/num05.png", "a$1");
                        break;
                    case 8:
                        owner.digitImages[6] = MultiME.createImage("/num06.png", "a$1");
                        owner.digitImages[7] = MultiME.createImage("/num07.png", "a$1");
                        owner.digitImages[8] = MultiME.createImage("/num08.png", "a$1");
                        owner.digitImages[9] = MultiME.createImage("/num09.png", "a$1");
                        owner.digitImages[10] = MultiME.createImage("/dash.png", "a$1");
                        break;

                    case 10:
                        owner.emptyStateImage = MultiME.createImage("/am.png", "a$1");
                        owner.filledStateImage = MultiME.createImage("/pm.png", "a$1");
                        owner.separatorImage = MultiME.createImage("/colon.png", "a$1");

                        /*
                         * Calculate how many rows can be displayed on the screen.
                         */
                        int frameHeight = owner.rowTopImage.getHeight() + owner.rowMiddleImage.getHeight() + owner.rowBottomImage.getHeight();
                        int rowHeight = owner.rowMiddleImage.getHeight() + owner.rowSeparatorImage.getHeight();
                        // Room for one full frame plus as many middle-and-separator rows as fit.
                        // For example, with height 320, header 40, spare 16, frameHeight 60 and rowHeight 30:
                        // (320-40-16-60)/30+1 = 6+1 = 7 rows.
                        owner.rowCount = (owner.areaHeight - owner.headerImage.getHeight() - owner.spareImage.getHeight() - frameHeight) / rowHeight + 1;
                        // The vector is sized to rowCount and gets one fresh Stopwatch per row.
                        owner.entries = new Vector<Stopwatch>(owner.rowCount);
                        for (int n = 0; n < owner.rowCount; n++) {
                            owner.entries.addElement(new Stopwatch());
                        }

                        // originX is set only when the screen is wider than the header, centring
                        // the header; otherwise it keeps its prior value.
                        if (owner.areaWidth > owner.headerImage.getWidth()) {
                            owner.originX = (owner.areaWidth - owner.headerImage.getWidth()) / 2;
                        }
                        owner.originY = 0;

                        owner.gridX = owner.originX;
                        // The grid starts directly under the header image.
                        owner.gridY = owner.originY + owner.headerImage.getHeight();

                        // Three 40x16 panels along the bottom edge: left at x 0, centre at
                        // (w-40)/2, right at w-40. For w=240 they sit at 0, 100 and 200.
                        owner.leftPanel = new Sprite(0, owner.areaHeight - 16, 40, 16);
                        owner.bottomPanel = new Sprite((owner.areaWidth - 40) / 2, owner.areaHeight - 16, 40, 16);
                        owner.rightPanel = new Sprite(owner.areaWidth - 40, owner.areaHeight - 16, 40, 16);

                        // Assign the button images to the panels
                        owner.leftPanel.setImage(owner.stopImage);
                        owner.bottomPanel.setImage(owner.playImage);
                        owner.rightPanel.setImage(owner.spareImage);

                        // Records are loaded only after entries holds rowCount fresh Stopwatch
                        // objects.
                        owner.loadRecords();
                        break;
                }

            } catch (IOException e) {
                // loadStage becomes -1, then +2 gives 1. The loop then steps through odd values that
                // match no stage until it passes 10.
                owner.backgroundImage = null;
                owner.loadStage = -1;
                MultiME.out.print("[WatchViewCanvas][Bad] Error in reading images :: ");
                MultiME.out.println(e.toString());
            }

            // Stepping by two means only even stages match a case; the 50 ms sleep follows every
            // pass, the last one included.
            owner.loadStage += 2;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                MultiME.out.println("Interrupted Error");
            }
        }// while
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("a$1");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
