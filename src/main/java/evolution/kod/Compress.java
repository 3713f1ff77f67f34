package evolution.kod;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips files into one archive, the inverse of Decomp. Entry names are relative to the folder that
 * holds the first file, so "/sdcard/project.db" and "/sdcard/Pictures/a.png" become "project.db"
 * and "Pictures/a.png"; every file must lie under that folder.
 */
public class Compress {
	private List<String> _files;

	private String _zipFile;

	public Compress(List<String> files, String zipFile) {
		_files = files;
		_zipFile = zipFile;
	}

	public void zip() throws IOException {
		String base = new File(_files.get(0)).getParent() + "/";
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(_zipFile)));
		try {
			byte[] buffer = new byte[1024];
			for (int i = 0; i < _files.size(); i++) {
				FileInputStream in = new FileInputStream(_files.get(i));
				try {
					out.putNextEntry(new ZipEntry(_files.get(i).substring(base.length())));
					int length = 0;
					while ((length = in.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
					out.closeEntry();
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
	}
}
