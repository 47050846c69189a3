package selvinor.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtil
{
	
	/**
	 * Replaces any existing file at the destination. A failure is printed, not thrown.
	 */
	public static void doCopyFile (String from, String to) {
		// Relative paths resolve against the working directory. A failed copy still returns
		// normally.
		try { Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING); }
		catch(IOException e) { e.printStackTrace(); }
	}
	
}
