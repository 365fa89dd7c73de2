/*
 * Draws a table of stopwatch entries under a date header and lets the user move a selection and
 * start, pause, resume or clear entries, keeping their state in a record store. The constructor
 * only sets up commands. startLoader hands loading to a WatchImageLoader thread, and paint needs
 * the images, sprites and entries the constructor leaves unset. While the screen is shown, a
 * repaint thread calls repaint every 50 ms. paint draws the frame only when needsRepaint is set
 * and redraws only entries marked changed. keyPressed passes keys to MultiME.globalKeyPressed,
 * __keyPressed holds this screen's own handling, and clearing or FIRE start a RecordSaver thread.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import multime.FakeDisplay;
import multime.MultiME;
import multime.misc.PublicKeys;

public class StopwatchCanvas extends Canvas implements Runnable, CommandListener, PublicKeys {
	
    public String[] dayNames = new String[] { "Sun", "Mon", "Tue", "Wed", "Thr", "Fri", "Sat" } ;
    /**
     * rowCount sets how many frame rows the background pass draws. It is separate from
     * entries.size(), which sets how many entries are drawn.
     */
    public int rowCount ;		
    /**
     * The highlighted entry; the UP and DOWN handling keeps it between 0 and entries.size() - 1.
     */
    private int selectedIndex ;		
    /**
     * needsRepaint asks for the tiled background and table frame on the next paint; redrawSelected
     * asks for the header block of the selected entry.
     */
    private boolean needsRepaint ;		
    private boolean redrawSelected ;	
    private boolean visible ;			
    /** The repaint thread of the showing screen; hideNotify ends it. */
    private volatile Thread repaintThread ;
    
    
    public String[] labels = null ;		
    /**
     * Indexed both by the digit values that formatDate and formatElapsed produce and by
     * SPRITE_INDEX_BLANK.
     */
    Image[] digitImages ;			
    public Image[] spareImages = null ;		
    Image separatorImage ;			
    Image backgroundImage ;			
    Image headerImage ;				
    Image rowTopImage ;				
    Image rowMiddleImage ;			
    Image rowSeparatorImage ;		
    Image rowBottomImage ;			
    Image dimImage ;				
    Image playImage ;				
    Image stopImage ;				
    Image spareImage ;				
    Image emptyStateImage ;			
    Image filledStateImage ;		
    /**
     * The three panel sprites are painted on every paint call, after the frame and before the
     * entry rows.
     */
    Sprite leftPanel ;				
    Sprite rightPanel ;				
    Sprite bottomPanel ;			
    private Command clearCommand ;	
    private Command backCommand ;	
    public Vector entries ;			
    /**
     * The area the background tiles must cover.
     */
    int areaWidth ;		
    int areaHeight ;	

    /**
     * originX and originY place the header image. gridX and gridY are the top-left of the table
     * frame, from which each entry row's position is derived.
     */
    int originX ;		
    int originY ;		
    int gridX ;			
    int gridY ;			
    
    private MainMenuCanvas parentScreen ;	
    
    /**
     * Index into digitImages drawn in every digit slot of a reset entry.
     */
    public static final int SPRITE_INDEX_BLANK = 10 ;	
    
    public int loadStage ;	
    
    private final String recordStoreName = "jkstopdb" ;
    
    private FakeDisplay display ;
    
     
        
    /**
     * Only references and commands are set here. The images, sprites and entries that paint uses
     * are filled in by the loader started through startLoader.
     */
    public StopwatchCanvas(FakeDisplay display, MainMenuCanvas parentScreen) {
    		
    	 
		this.display = display ;
		
        selectedIndex = 0 ;
		this.parentScreen = parentScreen ;
		
		
		loadStage = 0 ;
        
		
		clearCommand = new Command("clear", Command.SCREEN, 1) ;
		backCommand = new Command("back", Command.SCREEN, 2) ;
		
		addCommand(clearCommand) ;
		addCommand(backCommand) ;
		setCommandListener(this) ;
	    
		 
    }
		
    
    public void startLoader() {
    	
		new WatchImageLoader(this).start() ;
    	
    }
    			
        
	private void drawBackground(Graphics g) {

		// With a 176-pixel-wide area and 50-pixel tiles, columns start at 0, 50, 100 and 150, and
		// the last one reaches 200.
		int imageWidth = backgroundImage.getWidth() ;
		int imageHeight = backgroundImage.getHeight() ;
		
		// The tiles cover the whole area, with the last column or row allowed to overhang the edge.
		for (int column = 0; (column*imageWidth) < areaWidth; column++ ) {
			for (int row = 0; (row*imageHeight) < areaHeight; row++ ) {
				g.drawImage(backgroundImage, column * imageWidth, row * imageHeight, Graphics.TOP | Graphics.LEFT) ;
			}
		}
		
	}
    
    /**
     * Works incrementally: the background and frame are drawn only when needsRepaint is set, the
     * panels on every call, and an entry row only while its changed flag is set.
     */
    public void paint(Graphics g) {
        
    	
    	int i ;
    	
        Stopwatch entry ;
        int x ;	
        int y ;
        int textX ;
        int textY ;
        int digits[] = new int[8] ;
        
        	
        if (needsRepaint) {
        	
        	drawBackground(g) ;
        	
        	g.drawImage(headerImage, originX, originY, Graphics.TOP | Graphics.LEFT) ;
            
        	x = gridX ;
            y = gridY ;
            // The frame stacks a top piece, then for each row a middle piece followed by a
            // separator, or the bottom piece after the last row.
            g.drawImage(rowTopImage, gridX, gridY, Graphics.TOP | Graphics.LEFT) ;
            
            y += rowTopImage.getHeight() ;
            for (i = 0; i < rowCount; i++ ) {
            	
                g.drawImage(rowMiddleImage, x, y, Graphics.TOP | Graphics.LEFT) ;
                y += rowMiddleImage.getHeight() ;
                
                if (i == (rowCount - 1)) {
                	
                    g.drawImage(rowBottomImage, x, y, Graphics.TOP | Graphics.LEFT) ;
                    
                } else {
                	
                    g.drawImage(rowSeparatorImage, x, y, Graphics.TOP | Graphics.LEFT) ;
                    y += rowSeparatorImage.getHeight() ;
                    
                }
            }
            
            // Cleared so later repaints leave the frame alone until showNotify sets it again.
            needsRepaint = false ;
            
        }

        leftPanel.paint(g) ;
        rightPanel.paint(g) ;
        bottomPanel.paint(g) ;
        
        
        
        int count = entries.size() ;
        
        for (i = 0; i < count; i++ ) {
            entry = (Stopwatch) entries.elementAt(i) ;
            
            if (entry.changed) {
            	
                // The selected row is filled black, while other changed rows get the 255,191,63
                // fill; a row that just lost the selection is repainted that way.
                if (i == selectedIndex) {
                	
                	
                    g.setColor(0, 0, 0) ;	
                    
                    // Entry i starts rowTop + i * (middle + separator) below gridY. With heights
                    // 5, 17 and 2, entry 2 starts 43 pixels down, its fill 1 pixel lower and its
                    // text 3 pixels lower.
                    g.fillRect(gridX + 4, gridY + rowTopImage.getHeight() + (i * (rowMiddleImage.getHeight() + rowSeparatorImage.getHeight()) + 1), 112, 15) ;    

                    
                    // The header is redrawn once per request; clearing the flag stops it repeating
                    // on every tick.
                    if (redrawSelected) {
                    
                    	redrawSelected = false ;
                    	
                        g.drawImage(headerImage, originX, originY, Graphics.TOP | Graphics.LEFT) ;
                        
                     
                         
                     
                         
                         // formatDate fills 14 values. Indices 0-3 form the top line, 4-5 and 6-7
                         // the second, and 9-10 and 11-12 the third; index 8 is not drawn, and
                         // index 13 picks the marker.
                         int[] dateDigits = new int[14] ;
                         entry.formatDate(dateDigits) ;
                         
                         
                         // The y values 21, 34 and 47 are fixed screen rows that do not add
                         // originY; each digit steps 10 pixels right.
                         x = originX + 52 ;
                         y = 21 ;
                         
                         
                          
                         for (int j = 0; j < 4; j++ ) {
                             g.drawImage(digitImages[dateDigits[j]], x, y, Graphics.TOP | Graphics.LEFT) ;
                             x += 10;
                         }
                         	
                         
                         
                         x = originX + 52 ;
                         y = 34 ;
                         
                         for (int j = 4; j < 6; j++ ) {
                             g.drawImage(digitImages[dateDigits[j]], x, y, Graphics.TOP | Graphics.LEFT) ;
                             x += 10;
                         }
                           
                         
                         x = originX + 78 ;
                         y = 34 ;      
                          
                         

                          for (int j = 6; j < 8; j++ ) {
                              g.drawImage(digitImages[dateDigits[j]], x, y, Graphics.TOP | Graphics.LEFT) ;
                              x += 10;
                          }
                          	
                          
                          
                          x = originX + 52 ;
                          y = 47 ;
                         
                          for (int j = 9; j < 11; j++ ) {
                          
                              g.drawImage(digitImages[dateDigits[j]], x, y, Graphics.TOP | Graphics.LEFT) ;
                              x += 10;
                          }
                           
                          
                          x = originX + 78 ;
                          y = 47 ;              
                          
                          int k;	
                          for (k = 11; k < 13; k++ ) {
                              g.drawImage(digitImages[dateDigits[k]], x, y, Graphics.TOP | Graphics.LEFT) ;
                              x += 10;
                          }
                           
                          

                          // When the loop ends, k is 13, so the marker reads dateDigits[13]. It
                          // sits right of the last digit, with x at originX + 98 after two steps
                          // from originX + 78.
                          MultiME.out.println("k:  " + k + ":" + dateDigits[k]) ;	
                          
                          // Value 0 draws the empty marker, 1 draws the filled one, and any other
                          // value draws nothing.
                          if (dateDigits[k]== 0) g.drawImage(emptyStateImage,x + 2, y + 1, Graphics.TOP | Graphics.LEFT) ;
                          if (dateDigits[k]== 1) g.drawImage(filledStateImage,x + 2, y + 1, Graphics.TOP | Graphics.LEFT) ;
                        
                          
                         
                    }
                    
                } else {
                    g.setColor(255, 191, 63) ;
                    g.fillRect(gridX + 4, gridY + rowTopImage.getHeight() + (i * (rowMiddleImage.getHeight() + rowSeparatorImage.getHeight()) + 1), 112, 15) ;
                }

                // 90 is the width of eight 9-pixel digits and three 6-pixel separators, so the
                // time row is centred; a 176-pixel-wide canvas gives textX 43.
                textX = (getWidth() - 90) / 2 ;
                textY = gridY + rowTopImage.getHeight() + (i * (rowMiddleImage.getHeight() + rowSeparatorImage.getHeight()) + 3) ;
                
                
                // A reset entry shows the blank sprite in all eight slots and is drawn only once,
                // since changed is cleared afterwards.
                if (entry.state == Stopwatch.STATE_RESET) {   
                    g.drawImage(digitImages[SPRITE_INDEX_BLANK], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(digitImages[SPRITE_INDEX_BLANK], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(separatorImage, textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 6 ;
                    g.drawImage(digitImages[SPRITE_INDEX_BLANK], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(digitImages[SPRITE_INDEX_BLANK], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(separatorImage, textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 6 ;
                    g.drawImage(digitImages[SPRITE_INDEX_BLANK], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(digitImages[SPRITE_INDEX_BLANK], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(separatorImage, textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 6 ;
                    g.drawImage(digitImages[SPRITE_INDEX_BLANK], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(digitImages[SPRITE_INDEX_BLANK], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    
                    entry.changed = false ;	
                    
                } else {
                	
                	
                    // Running entries keep changed set, so they redraw on every tick and their
                    // elapsed time keeps advancing. Paused entries are drawn once.
                    entry.formatElapsed(digits) ;	
               
                	 
                	
                    // digits holds eight indices into digitImages from formatElapsed, drawn in
                    // pairs with separatorImage between them.
                    g.drawImage(digitImages[digits[0]], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(digitImages[digits[1]], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(separatorImage, textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 6 ;
                    g.drawImage(digitImages[digits[2]], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(digitImages[digits[3]], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(separatorImage, textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 6 ;
                    g.drawImage(digitImages[digits[4]], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(digitImages[digits[5]], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(separatorImage, textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 6 ;
                    g.drawImage(digitImages[digits[6]], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    textX += 9 ;
                    g.drawImage(digitImages[digits[7]], textX, textY, Graphics.TOP | Graphics.LEFT) ;
                    
                    if (entry.state == Stopwatch.STATE_PAUSED) {
                    	entry.changed = false ;
                    }
                }
            }
        }
        
      
    }
    
    
    /**
     * Presses go through MultiME.globalKeyPressed rather than being handled here.
     */
    public void keyPressed(int keyCode) {
    	MultiME.globalKeyPressed(this,keyCode);
    }
    
    
    /**
     * The bottom panel shows the dim image while the selected entry is running and the play
     * image otherwise. Setting redrawSelected makes the header block redraw on the next paint.
     */
    private void updateSoftKeys() {
    	
        Stopwatch entry ;
        
        // With an empty list, the panel image is left as it is, but redrawSelected is still set.
        if (selectedIndex >= 0) {
            if (selectedIndex < entries.size()) {
                entry = (Stopwatch) entries.elementAt(selectedIndex) ;
                if (entry.state == Stopwatch.STATE_RUNNING) {
                    bottomPanel.setImage(dimImage) ;
                } else {
                    bottomPanel.setImage(playImage) ;
                }
            }
        }

        redrawSelected = true ;
        
    }               
    
    /**
     * Entering the screen marks everything dirty, because the display may have been covered. A new
     * repaint thread is started on each showNotify, and ended on hideNotify.
     */
    protected void showNotify() {

        needsRepaint = true ;
        redrawSelected = true ;
        
        // Every entry is flagged so each row is drawn again at least once.
        for (int i=0; i < entries.size(); i++) {
        	 
            ((Stopwatch) entries.elementAt(i)).changed = true ;
        }
        startRepaintThread() ;
        
    }
    
    protected void hideNotify() {
    	
        MultiME.out.println("hide") ;
        // With the field cleared, the loop in run no longer owns repaintThread and ends after its
        // current sleep.
        repaintThread = null ;
    }
    
    
    public void startRepaintThread() {
    	
        // Replacing the field makes any older repaint thread fail its ownership check, so it stops
        // at its next loop test.
        repaintThread = new Thread(this) ;
        repaintThread.start() ;
        
    }
    
    
    /**
     * Calls repaint until the screen is hidden or a newer repaint thread takes over.
     */
    public void run() {
    	
        while(repaintThread == Thread.currentThread()) {
        	
         
        	
            repaint() ;
            
            try {
            	
                // A 50 ms pause gives about 20 repaint requests per second. An interrupt is only
                // logged, and the loop carries on.
                Thread.sleep(50L) ;
                
            } catch(InterruptedException e) {
        		MultiME.out.println("Interrupted Error") ; 
            }
        }  
    }
    
    
    /**
     * Saving runs on its own thread, so key handling does not wait on record store writes.
     */
    private void startSaveTask() {
    	
		new RecordSaver(this).start() ;
	}
    
    
    /**
     * Each record holds three longs and an int, in RecordSaver's order: date, accumulated time,
     * start time and state.
     */
    final void loadRecords() {
    	 
   	
        int i;
        int count ;
        byte[] data ;
        Stopwatch swatch ;
        RecordStore store = null ;    
        long dateMillis ;
        long accumulatedMillis ;
        long startMillis ;
        int state ;
        ByteArrayInputStream bais ;
        DataInputStream dis ;
        
        try {
        	
            // A null store skips loading, and an exception from opening is logged by the catch
            // below.
            store = MultiME.openRecordStore(recordStoreName, false, "ba") ;

        	
            if (store != null) { 
            	
               count = store.getNumRecords() ;
                
                // record i (1-based) holds the state of entry i - 1
                for (i = 1; i <= count; i++) {
                	
                	 
                	
                    data = store.getRecord(i) ;
                    // A null record leaves its entry unchanged.
                    if (data != null) {
                    	
                         
                    	
                        bais = new ByteArrayInputStream(data) ;
                        dis = new DataInputStream(bais) ;
                        
                        
                        dateMillis = dis.readLong() ;
                        accumulatedMillis = dis.readLong() ;
                        startMillis = dis.readLong() ;
                        state = dis.readInt() ;
                        
                         
                        
                        
                        dis.close() ;
                        bais.close() ;
                        
                        
                        // A record past the end of entries throws here. The catch logs it, entries
                        // restored before it keep their data, and finally still closes the store.
                        swatch = (Stopwatch) entries.elementAt(i - 1) ;
                        
                        
                        // restore takes the accumulated and start times before the date, a
                        // different order from the record layout.
                        swatch.restore(accumulatedMillis, startMillis, dateMillis, state) ;
                        
                        
                        
                    }
                }
            }
            
        } catch (Exception e) {
        	
            MultiME.out.print("failed to read db :: ");
            MultiME.out.println(e.toString()) ;
        } finally {
            // Closing has its own try, so a close failure is only logged and does not escape.
            try {
                if (store != null) {
                    store.closeRecordStore() ;
                }
            } catch (Exception e) {
                MultiME.out.println(e.toString()) ;
            }
        }
    }
    
    
    /**
     * Resets the highlighted entry and refreshes the bottom panel. The save task starts even when
     * the list is empty and nothing was reset.
     */
    public void clearSelected() {
    	
        Stopwatch entry ;
        
        if (selectedIndex >= 0) {
            if (entries.size() > 0) {
            	
                entry = (Stopwatch) entries.elementAt(selectedIndex) ;
                entry.reset() ;
                
                updateSoftKeys() ;
            }
        }  
        startSaveTask() ;
    }
    
    
    /**
     * A command that previewCommandAction consumes is ignored here. Otherwise clear resets the
     * selected entry, and back returns to the parent screen.
     */
    public void commandAction(Command c, Displayable d) {
    	
        if (MultiME.previewCommandAction(this, c, d)) {
        	
        } else 
        if (c == clearCommand) {
        	// очистить таблицу
        	
            clearSelected() ;
            
        } else if (c == backCommand) {
        	
            display.setCurrent(parentScreen) ;
            
        }
    }
    
    /**
     * Registers this class with MultiME under "ba", the same tag passed when the record store is
     * opened.
     */
    public static void staticClinitSuperClone() {
    	
    	MultiME.classLoaded("ba") ;
    	
    }
    
    
    public static void staticSuperCleaningRoutine() {
    }



/**
 * Key codes -7 and -8 return to the parent screen and -6 clears the selected entry. The game
 * action switch then runs as well, so one key can trigger both.
 */
public void __keyPressed(int keyCode) {
	
	int action = getGameAction(keyCode);
	
	switch (keyCode) {
		case -8:
		case -7:
			display.setCurrent(parentScreen) ;
			break;
			
		case -6:
			// очистить таблицу
			clearSelected() ;
			break;
			
	}
	
	switch (action) {
	
	
		case UP:
			
		    // Both the old and the new row are flagged, so the old one loses its highlight and the
		    // new one gains it. At the top or bottom, the key does nothing.
		    if (selectedIndex > 0) {
		    	
		    
		        ((Stopwatch) entries.elementAt(selectedIndex)).changed = true ;
		        selectedIndex-- ;
		        ((Stopwatch) entries.elementAt(selectedIndex)).changed = true ;
		        updateSoftKeys() ;
		    }
			
			break;
		
		case DOWN:
			
		    if (selectedIndex < entries.size() - 1) {
		    	
		    
		        ((Stopwatch) entries.elementAt(selectedIndex)).changed = true ;
		        selectedIndex++ ;
		        ((Stopwatch) entries.elementAt(selectedIndex)).changed = true ;
		        updateSoftKeys() ;
		    }
			
			break;
		
		case FIRE:
			
			
		    // FIRE cycles the states: paused resumes, running freezes, and a reset entry starts
		    // running with its start and date set to now and no accumulated time. The new state is
		    // saved straight away.
		    Stopwatch swatch = (Stopwatch) entries.elementAt(selectedIndex) ;
		    if (swatch.state == Stopwatch.STATE_PAUSED) {
		        swatch.resume() ;
		    } else if (swatch.state == Stopwatch.STATE_RUNNING) {
		        swatch.freeze() ;
		    } else {
		        long now = System.currentTimeMillis() ;
		        swatch.restore(0L, now, now, Stopwatch.STATE_RUNNING) ;
		    }
		    updateSoftKeys() ;
		    startSaveTask() ;
			
			break;
		

}
}



/**
 * Repeats and releases go to MultiME like presses do; this screen's own handlers for them are
 * empty.
 */
@Override
public void keyRepeated(int keyCode) {
	MultiME.globalKeyRepeated(this,keyCode);
}


public void __keyRepeated(int keyCode) {
	
}



@Override
public void keyReleased(int keyCode) {
	MultiME.globalKeyReleased(this,keyCode);
}



public void __keyReleased(int keyCode) {
	
}

    
    
}
