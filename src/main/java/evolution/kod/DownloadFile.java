/*
 * Downloads a URL to a file in two steps: prepareFile opens a connection and reports its content
 * length, and DownloadFromUrl then streams that same connection into a file, so the second call
 * needs a successful first one.
 */
package evolution.kod;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile {

	
    private URL url = null;
    private URLConnection ucon= null;
    private int fileLen = 0;   

   
    /**
     * Returns the length the connection reports, which is -1 when the server sends none, or -1
     * when the URL is malformed or the connection cannot be opened.
     */
    public int prepareFile(String url1){

        
        int result=-1;
        try {
            url = new URL(url1);            
            ucon = url.openConnection();
            fileLen = ucon.getContentLength();
        } catch (IOException e) {      
        	return result;
        }
        result = fileLen;          
        return result;
       
    }
    
    
    public boolean DownloadFromUrl(File path, String filename) {
       
        boolean downloaded =false;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
			File file = new File(path, filename);
			fos = new FileOutputStream(file);
           	byte[] barr = new byte[1024];
			int current = bis.read(barr);
			
			while (current != -1){
			    try
			    {
			      // Pausing 100 ms per read of at most 1024 bytes keeps throughput to at most
			      // about 10 KB per second.
			      Thread.sleep(100); 
			    }
			    catch (InterruptedException e)
			    {
			      Log.d("DownloadManager", "Could not sleep progresshandler", e);
			      e.printStackTrace();

			    }
			    fos.write(barr, 0, current);
			    current = bis.read(barr);
			}
			
			fos.close();
			downloaded = true;
			
        } catch (IOException e) {      
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
        // True only when the loop reached end of stream and the file was closed without an
        // IOException.
        return downloaded;
       
    }
}
