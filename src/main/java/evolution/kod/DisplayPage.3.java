package evolution.kod;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import evolution.kod.database.DatabaseManager;
import evolution.kod.objects.InputTextObject;
import evolution.kod.objects.ListTxtObject;
import evolution.kod.objects.PLCListObject;
import evolution.kod.objects.SendSetObject;
import evolution.kod.objects.SliderObject;
import evolution.kod.objects.TxtObject;
import java.util.List;

/**
 * Activity that builds one page from the database each time it resumes. Every page object gets the
 * next objectcounter value as its view id, and the teardown in onResume finds views again by
 * matching that id against MyConnector.getObjectId().
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {
	/**
	 * Type codes compared against the "objecttype" column of the TableName2b rows; the same codes
	 * select the teardown branch in onResume.
	 */
	static int txtObject = 0;
	static int intObject = 1;
	static int imageObject = 2;
	static int binaryimageObject = 3;
	static int binarytextObject = 4;
	static int barObject = 5;
	static int binarybuttonObject = 6;
	static int inputObject = 7;
	static int jumpObject = 8;
	static int timerObject = 9;
	static int binaryimagebuttonObject = 11;
	static int listtextObject = 12;
	static int sliderObject = 13;
	static int plclistObject = 14;
	static int inputtextObject = 15;

	private int obj_type;
	private int obj_id;
	private String titletext;
	public volatile static boolean listening = false;
	public static boolean threadIsRunning = false;
	private boolean startpuls;
	private volatile boolean restart;

	String TableName;
	String TableName2b;

	private List<MyConnector> myCommandList;

	private List<String> images;
	List<Integer> alphaList;
	private List<String> textlist;
	List<ImageView> viewList;
	private List<MyOpenHost> myRetryList;

	private RelativeLayout layout;
	private String colour;
	private String backgroundImage;
	private int tbl_id;
	private int orientation;
	private int startup;
	private int alarm;

	private SQLiteDatabase myDB;
	private Cursor b;
	private Cursor c;
	private Cursor d;
	private Cursor e;

	private ImageView tcpImage;
	private ImageView udpImage;
	private ImageView btxImage;
	private TextView tvTCP;
	private TextView tvUDP;
	private TextView tvBTX;
	private Drawable addTCP;
	private Drawable addUDP;
	private Drawable addBTX;
	private int scrwidth;
	private int panelHeight;
	private int panelY;
	private ImageView infoPanel;
	private int tcpImageLeft;
	private int udpImageLeft;
	private int btxImageLeft;
	private int tvTCPLeft;
	private int tvUDPLeft;
	private int tvBTXLeft;
	private int fadeCounterTCP;
	private int fadeCounterUDP;
	private int fadeCounterBTX;
	int counter;
	
	Rect bounds;
	private int objectcounter;
	private Bitmap myBitmap;

	private String listItemName;
	private int mode;

	/**
	 * Title is "<prefix> - <add_page> '<listItemName>'", where the prefix is the user title only
	 * in mode 1 with a non-empty title, and "UniGO" otherwise.
	 */
	private void newTitle(int mode) {
		if (mode == 1) {
			GetUserTitle getusertitle = new GetUserTitle();
			titletext = getusertitle.getUserTitle(mode,this);
			if (!titletext.equals("")) {
				setTitle(titletext + " - "
						+ getResources().getString(R.string.add_page) + " '"
						+ listItemName +"'");
			} else {
				setTitle("UniGO - "
						+ getResources().getString(R.string.add_page) + " '"
						+ listItemName +"'");
			}
		} else {
			setTitle("UniGO - " + getResources().getString(R.string.add_page)
					+ " '" + listItemName +"'");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The service is only stopped when this page's alarm flag is 1.
		if (alarm == 1) {
			stopService(new Intent(DisplayPage.this, MyService.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		newTitle(mode);
		// Running threads are stopped before the views they update are torn down; restart
		// remembers to start them again once the page is rebuilt.
		if (listening==true) {
			restart = true;
			listening = false;
			startpuls = false;
			threadIsRunning = false;
			stopThread();
			stopThread2();
		}
		// Free memory
		RelativeLayout al = getLayout();
		if (al != null) {
			// Detaching the callback stops the old background drawable from holding a reference to
			// the old layout.
			Drawable d = al.getBackground();
			if (d != null)
				d.setCallback(null);
			int j;
			int counter = myCommandList.size();
			for (int e = 0; e < counter; e = e + 1) {
				MyConnector mc = myCommandList.get(e);
				obj_type = mc.getType();
				if (obj_type == txtObject || obj_type == listtextObject
						|| obj_type == intObject
						|| obj_type == binarytextObject) {
					for (int k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
							TextView textView = (TextView) al.getChildAt(k);
							try {
								textView.setOnTouchListener(null);
							} catch(Throwable e1) {
								
							}
							al.removeViewAt(k);
						}
					}
					// Only int and text objects own a value list that has to be emptied here.
					if (obj_type == intObject || obj_type == txtObject) {
						(mc.getObject()).clear();
					}
				}
				if (obj_type == imageObject || obj_type == binaryimageObject
						|| obj_type == binaryimagebuttonObject
						|| obj_type == barObject) {
					for (int k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
							ImageView imageView = (ImageView) al.getChildAt(k);
							imageView.setImageDrawable(null);
							imageView.setBackgroundColor(0);
							try {
								imageView.setOnClickListener(null);
							} catch(Throwable e1) {
								
							}
							try {
								imageView.setOnLongClickListener(null);
							} catch(Throwable e1) {
								
							}
							try {
								imageView.setOnTouchListener(null);
							} catch(Throwable e1) {
								
							}
							al.removeViewAt(k);
						}
					}
					// Binary image objects keep both an image list and an alpha list, and both are
					// emptied.
					if (obj_type == binaryimageObject
							|| obj_type == binaryimagebuttonObject) {
						images = mc.getObject();
						alphaList = mc.getAlpha();
						images.clear();
						alphaList.clear();
					}
				}
				if (obj_type == binarybuttonObject || obj_type == jumpObject) {
					for (int k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
							// Function 1 was built as a ToggleButton and anything else as a
							// Button; the cast depends on this matching how the view was created.
							if (mc.getFunction() == 1) {
								ToggleButton buttonView = (ToggleButton) al
										.getChildAt(k);
								try {
									buttonView.setOnClickListener(null);
								} catch(Throwable e1) {
									
								}
								try {
									buttonView.setOnTouchListener(null);
								} catch(Throwable e1) {
									
								}
								al.removeViewAt(k);
							} else {
								Button buttonView = (Button) al.getChildAt(k);
								try {
									buttonView.setOnClickListener(null);
								} catch(Throwable e1) {
									
								}
								try {
									buttonView.setOnLongClickListener(null);
								} catch(Throwable e1) {
									
								}
								try {
									buttonView.setOnTouchListener(null);
								} catch(Throwable e1) {
									
								}
								al.removeViewAt(k);
							}
						}
					}
				}
				if (obj_type == inputObject || obj_type == inputtextObject ) {
					for (int k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
								EditText editView = (EditText) al.getChildAt(k);
								try {
									editView.setOnClickListener(null);
								} catch(Throwable e1) {
									
								}
								try {
									editView.setOnTouchListener(null);
								} catch(Throwable e1) {
									
								}
								al.removeViewAt(k);
						}
					}
				}
				if (obj_type == sliderObject ) {
					for (int k = 0; k < al.getChildCount(); k++) {
						j = al.getChildAt(k).getId();
						if (j == mc.getObjectId()) {
								SeekBar seekbar = (SeekBar) al.getChildAt(k);
								try {
									seekbar.setOnSeekBarChangeListener(null);
								} catch(Throwable e1) {
									
								}
								al.removeViewAt(k);
						}
					}
				}
			}
		}
		// Everything is reset so the rebuild starts with empty lists and view ids counting from 0
		// again.
		layout = null;
		images.clear();
		textlist.clear();
		viewList.clear();
		myCommandList.clear();
		objectcounter = 0;

		try {
			myDB = DatabaseManager.getUniGoDatabase(DisplayPage.this, "UniGO.db");
			titletext = "";
			try {
				c = DatabaseManager.getCursor(myDB,
						"SELECT * FROM User2 WHERE mode=0", null);
				// A startup value of 1 in the mode 0 User2 row makes the threads start after the
				// rebuild, even if they were not running before.
				int column = c.getColumnIndex("startup");
				int col_titletext = c
						.getColumnIndex("titletext");
				if (c.getCount() > 0) {
					c.moveToFirst();
					startup = c.getInt(column);
					titletext = c.getString(col_titletext);
				}
			} catch (Exception e) {
			}
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (startup == 1) {
				startpuls = true;
				restart = true;
			}

			try {
				c = DatabaseManager.getCursor(myDB,
						"SELECT * FROM User2 WHERE mode=0", null);
				int column = c.getColumnIndex("startup");
				if (c.getCount() > 0) {
					c.moveToFirst();
					startup = c.getInt(column);
				}
			} catch (Exception e) {
			}
			
			if (c != null && !c.isClosed()) {
				c.close();
			}

			// The page name is escaped, but TableName is inserted as it stands. The row supplies
			// colour (stored without '#'), background image, id and orientation. If no row is
			// found, the read throws, the error is logged, and the earlier values are kept.
			c = DatabaseManager.getCursor(myDB,
					"SELECT * FROM " + TableName + " WHERE pagename="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(listItemName))
							+ " ORDER BY sort", null);
			int column1 = c.getColumnIndex("colour");
			int column2 = c.getColumnIndex("backgroundimage");
			int column3 = c.getColumnIndex("id");
			int column4 = c.getColumnIndex("orientation");
			c.moveToFirst();
			if (c != null) {
				colour = "#" + c.getString(column1);
				backgroundImage = c.getString(column2);
				tbl_id = c.getInt(column3);
				orientation = c.getInt(column4);
			}
		} catch (Exception e) {
			Log.e("Error", "Database Error: opening", e);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		
		layout = new RelativeLayout(this);
		// parseColor throws on a malformed string, so a colour is only applied when one was read.
		if (layout != null && colour != null) {
			layout.setBackgroundColor(Color.parseColor(colour));
		}

		// Add background picture
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		// The image is read from the UniGOPictures folder on external storage. The ImageView is
		// kept in viewList, while only its drawable becomes the layout background.
		if (backgroundImage != null && !backgroundImage.equals("")) {
			ImageView newImage = new ImageView(this);
			myBitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory().toString()
					+ "/UniGOPictures/" + backgroundImage);
			newImage.setImageBitmap(myBitmap);
			newImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewList.add(newImage);
			Drawable gg = (Drawable) newImage.getDrawable();
			layout.setBackground(gg);
		}

		// Object rows for this page, in sort order. Every row uses up one objectcounter value even
		// when no view is created for it.
		try {
			b = DatabaseManager.getCursor(myDB,
					"SELECT * FROM " + TableName2b + " WHERE pageid=" + tbl_id
							+ " ORDER BY sort", null);
			int column10 = b.getColumnIndex("id");
			int column11 = b.getColumnIndex("objecttype");
			if (b.getCount() > 0) {
				b.moveToFirst();
				do {
					obj_id = b.getInt(column10);
					obj_type = b.getInt(column11);
					if (obj_type == txtObject) {
						TxtObject textobject = new TxtObject();
						textobject.createTextObject(DisplayPage.this, myDB,
								obj_id, objectcounter, layout);
						if (textobject.getTextView() != null) {
							MyConnector mc = textobject.getMC();
							myCommandList.add(mc);
						}
					}

					if (obj_type == intObject) {
						Objectint(layout);
					}

					if (obj_type == imageObject) {
						Objectimage(layout);
					}

					if (obj_type == binaryimageObject) {
						Objectbinaryimage(layout);
					}
					if (obj_type == binarytextObject) {
						Objectbintxt(layout);
					}
					if (obj_type == barObject) {
						Objectbar(layout);
					}
					if (obj_type == binarybuttonObject) {
						Objectbinbtn(layout);
					}
					if (obj_type == binaryimagebuttonObject) {
						ObjectBinaryImageButton(layout);
					}
					if (obj_type == inputObject) {
						Objectinput(layout);
					}
					if (obj_type == inputtextObject) {
						InputTextObject inputText = new InputTextObject();
						inputText.createInputTextObject(DisplayPage.this, myDB, myCommandList, obj_id, objectcounter,
								layout, false);
						if (inputText.getEditView() != null) {
							MyConnector mc = inputText.getMC();
							myCommandList.add(mc);
							
							// An input text with an enter action takes one extra id for its
							// SendSetObject, and its connector stores that id as its enter
							// connector.
							if ( inputText.getEnter() != -1) {
								objectcounter = objectcounter + 1;
								mc.setEnterConnector(objectcounter);
								SendSetObject sendobject = new SendSetObject();
								sendobject.createSendSetObject(DisplayPage.this, myDB, inputText.getEnter(), objectcounter,
										layout);
								MyConnector sendmc = sendobject.getMC();
								myCommandList.add(sendmc);
							}
						}
					}
					if (obj_type == jumpObject) {
						Objectjump(layout);
					}
					if (obj_type == timerObject) {
						Objecttimer(layout);
					}
					if (obj_type == listtextObject) {
						ListTxtObject listofText = new ListTxtObject();
						listofText.createTextListObject(DisplayPage.this,
								myDB, obj_id, objectcounter, layout);
						if (listofText.getTextView() != null) {
							MyConnector mc = listofText.getMC();
							myCommandList.add(mc);
						}
					}
					if (obj_type == sliderObject) {
						SliderObject myslider = new SliderObject();
						myslider.createSliderObject(DisplayPage.this,
								myDB, obj_id, objectcounter, layout, false);
						if (myslider.getSlider() != null) {
							MyConnector mc = myslider.getMC();
							myCommandList.add(mc);
						}
					}
					if (obj_type == plclistObject) {
						PLCListObject myplclist = new PLCListObject();
						myplclist.createPLClistObject(DisplayPage.this, myDB,
								obj_id, objectcounter, layout, false);
						if (myplclist.getListView() != null) {
							MyConnector mc = myplclist.getMC();
							myCommandList.add(mc);
						}
					}
					objectcounter = objectcounter + 1;
				} while (b.moveToNext());
			}
		} catch (Exception e) {
			Log.e("Error", "Error Loop objects", e);
		} finally {
			// The database is closed here, so every object creator must finish its reads inside
			// this loop.
			DatabaseManager.closeUniGoDatabase(DisplayPage.this);
		}
		
		//-----------------Info panel----------------
		Display display = getWindowManager().getDefaultDisplay(); 
	    DisplayMetrics metrics = new DisplayMetrics(); 
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scrwidth = display.getWidth();
		addTCP = (Drawable) getResources().getDrawable(R.drawable.no_network);  
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 	
		// Panel height is the icon height plus 22; for a 32 px icon that is 54 px. The negative
		// top margin of -54 places the whole panel above the visible top edge.
		panelHeight = addTCP.getIntrinsicHeight() + 22;
		panelY = -(addTCP.getIntrinsicHeight() + 22);
		layoutParams2.leftMargin = 0;
		layoutParams2.topMargin = panelY;
		infoPanel = new ImageView(this);
		// The info panel and its icons and labels take ids after the last page object, so they
		// never collide with page object ids.
		infoPanel.setId(objectcounter);
		
		Bitmap myBitmap = Bitmap.createBitmap(scrwidth, panelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(myBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		//TOP BAR
		paint.setColor(Color.parseColor("#99cccccc"));
		// The light strip covers rows 0 to 19, the darker part runs from row 20 to the bottom, and
		// the black line sits on the last row (icon height + 21 = panelHeight - 1).
		canvas.drawRect(0, 0, scrwidth, 18+1, paint);
		
		paint.setColor(Color.parseColor("#99616161"));
		canvas.drawRect(0, 19+1, scrwidth, addTCP.getIntrinsicHeight() + 22, paint);
		
		paint.setColor(Color.parseColor("#ff000000"));
		canvas.drawLine(0, addTCP.getIntrinsicHeight() + 21, scrwidth, panelHeight-1, paint);

		infoPanel.setImageBitmap(myBitmap);
		layout.addView(infoPanel, layoutParams2);
		objectcounter = objectcounter + 1;
		//-----------------TCP----------------------
		tcpImage = new ImageView(this);
		tcpImage.setImageDrawable((Drawable) getResources().getDrawable(R.drawable.no_network));
		tcpImage.setAdjustViewBounds(true);
		tcpImage.setId(objectcounter);
		int x=5;
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.leftMargin = x;
		// A top margin of minus icon height minus 1 puts the icon in the lower part of the hidden
		// panel, 1 px above its bottom edge.
		layoutParams3.topMargin = -addTCP.getIntrinsicHeight()-1;
		tcpImageLeft = x;
		layout.addView(tcpImage, layoutParams3);
		
		objectcounter = objectcounter + 1;
		
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		tvTCP = new TextView(this);
		tvTCP.setId(objectcounter);
		tvTCP.setTextSize(8);
		tvTCP.setTextColor(Color.parseColor("#ffffffff"));
		String txtTCP = "TCP";
		tvTCP.setText(txtTCP);
		Paint textPaint = tvTCP.getPaint();
		// getTextBounds writes into the bounds field, so bounds must already hold a Rect when
		// onResume runs.
		textPaint.getTextBounds(txtTCP, 0, txtTCP.length(), bounds);
		// The label starts half its text width to the right of the icon's left edge. For example,
		// with x 5 and text width 20, the label is at 15.
		tvTCPLeft = (x+(bounds.width()/2));
		layoutParams6.leftMargin = (x+(bounds.width()/2));
		// A margin of -(icon height + 22) equals panelY, which puts the labels at the panel's top,
		// in the light strip.
		layoutParams6.topMargin = -addTCP.getIntrinsicHeight()-20-2;
		layout.addView(tvTCP, layoutParams6);
		  
		objectcounter = objectcounter + 1;
		//-----------------UDP----------------------
		udpImage = new ImageView(this);
		addUDP = (Drawable) getResources().getDrawable(R.drawable.no_network);
		udpImage.setImageDrawable((Drawable) getResources().getDrawable(R.drawable.no_network));
		udpImage.setAdjustViewBounds(true);
		udpImage.setId(objectcounter);
		// Icons are spaced by the previous icon's width plus 5. With 32 px icons, TCP is at 5, UDP
		// at 42 and BTX at 79.
		x = x+addTCP.getIntrinsicWidth()+5;
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams4.leftMargin = x;
		layoutParams4.topMargin = -addTCP.getIntrinsicHeight()-1;
		udpImageLeft = x;
		layout.addView(udpImage, layoutParams4);
		
		objectcounter = objectcounter + 1;

		RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		tvUDP = new TextView(this);
		tvUDP.setId(objectcounter);
		tvUDP.setTextSize(8);
		tvUDP.setTextColor(Color.parseColor("#ffffffff"));
		tvUDP.setText("UDP");
		String txtUDP = "UDP";
		tvUDP.setText(txtUDP);
		textPaint = tvUDP.getPaint();
		textPaint.getTextBounds(txtUDP, 0, txtUDP.length(), bounds);
		tvUDPLeft = (x+(bounds.width()/2));
		layoutParams8.leftMargin = (x+(bounds.width()/2));
		layoutParams8.topMargin = -addTCP.getIntrinsicHeight()-20-2;
		layout.addView(tvUDP, layoutParams8);
		  
		objectcounter = objectcounter + 1;
		//-----------------BTX----------------------
		btxImage = new ImageView(this);
		addBTX = (Drawable) getResources().getDrawable(R.drawable.bluetooth);
		btxImage.setImageDrawable((Drawable) getResources().getDrawable(R.drawable.bluetooth));
		btxImage.setAdjustViewBounds(true);
		btxImage.setId(objectcounter);
		x = x+addUDP.getIntrinsicWidth()+5;
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btxImageLeft = x;
		layoutParams5.leftMargin = x;
		layoutParams5.topMargin = -addTCP.getIntrinsicHeight()-1;
		layout.addView(btxImage, layoutParams5);
		
		objectcounter = objectcounter + 1;

		RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		tvBTX = new TextView(this);
		tvBTX.setId(objectcounter);
		tvBTX.setTextSize(8);
		tvBTX.setTextColor(Color.parseColor("#ffffffff"));
		String txtBTX = "BTX";
		tvBTX.setText(txtBTX);
		textPaint = tvBTX.getPaint();
		textPaint.getTextBounds(txtBTX, 0, txtBTX.length(), bounds);
		tvBTXLeft = (x+(bounds.width()/2));
		layoutParams9.leftMargin = (x+(bounds.width()/2));
		layoutParams9.topMargin =  -addTCP.getIntrinsicHeight()-20-2; 
		layout.addView(tvBTX, layoutParams9);	
		
		// 255 is full opacity, the starting value for each icon's fade.
		fadeCounterTCP = 255;
		fadeCounterUDP = 255;
		fadeCounterBTX = 255;
		
		
		// The window format is set to match the ARGB_8888 panel bitmap, which is drawn with
		// translucent colours.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(layout);

		// Orientation 0 means portrait; any other stored value means landscape.
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// restart is set either because threads were stopped above or because of the startup flag.
		// The retry list is emptied before processing starts again.
		if (restart) {
			listening = true;
			threadIsRunning = true;
			restart = false;
			myRetryList.clear();
			mainProcessing();
			panelProcessing();
		}
	}

	/**
	 * Returns the layout currently shown, or null before the first build.
	 */
	public RelativeLayout getLayout() {
		return layout;
	}
}
