package evolution.kod;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decomp {
	private String _zipFile; 

	private String _location; 

	public Decomp(String zipFile, String location) { 
		_zipFile = zipFile; 
		_location = location; 

		// Creates the target folder up front, even if unzip is never called.
		_dirChecker(""); 
	} 

	public void unzip() { 
		ZipInputStream zin = null;
		try  { 
			FileInputStream fin = new FileInputStream(_zipFile); 
			zin = new ZipInputStream(fin); 
			ZipEntry ze = null; 
			while ((ze = zin.getNextEntry()) != null) { 
				Log.v("Decompress", "Unzipping " + ze.getName()); 

				// Entries whose path resolves outside _location, for example through "..", are
				// logged and skipped instead of written.
				if (!_isInsideLocation(ze.getName())) {
					Log.e("Decompress", "Skipping entry outside target folder: " + ze.getName());
					continue;
				}

				if(ze.isDirectory()) { 
					_dirChecker(ze.getName()); 
				} else { 
					// This is the entry's parent path with its trailing slash: "a/b/c.txt" gives
					// "a/b/", and a name without a slash gives "".
					String dir = ze.getName().substring(0, ze.getName().lastIndexOf("/")+1);
					Createdirs(dir);
					FileOutputStream fout = new FileOutputStream(_location + ze.getName()); 

					try {
						byte[] buffer = new byte[1024];
						int length = 0;
						while ((length = zin.read(buffer)) > 0) {
							fout.write(buffer, 0, length);
						}

						zin.closeEntry(); 
					} catch(Exception e){ 
						Log.e("Decompress: ", ze.getName(), e);
					} finally { 
						fout.close();
					} 
				}
			}
		} catch(Exception e) { 
			Log.e("Decompress", "unzip", e); 
		} finally { 
			try { if (zin != null) zin.close(); } catch (IOException e) {}
		} 
	} 
	private boolean _isInsideLocation(String name) throws IOException {
		// With _location ending in a separator, appending "_" and taking the parent yields the
		// location folder itself.
		String base = new File(_location + "_").getAbsoluteFile().getParentFile().getCanonicalPath();
		String target = new File(_location + name).getCanonicalPath();
		// Requiring the separator stops a sibling such as /data/out2 from matching the base
		// /data/out.
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	private void _dirChecker(String dir) { 
		File f = new File(_location + dir);
		if(!f.isDirectory()) { 
			f.mkdirs(); 
		} 
	} 
	private void Createdirs(String dir) { 
		String dirsNew = "";
		String[] dirData = dir.split("/"); 
		if (dirData[0] != ""){
			for (int n=0;n<dirData.length;n++){ 
				dirsNew = (dirsNew + dirData[n] + "/");
				File f = new File(_location + dirsNew);
				if(!f.isDirectory()) { 
					f.mkdirs(); 
				}
			}
		}
	} 
}
