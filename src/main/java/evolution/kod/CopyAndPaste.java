/*
 * Copies one user-interface object at a time between two SQLite databases, and deletes such rows
 * by key. setObjects copies the parent row in Object2. Each table-specific set method copies the
 * first matching row of one widget table in one of two modes chosen by clip. With clip true, the
 * row is found by its objectid and re-inserted with the id argument as its new objectid, so the
 * destination picks the row's own key. With clip false, the row is found by its own id and copied
 * with id and objectid unchanged. All the set methods share the cursor field, log and swallow
 * their errors and close the cursor in finally, while the rem methods delete one row by id and let
 * failures reach the caller.
 */
package evolution.kod;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import evolution.kod.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CopyAndPaste {
	
	/**
	 * Result of the current source query. Every set method assigns it, reads the first row and
	 * closes it in finally, so two calls on one instance must not overlap.
	 */
	private Cursor cursor = null;
	/**
	 * Cursor over dstDB. setObjects uses it to read back the key of the row it just inserted, and
	 * getNewObjectName uses it to test candidate names; each use closes it before moving on.
	 */
	private Cursor dstCursor = null;
	Thread background =null;
	boolean cardExist = false;
	boolean cardWriteable = false;
	/**
	 * Scratch copies of the two alpha values of the row setBinaryimage is copying. They are
	 * overwritten on each call and only feed that call's insert.
	 */
	private int alpha1 = 0;
	private int alpha2 = 0;
	/**
	 * Scratch field: setBinarybutton stores the row's function column here before writing it out,
	 * and setJumpbutton resets it to 0.
	 */
	private int function = 0;
	/**
	 * Geometry scratch fields shared by several set methods. Each method that uses them first
	 * overwrites them from its own row, so they carry no meaning from one call to the next.
	 */
	private int width = 0;
	private int height = 0;
	private int top = 0;
	private int left = 0;
	/**
	 * Private and only assigned here, so the objectList scan in setBinarybutton runs on every
	 * copied row.
	 */
	private boolean screenstatus = true;
	/**
	 * Emptied at the start of setObjects. setBinarybutton searches it for entries whose getId
	 * equals the copied row's objectid.
	 */
	private List<MyObjectGUI> objectList = new ArrayList<MyObjectGUI>();
	boolean threadIsRunning = false;
	
	Context context =null;
	
	/**
	 * Keeps only the context argument. The set and rem methods do not read it, so they work
	 * whether or not init was called first.
	 */
	public void init(boolean typeOfDatabase, Context context, View loginlayout, Activity activity){
		this.context = context;
	
	}
	
	/**
	 * Copies one Objectbar2 row from srcDB to dstDB. In clip mode objectid picks the source row
	 * and id becomes the copy's objectid; otherwise id picks the row, and the row's own id and
	 * objectid are kept.
	 */
	public void setBar(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					// clip switches the key. objectid matches the owner column, which may hold
					// several rows, while id matches the row's own id column.
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectbar2 WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectbar2 WHERE id = "+id , null);
					}
					// Indexes are looked up by name once, before the loop; getColumnIndex gives -1
					// for a column the table lacks.
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_pointer=cursor.getColumnIndex("pointer");
					int col_colour=cursor.getColumnIndex("colour");
					int col_backgroundcolour=cursor.getColumnIndex("backgroundcolour");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
					int col_min=cursor.getColumnIndex("min");
					int col_max=cursor.getColumnIndex("max");
			
					// An empty result copies nothing and raises no error, so a missing source row
					// leaves dstDB unchanged.
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
							if (clip){
								// The id column is left out, so dstDB assigns the new key, and the
								// id argument is stored as objectid. For example, setBar(src, dst,
								// 12, 7, true) selects the bar with objectid = 7 and inserts it
								// with objectid 12.
								dstDB.execSQL("INSERT INTO Objectbar2 (objectid, pointer, colour, backgroundcolour, left, top, width, height, min, max)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getInt(col_pointer), cursor.getString(col_colour), cursor.getString(col_backgroundcolour),
									cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_width), cursor.getInt(col_height),
									cursor.getInt(col_min), cursor.getInt(col_max)});
							}
							else {
								// All eleven columns are copied, including id, so the row keeps
								// its key. If dstDB already holds that id in a unique column, the
								// insert fails and the catch below logs it.
								dstDB.execSQL("INSERT INTO Objectbar2 (id, objectid, pointer, colour, backgroundcolour, left, top, width, height, min, max)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getInt(col_pointer), cursor.getString(col_colour), cursor.getString(col_backgroundcolour),
										cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_width), cursor.getInt(col_height),
										cursor.getInt(col_min), cursor.getInt(col_max)});
							}
							// Stops after the first row, so at most one row is copied per call,
							// even when several rows share the objectid.
							break;
						}
					}
				}
				catch(Exception e) {
					// Any failure, whether in the query, a column read or the insert, is logged
					// and swallowed; the caller gets no return value or exception to tell it the
					// copy did not happen.
					Log.e("Error","Database Error importing objectbar", e);
				}
				finally {
					// The isClosed check matters: if getCursor throws, the field still holds the
					// previous call's cursor, which was already closed.
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Objectbinarybutton row. Here the clip-mode key parameter is oldobjectid; inside
	 * the loop, the local objectid is the source row's own owner value.
	 */
	public void setBinarybutton(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int oldobjectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectbinarybutton WHERE objectid = "+oldobjectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectbinarybutton WHERE id = "+id , null);
					}
					
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_coilpointer=cursor.getColumnIndex("coilpointer");
					int col_function=cursor.getColumnIndex("function");
					int col_btntext=cursor.getColumnIndex("btntext");
					int col_selbtntext=cursor.getColumnIndex("selbtntext");
					int col_btncolor=cursor.getColumnIndex("btncolor");
					int col_txtcolor=cursor.getColumnIndex("txtcolor");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
					int col_textsize=cursor.getColumnIndex("textsize");
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
							
							// Owner of the source row. It is used for the objectList match and is
							// also the objectid written in non-clip mode.
							int objectid = cursor.getInt(col_objectid);
							
							// These values go into the shared scratch fields and are then fed to
							// the insert below, in place of fresh cursor reads.
							function = cursor.getInt(col_function);
							width = cursor.getInt(col_width);
							height = cursor.getInt(col_height);
							left = cursor.getInt(col_left);
							top = cursor.getInt(col_top);
							int size = cursor.getInt(col_textsize);
	
							// Each objectList entry whose getId equals the row's owner gets a
							// getOrienting call; the call's result is not kept, and the insert
							// does not depend on it.
							if (screenstatus){
								for (int counter = 0;counter<objectList.size();counter++) {
									if (objectList.get(counter).getId()==objectid ) {
										objectList.get(counter).getOrienting();
									}
								}
							}
							
							if (clip){
								// Twelve values, with the id argument as objectid. The array order
								// must match the column list: function sits third and size last.
								dstDB.execSQL("INSERT INTO Objectbinarybutton (objectid, coilpointer, function, btntext, selbtntext, btncolor, txtcolor, left, top, width, height, textsize)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getInt(col_coilpointer), function, cursor.getString(col_btntext), cursor.getString(col_selbtntext), cursor.getString(col_btncolor), cursor.getString(col_txtcolor),
									left, top, width, height,
									size});
							}
							else {
								// The same values with the source id prepended, thirteen in all,
								// so the copy keeps both its key and its owner.
								dstDB.execSQL("INSERT INTO Objectbinarybutton (id, objectid, coilpointer, function, btntext, selbtntext, btncolor, txtcolor, left, top, width, height, textsize)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), objectid, cursor.getInt(col_coilpointer), function, cursor.getString(col_btntext), cursor.getString(col_selbtntext), cursor.getString(col_btncolor), cursor.getString(col_txtcolor),
										left, top, width, height,
										size});
							}
				    		// Only the first matching row is copied, even in clip mode where the
				    		// owner may have several.
				    		break;
						}
					}
				}
				catch(Exception e) {
					// The log message names this table, which tells the copy methods apart in the
					// log, since all of them share one tag.
					Log.e("Error","Database Error importing objectbinarybutton", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Objectbinaryimagebutton row. The image columns and imagealpha are read and
	 * written as strings, unchanged.
	 */
	public void setBinaryimagebutton(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectbinaryimagebutton WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectbinaryimagebutton WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_coilpointer=cursor.getColumnIndex("coilpointer");
					int col_function=cursor.getColumnIndex("function");
					int col_imageunpressed=cursor.getColumnIndex("imageunpressed");
					int col_imageonpress=cursor.getColumnIndex("imageonpress");
					int col_imagepressed=cursor.getColumnIndex("imagepressed");
					int col_imagealpha=cursor.getColumnIndex("imagealpha");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
	
							// Geometry passes through the scratch fields, while function is read
							// straight from the cursor in the insert, so the function field keeps
							// whatever value it had before.
							width = cursor.getInt(col_width);
							height = cursor.getInt(col_height);
							left = cursor.getInt(col_left);
							top = cursor.getInt(col_top);
							
							if (clip){
								// The destination assigns the key and id becomes objectid. For
								// example, setBinaryimagebutton(src, dst, 12, 7, true) copies the
								// first row owned by 7 as a row owned by 12.
								dstDB.execSQL("INSERT INTO Objectbinaryimagebutton (objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed, imagealpha, left, top, width, height)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getInt(col_coilpointer), cursor.getInt(col_function), cursor.getString(col_imageunpressed), cursor.getString(col_imageonpress), cursor.getString(col_imagepressed), cursor.getString(col_imagealpha),
									left, top, width, height});
							}
							else {
								// Keeps the source id and objectid, with twelve columns and twelve
								// placeholders that must stay in step.
								dstDB.execSQL("INSERT INTO Objectbinaryimagebutton (id, objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed, imagealpha, left, top, width, height)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getInt(col_coilpointer), cursor.getInt(col_function), cursor.getString(col_imageunpressed), cursor.getString(col_imageonpress), cursor.getString(col_imagepressed), cursor.getString(col_imagealpha),
										left, top, width, height});
							}
				    		break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objectbinaryimagebutton", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one ObjectListtxt row, parsing and re-encoding its jsonlist column on the way.
	 */
	public void setTextList(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM ObjectListtxt WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM ObjectListtxt WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_pointer=cursor.getColumnIndex("pointer");
					int col_jsonlist=cursor.getColumnIndex("jsonlist");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
					int col_size=cursor.getColumnIndex("size");
					int col_position=cursor.getColumnIndex("position");
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
							
							// The blob is turned into text with the platform default charset and
							// parsed as a JSON array. A malformed list throws JSONException, which
							// the catch logs, and no row is inserted.
							String jsonString = new String(cursor.getBlob(col_jsonlist));
							JSONArray listofText = new JSONArray(jsonString);
							// toString writes the parsed array back as compact JSON text, so dstDB
							// receives a string holding the same elements rather than the original
							// blob.
							if (clip){
								dstDB.execSQL("INSERT INTO ObjectListtxt (objectid, jsonlist, pointer,  left, top, width, height, size, position)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, listofText.toString(), cursor.getInt(col_pointer),
									cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_width), cursor.getInt(col_height),
									cursor.getInt(col_size), cursor.getInt(col_position)});
							}
							else {
								// The column list names jsonlist before pointer, and the argument
								// array follows that same order after id and objectid.
								dstDB.execSQL("INSERT INTO ObjectListtxt (id, objectid, jsonlist, pointer,  left, top, width, height, size, position)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), listofText.toString(), cursor.getInt(col_pointer),
										cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_width), cursor.getInt(col_height),
										cursor.getInt(col_size), cursor.getInt(col_position)});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objecttextlist", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Objectbinaryimage row, with its imageA and imageB strings and its two alpha
	 * values.
	 */
	public void setBinaryimage(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectbinaryimage WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectbinaryimage WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_coilpointer=cursor.getColumnIndex("coilpointer");
					int col_imageA=cursor.getColumnIndex("imageA");
					int col_imageB=cursor.getColumnIndex("imageB");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_imagealpha1=cursor.getColumnIndex("imagealpha1");
					int col_imagealpha2=cursor.getColumnIndex("imagealpha2");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
	
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
	
							// The alphas and the size go through the alpha1, alpha2, width and
							// height fields, while left and top are read from the cursor directly
							// inside the insert.
							alpha1 = cursor.getInt(col_imagealpha1);
							alpha2 = cursor.getInt(col_imagealpha2);
							width = cursor.getInt(col_width);
							height = cursor.getInt(col_height);
							if (clip){
								// Ten values: id as the new objectid, then the source columns. The
								// alpha and size values come from the fields just filled, not from
								// new cursor reads.
								dstDB.execSQL("INSERT INTO Objectbinaryimage (objectid, coilpointer, imageA, imageB, left, top, imagealpha1, imagealpha2, width, height)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getInt(col_coilpointer), cursor.getString(col_imageA), cursor.getString(col_imageB),
									cursor.getInt(col_left), cursor.getInt(col_top), alpha1, alpha2,
									width, height});
							}
							else {
								dstDB.execSQL("INSERT INTO Objectbinaryimage (id, objectid, coilpointer, imageA, imageB, left, top, imagealpha1, imagealpha2, width, height)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getInt(col_coilpointer), cursor.getString(col_imageA), cursor.getString(col_imageB),
										cursor.getInt(col_left), cursor.getInt(col_top), alpha1, alpha2,
										width, height});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objectbinaryimage", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Takes the same arguments and follows the same two modes as the set methods. Every value is
	 * read from the cursor at insert time, so no scratch field is touched.
	 */
	public void Objectbinarytext2(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectbinarytext2 WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectbinarytext2 WHERE id = "+id , null);		
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_coilpointer=cursor.getColumnIndex("coilpointer");
					int col_textA=cursor.getColumnIndex("textA");
					int col_textB=cursor.getColumnIndex("textB");
					int col_coloura=cursor.getColumnIndex("coloura");
					int col_colourb=cursor.getColumnIndex("colourb");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_size=cursor.getColumnIndex("size");
	
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
							if (clip){
								// Nine columns, with id as objectid; textA, textB, coloura and
								// colourb are copied as strings.
								dstDB.execSQL("INSERT INTO Objectbinarytext2 (objectid, coilpointer, textA, textB, coloura, colourb, left, top, size)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{id, cursor.getInt(col_coilpointer), cursor.getString(col_textA), cursor.getString(col_textB), cursor.getString(col_coloura), cursor.getString(col_colourb),
										cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_size)});
							}
							else {
								dstDB.execSQL("INSERT INTO Objectbinarytext2 (id, objectid, coilpointer, textA, textB, coloura, colourb, left, top, size)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getInt(col_coilpointer), cursor.getString(col_textA), cursor.getString(col_textB), cursor.getString(col_coloura), cursor.getString(col_colourb),
										cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_size)});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objectbinarytext", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Objectimage row.
	 */
	public void setImage(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectimage WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectimage WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_image=cursor.getColumnIndex("image");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_imagealpha=cursor.getColumnIndex("imagealpha");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
					
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
	
							// Here alpha1, width and height are locals that hide the fields of the
							// same names, so those fields keep whatever an earlier call left. left
							// and top, by contrast, do go through the fields.
							int alpha1 = cursor.getInt(col_imagealpha);
							int width = cursor.getInt(col_width);
							int height = cursor.getInt(col_height);
							left = cursor.getInt(col_left);
							top = cursor.getInt(col_top);
							
							if (clip){
								// Seven values: id becomes objectid, and the key is left to dstDB.
								dstDB.execSQL("INSERT INTO Objectimage (objectid, image, left, top, imagealpha, width, height)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getString(col_image), left, top,
									alpha1, width, height});
							}
							else {
								dstDB.execSQL("INSERT INTO Objectimage (id, objectid, image, left, top, imagealpha, width, height)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getString(col_image), left, top,
										alpha1, width, height});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objectimage", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Objectinput row. With twenty-three columns, this is the widest of these tables.
	 */
	public void setInput(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectinput WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectinput WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_pointer=cursor.getColumnIndex("pointer");
					int col_format=cursor.getColumnIndex("format");
					int col_btncolor=cursor.getColumnIndex("btncolor");
					int col_txtcolor=cursor.getColumnIndex("txtcolor");
					int col_min=cursor.getColumnIndex("min");
					int col_max=cursor.getColumnIndex("max");
					int col_maxlen=cursor.getColumnIndex("maxlen");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
					int col_textsize=cursor.getColumnIndex("textsize");
					int col_type=cursor.getColumnIndex("type");
					int col_intformat=cursor.getColumnIndex("intformat");
					int col_init=cursor.getColumnIndex("init");
					int col_initvalue=cursor.getColumnIndex("initvalue");
					int col_initfloatvalue=cursor.getColumnIndex("initfloatvalue");
					int col_hide=cursor.getColumnIndex("hide");
					int col_disable=cursor.getColumnIndex("disable");
					int col_source=cursor.getColumnIndex("source");
					int col_internalfunction=cursor.getColumnIndex("internalfunction");
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
							// The later columns are read into locals first. Both inserts list them
							// last, from type through internalfunction, in column-list order.
							int inttype = cursor.getInt(col_type);
							// intformat is carried as a string, while type and the flags are ints.
							String formatString = cursor.getString(col_intformat);
							int init = cursor.getInt(col_init);
	
							int initvalue = cursor.getInt(col_initvalue);
							int initfloatvalue = cursor.getInt(col_initfloatvalue);
							int hide = cursor.getInt(col_hide);
							int disable = cursor.getInt(col_disable);
							int source = cursor.getInt(col_source);
							int internalfunction = cursor.getInt(col_internalfunction);
							if (clip){
								// Twenty-two columns, with id as objectid. A new column must be
								// added to the column list, the placeholders and this array at the
								// same position.
								dstDB.execSQL("INSERT INTO Objectinput (objectid, pointer, format, btncolor, txtcolor, min, max, maxlen, left, top, width, height, textsize, type, intformat, init, initvalue, initfloatvalue, hide, disable, source, internalfunction)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getInt(col_pointer), cursor.getInt(col_format), cursor.getString(col_btncolor), cursor.getString(col_txtcolor),
									cursor.getInt(col_min), cursor.getInt(col_max), cursor.getInt(col_maxlen),
									cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_width), cursor.getInt(col_height), cursor.getInt(col_textsize),
									inttype, formatString, init, initvalue, initfloatvalue, hide, disable, source, internalfunction});
							}
							else {
								// Twenty-three values with the source id first. Keep this insert
								// in step with the clip insert above whenever columns change.
								dstDB.execSQL("INSERT INTO Objectinput (id, objectid, pointer, format, btncolor, txtcolor, min, max, maxlen, left, top, width, height, textsize, type, intformat, init, initvalue, initfloatvalue, hide, disable, source, internalfunction)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getInt(col_pointer), cursor.getInt(col_format), cursor.getString(col_btncolor), cursor.getString(col_txtcolor),
										cursor.getInt(col_min), cursor.getInt(col_max), cursor.getInt(col_maxlen),
										cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_width), cursor.getInt(col_height), cursor.getInt(col_textsize),
										inttype, formatString, init, initvalue, initfloatvalue, hide, disable, source, internalfunction});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objectinputs",e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Objectinputtext row.
	 */
	public void setTextInput(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectinputtext WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectinputtext WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_pointer=cursor.getColumnIndex("pointer");
					int col_enter=cursor.getColumnIndex("enter");
					int col_btncolor=cursor.getColumnIndex("btncolor");
					int col_txtcolor=cursor.getColumnIndex("txtcolor");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
					int col_textsize=cursor.getColumnIndex("textsize");
					int col_length=cursor.getColumnIndex("length");
					int col_keyboard=cursor.getColumnIndex("keyboard");
					int col_filter=cursor.getColumnIndex("filter");
					int col_init=cursor.getColumnIndex("init");
					int col_initstring=cursor.getColumnIndex("initstring");
					int col_hide=cursor.getColumnIndex("hide");
					int col_disable=cursor.getColumnIndex("disable");
					int col_source=cursor.getColumnIndex("source");
					int col_internalfunction=cursor.getColumnIndex("internalfunction");
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
							
							// Only the flag columns are pulled into locals; filter and initstring
							// are read as strings inline.
							int init = cursor.getInt(col_init);
							int hide = cursor.getInt(col_hide);
							int disable = cursor.getInt(col_disable);
							int source = cursor.getInt(col_source);
							int internalfunction = cursor.getInt(col_internalfunction);
							if (clip){
								// Nineteen columns, with id as objectid, in the same order as the
								// argument array.
								dstDB.execSQL("INSERT INTO Objectinputtext (objectid, pointer, enter, btncolor, txtcolor, left, top, width, height, textsize, length, keyboard, filter, init, initstring, hide, disable, source, internalfunction)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getInt(col_pointer), cursor.getInt(col_enter), cursor.getString(col_btncolor), cursor.getString(col_txtcolor),
									cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_width), cursor.getInt(col_height), cursor.getInt(col_textsize),
									cursor.getInt(col_length), cursor.getInt(col_keyboard), cursor.getString(col_filter), init, cursor.getString(col_initstring),
									hide, disable, source, internalfunction});
							}
							else {
								// Twenty values: the same order as the clip insert, with the
								// source id prepended.
								dstDB.execSQL("INSERT INTO Objectinputtext (id, objectid, pointer, enter, btncolor, txtcolor, left, top, width, height, textsize, length, keyboard, filter, init, initstring, hide, disable, source, internalfunction)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getInt(col_pointer), cursor.getInt(col_enter), cursor.getString(col_btncolor), cursor.getString(col_txtcolor),
										cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_width), cursor.getInt(col_height), cursor.getInt(col_textsize),
										cursor.getInt(col_length), cursor.getInt(col_keyboard), cursor.getString(col_filter), init, cursor.getString(col_initstring),
										hide, disable, source, internalfunction});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objectinputs text",e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Objectint2 row.
	 */
	public void setInt(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectint2 WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectint2 WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_pointer=cursor.getColumnIndex("pointer");
					int col_format=cursor.getColumnIndex("format");
					int col_colour=cursor.getColumnIndex("colour");
					int col_textend=cursor.getColumnIndex("textend");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_size=cursor.getColumnIndex("size");
					int col_type=cursor.getColumnIndex("type");
					int col_intformat=cursor.getColumnIndex("intformat");
					int col_maxint=cursor.getColumnIndex("maxint");
					int col_maxscale=cursor.getColumnIndex("maxscale");
					int col_minint=cursor.getColumnIndex("minint");
					int col_minscale=cursor.getColumnIndex("minscale");
					int col_scaling=cursor.getColumnIndex("scaling");
					int col_init=cursor.getColumnIndex("init");
					int col_initvalue=cursor.getColumnIndex("initvalue");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
					int col_position=cursor.getColumnIndex("position");
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
		
							int inttype = cursor.getInt(col_type);
							String formatString = cursor.getString(col_intformat);
							// The four limit columns are read with getString and bound as strings
							// in both inserts.
							String maxint = cursor.getString(col_maxint);
							String maxscale = cursor.getString(col_maxscale);
							String minint = cursor.getString(col_minint);
							String minscale = cursor.getString(col_minscale);
							int scaling = cursor.getInt(col_scaling);
							int init = cursor.getInt(col_init);
							int initvalue = cursor.getInt(col_initvalue);
							if (clip){
								// Twenty columns, with width, height and position last, after
								// initvalue; the array must keep that tail order.
								dstDB.execSQL("INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size, type, intformat, maxint, maxscale, minint, minscale, scaling, init, initvalue, width, height, position)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getInt(col_pointer), cursor.getInt(col_format), cursor.getString(col_colour), cursor.getString(col_textend),
									cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_size), inttype, formatString,
									maxint, maxscale, minint, minscale, scaling, init, initvalue, cursor.getInt(col_width), cursor.getInt(col_height), cursor.getInt(col_position)});
							}
							else {
								// Twenty-one values with the source id first, so the copy keeps
								// its key and owner.
								dstDB.execSQL("INSERT INTO Objectint2 (id, objectid, pointer, format, colour, textend, left, top, size, type, intformat, maxint, maxscale, minint, minscale, scaling, init, initvalue, width, height, position)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getInt(col_pointer), cursor.getInt(col_format), cursor.getString(col_colour), cursor.getString(col_textend),
										cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_size), inttype, formatString,
										maxint, maxscale, minint, minscale, scaling, init, initvalue, cursor.getInt(col_width), cursor.getInt(col_height), cursor.getInt(col_position)});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objectint", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Objectjump row. pagepointer is copied as it stands, so a clip copy refers to the
	 * same page value as its source.
	 */
	public void setJumpbutton(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectjump WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectjump WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_pagepointer=cursor.getColumnIndex("pagepointer");
					int col_btntext=cursor.getColumnIndex("btntext");
					int col_btncolor=cursor.getColumnIndex("btncolor");
					int col_txtcolor=cursor.getColumnIndex("txtcolor");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_textsize=cursor.getColumnIndex("textsize");
	
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
	
							// Objectjump has no function column, so the shared field is only reset
							// to 0; nothing in this method writes it out.
							function = 0;
							width = cursor.getInt(col_width);
							height = cursor.getInt(col_height);
							left = cursor.getInt(col_left);
							top = cursor.getInt(col_top);
							int size = cursor.getInt(col_textsize);
							if (clip){
								// Ten columns, with id as objectid; left, top, width, height and
								// size come from the values read just above.
								dstDB.execSQL("INSERT INTO Objectjump (objectid, pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getInt(col_pagepointer), cursor.getString(col_btntext), cursor.getString(col_btncolor), cursor.getString(col_txtcolor),
									left, top, width, height,
									size});
							}
							else {
								dstDB.execSQL("INSERT INTO Objectjump (id, objectid, pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getInt(col_pagepointer), cursor.getString(col_btntext), cursor.getString(col_btncolor), cursor.getString(col_txtcolor),
										left, top, width, height,
										size});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objectsjumps", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Object2 row, chosen by id, and in clip mode returns the key dstDB gave the copy.
	 * It returns 0 in non-clip mode, when the row is missing, and when any step fails.
	 */
	public Integer setObjects(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int page, boolean clip){
				// Empties the list that setBinarybutton scans.
				objectList.clear();
				int col_id = 0;
				// Stays 0 unless the clip branch reads back a new key.
				int objectid = 0;
				try
				{
					// Object2 is looked up by id whichever mode is used; page matters only in clip
					// mode, where it becomes the copy's pageid.
					cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Object2 WHERE id = "+id , null);
					col_id=cursor.getColumnIndex("id");
					int col_pageid=cursor.getColumnIndex("pageid");
					int col_name=cursor.getColumnIndex("name");
					int col_sort=cursor.getColumnIndex("sort");
					int col_objecttype=cursor.getColumnIndex("objecttype");
			
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()){
							if (clip){
								String name = cursor.getString(col_name);
								// The copy gets a name not yet present in dstDB. For example,
								// copying "Tank" when "Copy of Tank2" already exists yields "Copy
								// of Tank3".
								String newname = getNewObjectName(dstDB, name);
								// pageid comes from the page argument and the destination assigns
								// id, while sort is carried as a string.
								dstDB.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype)" +
										" VALUES (?, ?, ?, ?);",
										new Object[]{page, newname, cursor.getString(col_sort), cursor.getInt(col_objecttype)});
								try
								{
									// execSQL returns nothing, so the new key is found by
									// selecting on the name just written. When getNewObjectName
									// found a free name, the only row carrying it is the one
									// inserted above.
									dstCursor = DatabaseManager.getCursor(dstDB, "SELECT * FROM Object2 Where name = "+DatabaseUtils.sqlEscapeString(newname), null);
									// col_id is rebound to the destination cursor's index. The
									// source cursor does not need its own index again, because the
									// outer loop breaks after this row.
									col_id=dstCursor.getColumnIndex("id");
									if (dstCursor.getCount() > 0){
										for (dstCursor.moveToFirst() ; !dstCursor.isAfterLast(); dstCursor.moveToNext()){
											// The first match's id becomes the value returned to
											// the caller.
											objectid = dstCursor.getInt(col_id);
											break;
										}
									}
								}
								catch(Exception e) {
									Log.e("Error","Database Error importing object", e);
								}
								finally {
									if (dstCursor!=null && !dstCursor.isClosed()){
										dstCursor.close();
									}
								}
							}
							else {
								// The non-clip copy keeps id, pageid and name unchanged, and
								// objectid stays 0.
								dstDB.execSQL("INSERT INTO Object2 (id, pageid, name, sort, objecttype)" +
										" VALUES (?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_pageid), cursor.getString(col_name), cursor.getString(col_sort), cursor.getInt(col_objecttype)});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objects", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
				// The int is autoboxed into the Integer return, so the result is never null.
				return objectid;
			}
			
			// First unused name "Copy of <name>N" with N counting up from 2; empty if none of the tries is free
			private String getNewObjectName(SQLiteDatabase exDB, String name){
	 			// No space separates the name from the number, so "Tank" yields the candidates
	 			// "Copy of Tank2", "Copy of Tank3" and so on.
	 			String prefix = "Copy of "+name;
	 			String newname = "";
	 	 		// count is incremented before each use, so the first number tried is 2 and the
	 	 		// hundredth is 101.
	 	 		int count = 1;
	 	 		for (int counter = 0;counter<100;counter++){
	 	 			try
	 				{
	 	 				count++;
	 	 				newname = prefix + count;
	 	 				// The candidate is escaped as an SQL string literal before being placed in
	 	 				// the query, so a quote inside a name does not end the literal.
	 	 				dstCursor = DatabaseManager.getCursor(exDB, "SELECT * FROM Object2 Where name = "+DatabaseUtils.sqlEscapeString(newname), null);
	 					if (dstCursor.getCount() == 0){
	 						// Setting counter to 100 makes the loop condition fail after this
	 						// pass, ending the search with newname holding the free name.
	 						counter = 100;
	 					 }
	 					else {
	 						newname = "";
	 					}
	 				}
	 				catch(Exception e) {
	 					// If the lookup throws, newname is not cleared and the loop goes on to the
	 					// next number.
	 					Log.e("Error","Database Error importing object", e);
	 				}
	 				finally {
	 					// Each candidate's cursor is closed before the next pass reassigns
	 					// dstCursor.
	 					if (dstCursor!=null && !dstCursor.isClosed()){
	 						dstCursor.close();
	 					}
	 				}
	 	 		}
	 	 		return newname;
	 		}
	
	/**
	 * Copies one Objecttxt2 row.
	 */
	public void setText(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objecttxt2 WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objecttxt2 WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_objecttext=cursor.getColumnIndex("objecttext");
					int col_colour=cursor.getColumnIndex("colour");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_size=cursor.getColumnIndex("size");
					int col_pointer=cursor.getColumnIndex("pointer");
					int col_length=cursor.getColumnIndex("length");
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
		
							// The size column fills both width and height; only width is written
							// back, into the copy's size column.
							width = cursor.getInt(col_size);
							height = cursor.getInt(col_size);
							left = cursor.getInt(col_left);
							top = cursor.getInt(col_top);
							int pointer = cursor.getInt(col_pointer);
							int length = cursor.getInt(col_length);
							
							if (clip){
								// Eight columns, with id as objectid. The value under size is
								// width, which equals the source size.
								dstDB.execSQL("INSERT INTO Objecttxt2 (objectid, objecttext, colour, left, top, size, pointer, length)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getString(col_objecttext), cursor.getString(col_colour),
									left, top, width, pointer,
									length});
							}
							else {
								dstDB.execSQL("INSERT INTO Objecttxt2 (id, objectid, objecttext, colour, left, top, size, pointer, length)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getString(col_objecttext), cursor.getString(col_colour),
										left, top, width, pointer,
										length});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objecttext", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Objecttimer row, reading every value straight from the cursor inside the insert.
	 */
	public void setTimer(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objecttimer WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objecttimer WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_pointer=cursor.getColumnIndex("pointer");
					int col_format=cursor.getColumnIndex("format");
					int col_colour=cursor.getColumnIndex("colour");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_size=cursor.getColumnIndex("size");
					int col_entry=cursor.getColumnIndex("entry");
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
							if (clip){
								// Eight columns, with id as objectid and the destination assigning
								// the key.
								dstDB.execSQL("INSERT INTO Objecttimer (objectid, pointer, format, colour, left, top, size, entry)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getInt(col_pointer), cursor.getInt(col_format), cursor.getString(col_colour),
									cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_size), cursor.getInt(col_entry)});
							}
							else {
								// Nine values with the source id first.
								dstDB.execSQL("INSERT INTO Objecttimer (id, objectid, pointer, format, colour, left, top, size, entry)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getInt(col_pointer), cursor.getInt(col_format), cursor.getString(col_colour),
										cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_size), cursor.getInt(col_entry)});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objecttimer", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Copies one Objectslider2 row.
	 */
	public void setSlider(SQLiteDatabase srcDB, SQLiteDatabase dstDB, int id, int objectid, boolean clip){
				try
				{
					if (clip){
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectslider2 WHERE objectid = "+objectid , null);
					}
					else {
						cursor = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objectslider2 WHERE id = "+id , null);
					}
					int col_id=cursor.getColumnIndex("id");
					int col_objectid=cursor.getColumnIndex("objectid");
					int col_pointer=cursor.getColumnIndex("pointer");
					int col_colorline=cursor.getColumnIndex("colorline");
					int col_colorbar=cursor.getColumnIndex("colorbar");
					int col_left=cursor.getColumnIndex("left");
					int col_top=cursor.getColumnIndex("top");
					int col_width=cursor.getColumnIndex("width");
					int col_height=cursor.getColumnIndex("height");
					int col_max=cursor.getColumnIndex("max");
					int col_start=cursor.getColumnIndex("start");
					int col_slider=cursor.getColumnIndex("slider");
					
					if (cursor.getCount() > 0){
						for (cursor.moveToFirst() ; !cursor.isAfterLast(); cursor.moveToNext()) {
							
							// Only slider is read into a local first; it is the last value in both
							// inserts.
							int slider = cursor.getInt(col_slider);
	
							if (clip){
								// Eleven columns, with id as objectid.
								dstDB.execSQL("INSERT INTO Objectslider2 (objectid, pointer, colorline, colorbar, left, top, width, height, max, start, slider)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[]{id, cursor.getInt(col_pointer), cursor.getString(col_colorline), cursor.getString(col_colorbar),
									cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_width), cursor.getInt(col_height), cursor.getInt(col_max), cursor.getInt(col_start), slider});
							}
							else {
								// Twelve values with the source id first, keeping the same order
								// as the clip insert.
								dstDB.execSQL("INSERT INTO Objectslider2 (id, objectid, pointer, colorline, colorbar, left, top, width, height, max, start, slider)" +
										" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{cursor.getInt(col_id), cursor.getInt(col_objectid), cursor.getInt(col_pointer), cursor.getString(col_colorline), cursor.getString(col_colorbar),
										cursor.getInt(col_left), cursor.getInt(col_top), cursor.getInt(col_width), cursor.getInt(col_height), cursor.getInt(col_max), cursor.getInt(col_start), slider});
							}
							break;
						}
					}
				}
				catch(Exception e) {
					Log.e("Error","Database Error importing objectslider", e);
				}
				finally {
					if (cursor!=null && !cursor.isClosed()){
						cursor.close();
					}
				}
			}
	
	/**
	 * Deletes the Object2 row with this id. There is no try/catch, so an SQLException from execSQL
	 * reaches the caller, while an id with no row deletes nothing and raises nothing.
	 */
	public void remObjects(SQLiteDatabase srcDB, int id){
 				String query = "DELETE FROM Object2 WHERE id = "+id;
 				srcDB.execSQL(query);
	     	}
			
			/**
			 * Deletes one Objecttxt2 row by id, failing or doing nothing in the same way as
			 * remObjects.
			 */
			public void remText(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM Objecttxt2 WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
			/**
			 * Deletes one ObjectListtxt row by id.
			 */
			public void remTextlist(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM ObjectListtxt WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
			/**
			 * Deletes one Objectint2 row by id.
			 */
			public void remInt(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM Objectint2 WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
			/**
			 * Deletes one Objectbinarytext2 row by id.
			 */
			public void remBinarytext(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM Objectbinarytext2 WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
			/**
			 * Deletes one Objectbinaryimage row by id.
			 */
			public void remBinaryimage(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM Objectbinaryimage WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
			/**
			 * Deletes one Objectbar2 row by id.
			 */
			public void remBar(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM Objectbar2 WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
			/**
			 * Deletes one Objectbinarybutton row by id.
			 */
			public void remBinarybutton(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM Objectbinarybutton WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
			/**
			 * Deletes one Objectbinaryimagebutton row by id.
			 */
			public void remBinaryimagebutton(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM Objectbinaryimagebutton WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
			/**
			 * Deletes one Objectinput row by id.
			 */
			public void remInput(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM Objectinput WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
			/**
			 * Deletes one Objectinputtext row by id.
			 */
			public void remTextInput(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM Objectinputtext WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
			/**
			 * Deletes one Objectjump row by id.
			 */
			public void remJump(SQLiteDatabase srcDB, int id){
	 			String query = "DELETE FROM Objectjump WHERE id = "+id;
	 			srcDB.execSQL(query);
		     	}
		/**
		 * Deletes one Objectimage row by id.
		 */
		public void remImage(SQLiteDatabase srcDB, int id){
 			String query = "DELETE FROM Objectimage WHERE id = "+id;
 			srcDB.execSQL(query);
	     	}
		/**
		 * Deletes one Objectslider2 row by id.
		 */
		public void remSlider(SQLiteDatabase srcDB, int id){
 			String query = "DELETE FROM Objectslider2 WHERE id = "+id;
 			srcDB.execSQL(query);
	     	}
		/**
		 * Deletes one Objecttimer row by id. Like the other rem methods, it clears this one table
		 * only and does not touch the Object2 row that owns it.
		 */
		public void remTimer(SQLiteDatabase srcDB, int id){
 			String query = "DELETE FROM Objecttimer WHERE id = "+id;
 			srcDB.execSQL(query);
	     	}
}
