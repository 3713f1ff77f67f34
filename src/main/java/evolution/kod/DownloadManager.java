/*
 * Streams a URL into a file while posting progress to a Handler and allowing cancellation.
 * prepareFile opens the connection, resets the cancel flag and returns the content length.
 * DownloadFromUrl then reads that connection in 1024-byte chunks, sending a what 10 message with
 * the bytes written so far before each chunk and a what 20 message once the whole stream is saved.
 * CancelDialog sets the flag that ends the loop after the current chunk.
 */
package evolution.kod;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadManager {

	
    private Message msg = null;
    private URL url = null;
    private URLConnection ucon= null;
    private int fileLen = 0;
    private int pos = 0;
    private boolean cancel = false;
    

   public int prepareFile(String url1){

    	
    	cancel = false;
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
    
   
    public boolean DownloadFromUrl(Handler progressHandler, String fileName) {
       
        boolean downloaded =false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            pos = 0;
			File file = new File(fileName);
			fos = new FileOutputStream(file);
           	byte[] barr = new byte[1024];
			int current = bis.read(barr);
			
			while (current != -1 && !cancel){
			    msg = progressHandler.obtainMessage();
				msg.what = 10;
				// arg1 counts bytes written before this chunk, so the first message carries 0, and
				// after chunks of 1024 and 512 bytes the third carries 1536.
				msg.arg1 = pos;
				progressHandler.sendMessage(msg);
			    try
			    {
			      Thread.sleep(100); 
			    }
			    catch (InterruptedException e)
			    {
			      Log.d("DownloadManager", "Could not sleep progresshandler", e);
			    }
			    pos = pos + current;
			    fos.write(barr, 0, current);
			    current = bis.read(barr);
			    
			}
			fos.close();
			// A cancelled download sends no completion message and returns false.
			if (!cancel){
				msg = progressHandler.obtainMessage();
				msg.what = 20;
				progressHandler.sendMessage(msg);
				downloaded = true;
			}
        } catch (IOException e) {      
        } finally {
            if (fos != null) { try { fos.close(); } catch (IOException e) { } }
            if (is != null) { try { is.close(); } catch (IOException e) { } }
        }
        return downloaded;
       
    }
    
    
    public void CancelDialog(){
    	cancel = true;
    	
    }
    
}
