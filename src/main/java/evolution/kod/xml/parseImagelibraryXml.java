/*
 * Downloads an XML image catalogue and appends one Imagelibrary to the caller's list for each Item
 * element. A pull-parser loop uses xmlmode to remember whether the last start tag was Name or Url,
 * so the next text event goes to the matching setter. Any end tag resets that mode. Failures while
 * opening, reading or parsing set errorList, which getError reports once the call returns. Items
 * added before a failure stay in the caller's list.
 */
package evolution.kod.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import evolution.kod.Imagelibrary;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class parseImagelibraryXml {
	Context context = null;
	/**
	 * Set by any failure in getXML and never cleared here, so once true it stays true for later
	 * calls on this instance.
	 */
	private boolean errorList = false;
	
	/**
	 * 0 means text events are ignored; otherwise it holds XML_NAME or XML_URL.
	 */
	private int xmlmode = 0;
	private final static int XML_NAME = 1;
	private final static int XML_URL = 2;
	
	/**
	 * Parse Imagefile with internet information. 
	 * @param c the current activity context
	 * @param xmlAPost List with images
	 * 
	 */
	public void getXML(Context c, ArrayList<Imagelibrary> xmlAPost){
		this.context = c;			   
		String feed = "http://imagelibrary.example/assets/files/imagelibrary.xml";								// current xml
		try{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);							
			try {
				URL url = new URL(feed);
				Imagelibrary xmlimagelist = null;
				XmlPullParser parser = Xml.newPullParser();				// XmlPullParser on Android			
				InputStream stream = null;
				try {
					stream = url.openStream();
					// A null encoding lets the parser detect the encoding from the stream.
					parser.setInput(stream, null);
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT)
					{
						switch (eventType)
						{				      
							case XmlPullParser.START_DOCUMENT:
								break;
	
							case XmlPullParser.START_TAG:
								// Item starts a new entry, and Name or Url marks which field the
								// next text fills.
								if (parser.getName().equals("Item"))
								{
									xmlimagelist = new Imagelibrary();
								} 
								else if(parser.getName().equals("Name")) {							//name of current image
									xmlmode = XML_NAME;
								}
								else if (parser.getName().equals("Url"))
								{
									xmlmode = XML_URL;
								}								 
								break;
	
							case XmlPullParser.END_TAG:
								// Only the end of Item adds the entry. Every end tag clears the
								// mode, so whitespace between elements is never taken as a value.
								if (parser.getName().equals("Item"))
								{
									xmlAPost.add(xmlimagelist);							
								} 
								xmlmode = 0;
								break;
	
							case XmlPullParser.TEXT:
								if(xmlmode == XML_NAME)
								{
									// Empty text leaves the name unset; the mode is cleared either
									// way.
									if(!parser.getText().equals("")){
										xmlimagelist.setName(parser.getText());
									}
									xmlmode = 0;
								} 
								if(xmlmode == XML_URL)
								{
									// Only a non-empty Url sets the URL and marks the item
									// selected.
									if(!parser.getText().equals("")){
										xmlimagelist.setUrl(parser.getText());
										xmlimagelist.setSelected(true);
									}
									xmlmode = 0;								
								}								 
								break; 
	
							default:
	
						}
						try {
							// An IO error while advancing is logged and flagged and ends parsing
							// instead of leaving the method.
							eventType = parser.next();
						}catch (IOException e) 
						{
							Log.e("IOException","Exception in parse xml ");
							errorList = true; 
							break;
						}
					}	
					// Logged at error level even when parsing finished normally.
					Log.e("XMLPull","Done");
				}     
				catch (MalformedURLException e)
				{
					errorList = true; 
				}
				finally
				{
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
						}
					}
				}
			}     
			catch (IOException e) 
			{
				// An IOException from opening the stream or from setInput ends up here.
				errorList = true; 
			} 
		} catch( XmlPullParserException e ){
			// Catches XmlPullParserException from the factory, setInput or next; the stream has
			// already been closed in the inner finally.
			Log.e("XmlPullParserException","Exception in parse xml ");
			errorList = true; 
		}
    }	
	/**
	 * Return error to the current application.
	 * @return error, true if error otherwise false
	 */
	public boolean getError(){
		return errorList;
	}
}
