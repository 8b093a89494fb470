package app.editor.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Most helpers report failure through the return value ("", false or null) and print the stack
 * trace instead of throwing.
 */
public class FileUtils2 {

	public static boolean deleteFile(File file) {
		if (!isValidPath(file.getAbsolutePath())) {
			return false;
		}
		// A file that is already missing counts as deleted, so true means the file is absent
		// afterwards.
		return file == null || !file.exists() || file.delete();
	}

	public static boolean isValidPath(String path) {
		return true;
	}

	public static File ensureDirectory(File dir) {
		if (!isValidPath(dir.getAbsolutePath())) {
			return null;
		}
		// The mkdirs() result is not checked, so the returned dir may still not exist.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}

	public static boolean writeBytes(byte[] bytes, File file) {
		// A null array means nothing to write and reports success without touching the file.
		if (bytes == null) {
			return true;
		}

		if (!isValidPath(file.getAbsolutePath())) {
			return false;
		}

		FileOutputStream fos = null;
		try {
			// Opening the stream truncates any existing content rather than appending.
			fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.flush();
			fos.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeQuietly(fos);
		}

		return false;
	}

	public static boolean writeString(String text, File file) {
		if (text == null) {
			return true;
		}
		// getBytes() uses the platform default charset, which is UTF-8 on Android.
		return writeBytes(text.getBytes(), file);
	}

	public static String readFileText(File file) {
		if (!isValidPath(file.getAbsolutePath())) {
			return "";
		}

		if (file != null && file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				return readStream(fis);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}

		return "";
	}

	/**
	 * Every line gets "\n", including the last one, so "\r\n" endings become "\n" and a missing
	 * final newline is added. A read error keeps the text read so far. The stream is always
	 * closed.
	 */
	public static String readStream(InputStream is) {
		if (is != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(br);
			}

			return sb.toString();
		}

		return "";
	}

	public static void closeQuietly(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String readFileTextByPath(String path) {
		String text = "";
		if (!TextUtils.isEmpty(path)) {
			text = readFileText(new File(path));
		}
		return text;
	}

	/**
	 * Consumes and closes the stream.
	 */
	public static String readFirstLine(InputStream inStream) {
		return readLineAt(inStream, 1);
	}

	public static String readFileFirstLine(String path) {
		String line = "";
		if (!TextUtils.isEmpty(path)) {
			line = readLineAt(new File(path), 1);
		}
		return line;
	}

	/**
	 * Reads a file and looks for a line start with the given string
	 *
	 * @param src path of the file
	 * @param str string to search for
	 * @return returns the line start with str or an empty string if nothing is found
	 */
	public static String readLineStartingWith( String src, String str ) {
		if( !isValidPath( src ))
			return "";
		String res = "";
		if( !TextUtils.isEmpty( src )) {
			File file = new File( src );
			if( file.exists()) {
				try {
					Reader reader = new FileReader( file );
					res = findLineStartingWith( reader, str );
				} catch( Exception ex ) {
					ex.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * Reads a reader and looks for a line start with the given string
	 *
	 * @param src reader to search in
	 * @param str string to search for
	 * @return returns the line start with str or an empty string if nothing is found
	 */
	public static String findLineStartingWith( Reader src, String str ) {
		// Returns the first matching line only. The finally block closes the reader even on an
		// early return.
		if( src == null || str == null )
			return "";
		BufferedReader br = null;
		String line;
		try {
			br = new BufferedReader( src );
			while(( line = br.readLine()) != null ) {
				if( line.startsWith( str ))
					return line;
			}
		} catch( Exception ex ) {
			ex.printStackTrace();
		} finally {
			closeQuietly( br );
		}
		return "";
	}

	/**
	 * Reads a file and looks for lines start with the given string
	 *
	 * @param src path of the file
	 * @param str string to search for
	 * @return returns the lines start with str or an empty List if nothing is found
	 */
	public static List<String> readLinesStartingWith( String src, String str ) {
		List<String> res = new ArrayList<>();
		if( !isValidPath( src ))
			return res;
		// An empty prefix gives an empty list here, while findLineStartingWith would match the
		// first line for "".
		if( !TextUtils.isEmpty( src ) && !TextUtils.isEmpty( str )) {
			File file = new File( src );
			if( file.exists()) {
				BufferedReader br = null;
				try {
					String line;
					br = new BufferedReader( new FileReader( file ));
					while(( line = br.readLine()) != null ) {
						if( line.startsWith( str ))
							res.add( line );
					}
				} catch( Exception ex ) {
					ex.printStackTrace();
				} finally {
					closeQuietly( br );
				}
			}
		}
		return res;
	}

	public static String readLineAt(File file, int lineNumber) {
		if (!isValidPath(file.getAbsolutePath())) {
			return "";
		}

		String text = "";
		if (file != null && file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				text = readLineAt(fis, lineNumber);
			} catch (Throwable ex) {
			}
		}

		return text;
	}

	public static String readLineAt(InputStream inStream, int lineNumber) {
		if (inStream == null) {
			return "";
		}
		// lineNumber is 1-based. For example, 3 counts l down to 0 on the third line. Values below
		// 1 or past the end give "".
		if (lineNumber < 1) {
			return "";
		}

		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(inStream));
			int l = lineNumber;
			String line;
			while ((line = br.readLine()) != null) {
				l--;
				if (l == 0) {
					return line;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeQuietly(br);
		}

		return "";
	}

	/**
	 * Unlike the file readers, a missing asset gives null rather than "".
	 */
	public static String readAssetText(Context ctx, String name) {
		try {
			InputStream is = ctx.getAssets().open(name);
			return readStream(is);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

}
