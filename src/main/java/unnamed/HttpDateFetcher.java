/*
 * Fetches one server's clock on its own thread. The constructor builds the URL and starts the
 * thread at once. run sends a GET, reads the response Date header, and reports it to the owning
 * ServerTimeForm with the measured round trip and the given index; if anything fails it reports
 * failure for that index instead.
 */
package unnamed;

import javax.microedition.io.HttpConnection;

import multime.MultiME;
import multime.io.FakeConnector;

public final class HttpDateFetcher extends Thread {

    String url;
    ServerTimeForm owner;
    int index;
    long startMillis;
    long endMillis ;


    static {
    	
    	MultiME.classLoaded("bc") ;
    	
    }    
    
     
    public final void run() {    
    	
    	HttpConnection c = null ;
        try {
            try {
            
                // The start time is taken after open, so only the request itself, which getDate
                // triggers, falls inside the measured round trip.
                c = (HttpConnection) FakeConnector.open(url) ;
                startMillis = TimeUtil.currentMillis() ;
                
                c.setRequestMethod(HttpConnection.GET) ;
                c.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                c.setRequestProperty("Content-Language", System.getProperty("microedition.locale"));
                 
                
                long serverMillis = c.getDate() ;
                 
                 
                
                endMillis = TimeUtil.currentMillis() ;
                owner.onTimeReceived(serverMillis, endMillis - startMillis, index) ;
            } finally {
            	
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
        	
            // Any exception lands here and counts as a failure for this index, including one
            // thrown inside owner.onTimeReceived.
            owner.onTimeFailed(index);
             
            
        }
    }
    
    
    HttpDateFetcher(String host, ServerTimeForm owner, int index) {
        
    	this.owner = owner;
        url = host.startsWith("http://") ? host : "http://" + host;
        this.index = index;
        start();
    }
    
    
    public static void staticClinitSuperClone() {
    	 
    	MultiME.classLoaded("bc") ;
    	
    }    

    public static void staticSuperCleaningRoutine() {
    	 
    }    
    
   
}
