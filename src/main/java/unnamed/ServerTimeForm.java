/*
 * Shows the device time next to the time each server in a list reports, querying the servers one
 * at a time. Row 0 holds the system time and row i + 1 belongs to server i. fetchNext starts an
 * HttpDateFetcher for the next server, and its callbacks onTimeReceived or onTimeFailed store an
 * offset, retry the same host, or move on by calling fetchNext again. updateItems rebuilds each
 * answered row from the current time plus its stored offset. A timer task scheduled every second
 * runs until a command cancels it and leaves the form.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import multime.FakeDisplay;
import multime.MultiME;

public final class ServerTimeForm extends Form implements CommandListener {

	midlet midlet ;
	Displayable previousScreen ;

    /**
     * servers and offsets are parallel: element i of offsets holds the hour shift for server i.
     */
    public Vector servers ;
    public Vector offsets ;


    /**
     * Each of the three arrays has servers.size() + 1 slots. Slot 0 is the system clock row, which
     * starts filled with a zero offset.
     */
    public StringItem[] timeItems ;
    public boolean[] itemFilled ;
    public long[] itemOffsets ;
    public Timer tickTimer = null ;   
    public ClockWatcher tickTask = null ;   
    TimeUtil clock ;
    String title ;
    int currentIndex;
    /**
     * attempt counts retries for the current host and is reset by fetchNext. titleLength is the
     * host name length, capped at 10.
     */
    int attempt;
    int titleLength;
    String currentHost;
    String statusSuffix;
    long offsetMillis;


    static {
    	
    	MultiME.classLoaded("bb") ;
    	
    }        
    
    /**
     * Only rows whose reply has arrived are refreshed; waiting rows keep their placeholder.
     * servers.size() is read on each call, so the list must not grow past the arrays.
     */
    public final void updateItems() {

        timeItems[0].setText(clock.formatNow()) ;

        for (int i = 1; i <= servers.size(); i++) {
        	
            if (itemFilled[i]) {
            		
                timeItems[i].setText(clock.formatTime( TimeUtil.currentMillis() + itemOffsets[i] )) ;

            }
            
        }


        
    }
    
  
    ServerTimeForm(midlet midlet, Displayable previousScreen, String title, Vector servers, Vector offsets) {

    	super(title);
    	
    	
    	this.midlet = midlet ;
    	this.previousScreen = previousScreen ;
        this.servers = servers ;
        this.offsets = offsets ;
        this.title = title ;
        
        
        addCommand(midlet.backCommand) ;
        FakeDisplay.getDisplay(midlet).setCurrent(this) ;
        setCommandListener(this) ;
        clock = new TimeUtil() ;


        
        // The arrays are sized once from the list; with three servers they hold four slots.
        timeItems = new StringItem[servers.size() + 1] ;
        
   	 
        itemFilled = new boolean[servers.size() + 1] ;
        itemFilled[0] = true ;	
        itemOffsets = new long[servers.size() + 1] ;
        itemOffsets[0] = 0L ;	
        
        
        for (int i = 1; i < servers.size() + 1; i++) {
        	
            itemFilled[i] = false ;
            itemOffsets[i] = 0L ;
        }
       

        
        // With no servers, only a warning item is shown, and the method returns before the timer
        // or any fetch is started.
        if (servers.size() < 1) {
        	
            timeItems[0] = new StringItem("\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435!",
                    "\u0421\u043f\u0438\u0441\u043e\u043a \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u0432 \u043f\u0443\u0441\u0442") ;
            append(timeItems[0]) ;
            return ;

        }
        
        
        timeItems[0] = new StringItem("\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u043e\u0435 \u0432\u0440\u0435\u043c\u044f", clock.formatNow()) ;
        append(timeItems[0]) ;
        
        for (currentIndex = 0; currentIndex < servers.size(); currentIndex++) {

        	 
        	
            timeItems[(currentIndex + 1)] = new StringItem(servers.elementAt(currentIndex).toString(), "--:--:--") ;
            append(timeItems[(currentIndex + 1)]) ;
        }
 
        
        
        tickTimer = new Timer() ;
        tickTask = new ClockWatcher(this) ;
        // A zero delay and a 1000 ms period run tickTask at once and then every second.
        tickTimer.scheduleAtFixedRate(tickTask, 0L, 1000L) ;
        
        
        // fetchNext increments before use, so starting from -1 makes the first fetch use index 0.
        currentIndex = -1 ;	 
        fetchNext() ;
        
    }

    
    /**
     * Each call starts at most one fetch, so servers are queried one after another; the chain
     * continues only through the two callbacks.
     */
    private void fetchNext() {

    	
        // With three servers, indices 0, 1 and 2 are fetched. Once currentIndex reaches 2, the
        // else branch puts back the original title.
        if (currentIndex < servers.size() - 1) {
        	

            attempt = 0 ;
            
            currentIndex++ ;
            
        	 
            
            // The host is read back from the row label. It still holds the server text here,
            // because suffixes are added only after a reply.
            currentHost = timeItems[(currentIndex + 1)].getLabel() ;
            titleLength = currentHost.length() ;
            
            // A 25-character host shows its first 10 characters followed by the attempt number,
            // such as " [1]".
            if (titleLength > 10) { 
            	titleLength = 10 ;
            }
            setTitle(currentHost.substring(0, titleLength) + " [" + (attempt + 1) + "]") ;
            
            

           
            
           
            
            new HttpDateFetcher(currentHost,this,currentIndex) ;
            
        } else {
        	
            setTitle(title) ;	 
            
        }
    }


    /**
     * Runs on the fetcher's thread. The stored offset is server time minus local time plus a
     * per-server hour shift. An exception thrown here reaches HttpDateFetcher's catch and counts
     * as a failed attempt.
     */
    public final void onTimeReceived(long timeMillis, long roundTripMillis, int serverIndex) {
        
    	
    	long hourOffset;
        
    	 
        
        offsetMillis = timeMillis - TimeUtil.currentMillis() ;
        
         
        
        
        try {
        	
            // offsets must have an element at serverIndex. Text that is not a whole number means
            // no shift; for example, "3" adds 3 * 3600000 = 10800000 ms.
            hourOffset = Long.parseLong(offsets.elementAt(serverIndex).toString()) ;
            
        }
        catch (NumberFormatException e) {
        	
            hourOffset = 0L;
        }
        
        hourOffset = 	hourOffset * 3600000L ;
        

        
        
        if (hourOffset != 0) {
        	
             
            offsetMillis += hourOffset ;
            	
         
        } 
        
        itemOffsets[serverIndex + 1] = offsetMillis ;	 
        
        
        // Division truncates toward zero. -4500 ms gives -4 and the suffix " [-4]", anything from
        // -999 to 999 ms gives 0 and no suffix, and past a minute either way only an arrow marker
        // is shown.
        long offsetSeconds = offsetMillis / 1000L ;
        
        
        if (offsetSeconds == 0L) {
        	
        	
            statusSuffix = "" ;
            
            } else if (offsetSeconds < -60L) {
            	
            statusSuffix = " [<<]" ;
            
        } else if(offsetSeconds > 60L) {
        	
            statusSuffix = " [>>]" ;
            
        } else {
        	
            statusSuffix = " [" + offsetSeconds + "]";
            
        }

        
      
        
        timeItems[(serverIndex + 1)].setLabel(timeItems[(serverIndex + 1)].getLabel() + statusSuffix);
        
        // Half the round trip is added only to the time shown now; itemOffsets was stored above
        // without it. An 800 ms round trip adds 400 ms.
        if (ServerTimeSync.timeCorrection != 0) {
        	 
            timeMillis += roundTripMillis / 2L ;
            
        }
         
        

        timeItems[(serverIndex + 1)].setText(clock.formatTime(timeMillis)) ;
        
        // Marking the row filled lets updateItems refresh it from the stored offset from now on.
        itemFilled[(serverIndex + 1)] = true ;

        fetchNext() ;
        
        
    }


    public final void onTimeFailed(int serverIndex) {
    	
        // With maxAttempts 2, a host gets up to three requests, titled [1] to [3], before the form
        // moves on. A row that never answers keeps its placeholder.
        if (attempt < ServerTimeSync.maxAttempts) {
            attempt += 1 ;
            setTitle(currentHost.substring(0, titleLength) + " [" + (attempt + 1) + "]") ;
            new HttpDateFetcher(currentHost, this, serverIndex) ;
            return ;
        } 
        fetchNext() ;
        
    }


    
    /**
     * Any command that previewCommandAction does not consume cancels the task and the timer and
     * returns to the previous screen. The fields are nulled so a later command does not cancel
     * them twice.
     */
    public final void commandAction(Command c, Displayable d) {
    	
  	  if (MultiME.previewCommandAction(this,c,d)) {
    	  
    	  } else {
    	  
		    if (tickTask != null) {
		        tickTask.cancel() ;
		        tickTask = null ;
		    }
		    if (tickTimer != null) {
		        tickTimer.cancel() ;
		        tickTimer = null ;
		    }
		    FakeDisplay.getDisplay(midlet).setCurrent(previousScreen) ;
    	  }
    }
    

    /**
     * Repeats the registration the static block performs.
     */
    public static void staticClinitSuperClone() {
    	
    	MultiME.classLoaded("bb") ;
    	
    }    

    public static void staticSuperCleaningRoutine() {
    	
    }    

    
}
