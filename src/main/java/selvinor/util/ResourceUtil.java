/*
 * Opens plain and audio streams by path. Each method tries a file on disk first and falls back to
 * the system classpath. A failure is printed, and the method returns null.
 */
package selvinor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class ResourceUtil
{


	public static InputStream getInputStream (String resourcePath) {
		File file = new File(resourcePath);
		InputStream in = null;
		if ( file.exists() ) {
			try { in = new FileInputStream(file); }
			catch(Exception e){e.printStackTrace();}
		}
		
		if ( in == null ) 
			in = ClassLoader.getSystemClassLoader().getResourceAsStream(resourcePath);
		
		// Callers get null when both lookups fail and must check for it.
		if ( in == null ) System.out.println("Could not load: "+resourcePath);
		
		return in;
	}


	public static AudioInputStream getAudioInputStream (String resourcePath) {
		File file = new File(resourcePath);
		AudioInputStream in = null;
		if ( file.exists() ) {
			try { in = AudioSystem.getAudioInputStream(file); }
			catch(Exception e){e.printStackTrace();}
		}
		
		// A null URL still reaches the read below. The exception is caught and printed, and in
		// stays null.
		if ( in == null ) {
			URL url = ClassLoader.getSystemClassLoader().getResource(resourcePath);
			
			if ( url == null ) System.out.println("Could not load: "+resourcePath);
			
			try { in = AudioSystem.getAudioInputStream(url); }
			catch(Exception e){e.printStackTrace();}
		}
		
		return in;
	}
	
	

}
