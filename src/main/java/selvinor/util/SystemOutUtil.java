/*
 * Sends both System.out and System.err to one file. Any existing file is overwritten.
 */
package selvinor.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class SystemOutUtil
{
	
	public static void doRedirectToFile (String filePath) {
		try {
			// Printed before the swap, so this line still reaches the old output.
			System.out.println("Redirecting out to: "+filePath);
			// Autoflush true flushes the buffer on each println.
			PrintStream logsOut = new PrintStream(
				new BufferedOutputStream(new FileOutputStream(new File(filePath))), true);
			System.setOut(logsOut);
			System.setErr(logsOut);	
		} catch(IOException e) {
			System.out.println("Could not redirect out!");
			e.printStackTrace();
		}
	}
	
	
}
