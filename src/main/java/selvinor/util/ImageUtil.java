/*
 * Loads GIF images and reads GIF sizes, and pads an image into a larger centered pixel buffer.
 * Loading tries a file on disk first and then the system classpath, and copies the result into a
 * screen-compatible image. Enlarging grabs the old pixels straight into the bigger buffer at an
 * offset, then marks the center with a small white cross. No state is shared between calls.
 */
package selvinor.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageUtil
{
	
	
	/**
	 * Loads a GIF image from a file, standard path assumed
	 * "pics" directory.
	 */
	public static BufferedImage doLoadImage(String filename) {
		return doLoadImage(filename,true);
	}
	
	
	/**
	 * Loads a GIF image from a file, optionally assumes
	 * "pics" directory.
	 */
	public static BufferedImage doLoadImage (String filename, boolean isDefaultPath) {
		
		BufferedImage used = null;
		// The same relative path is tried first as a file and then as a classpath resource, e.g.
		// "hero" with the default path gives "pics/hero.gif".
		String path = (isDefaultPath ? "pics/" : "") + filename + ".gif";
		
		File file = new File(path);
		if ( file.exists() ) {
			try { used = ImageIO.read(file); }
			catch(Exception e){e.printStackTrace();}
		}
		
		// The classpath fallback also runs when the file exists but ImageIO.read returned null.
		if ( used == null ) {
			URL url = ClassLoader.getSystemClassLoader().getResource(path);
			try { used = ImageIO.read(url); }
			catch(Exception e){e.printStackTrace();}
		}
		

		// BITMASK makes each pixel either fully opaque or fully transparent. Both lookups must
		// have produced an image by now, or used is null here.
		BufferedImage newUsed = GraphicsEnvironment.getLocalGraphicsEnvironment()
			.getDefaultScreenDevice().getDefaultConfiguration()
			.createCompatibleImage(used.getWidth(), used.getHeight(), Transparency.BITMASK);
		Graphics g = newUsed.getGraphics();
		g.drawImage(used,0,0,null);
		
		
		return newUsed;
	}
	
	
	
	
	/**
	 * Reads the width and height from the GIF header only.
	 */
	public static Dimension getSizeWithoutLoading (String imageName) {
		
		byte[] gifHeader = null;
		try {
			InputStream in = ClassLoader.getSystemClassLoader()
				.getResourceAsStream("pics/"+imageName+".gif");
			// Thirteen bytes cover the GIF signature and the logical screen descriptor. Width is
			// at bytes 6–7 and height at bytes 8–9, low byte first, and & 0xff keeps each byte
			// unsigned, e.g. 0x40, 0x01 gives 320.
			gifHeader = new byte[13];
			in.read(gifHeader);
			in.close();
			
		} catch(IOException e) { e.printStackTrace(); }
		
		Dimension size = new Dimension();
		size.width = ((gifHeader[7] & 0xff) << 8) | (gifHeader[6] & 0xff);
		size.height = ((gifHeader[9] & 0xff) << 8) | (gifHeader[8] & 0xff);
		return size;
	}
	
	
	
	
	public static Image doEnlargeImageToSize 
		(Image image, Dimension newSize, Component imageCreator)
	{
		int oldWidth = image.getWidth(null);
		int oldHeight = image.getHeight(null);
		int[] pixels = new int[newSize.width * newSize.height];
		// The offset centers the old image in the new buffer, e.g. 10x10 into 20x20 gives 5 + 5*20
		// = 105, which is row 5, column 5. Pixels outside it stay 0.
		PixelGrabber pg = new PixelGrabber(image, 0, 0, 
			oldWidth, oldHeight, pixels, 
			(newSize.width - oldWidth)/2 + (newSize.height - oldHeight)/2*newSize.width, 
			newSize.width);
		try {
			pg.grabPixels();
		} catch(InterruptedException ie) {}
		
		
		// Draws a cross with arms from -3 to +3 through the center. The new size must keep the
		// center ±3 inside the buffer.
		int centerx = newSize.width / 2, centery = newSize.height / 2;
		for ( int i=-3; i <= 3; i++ ) {
			doMakePixelWhite(centerx + i, centery, pixels, newSize.width);
			doMakePixelWhite(centerx, centery + i, pixels, newSize.width);
		}
		
				
		// imageCreator is used only to build an image from the pixel array, with scan width
		// newSize.width.
		return imageCreator.createImage(
			new MemoryImageSource(newSize.width, newSize.height, pixels, 0, newSize.width));
	}
	
	
	/**
	 * Indexes are row-major, e.g. (3,2) with width 10 gives index 23.
	 */
	private static void doMakePixelWhite (int x, int y, int[] pixels, int imageWidth) {
		pixels[x + y * imageWidth] = Color.white.getRGB();
	}
	

}
