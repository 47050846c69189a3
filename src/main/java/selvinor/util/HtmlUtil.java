package selvinor.util;

import java.awt.Color;

public class HtmlUtil
{
	
	public static final String labelHeader = "<html><p style='color:white;text-align:center'>";
	public static final String tooltipHeader = "<html><p style='color:black;font:11pt sansserif;text-align:left'>";
	public static final String tooltipEnder = "</font></body></html>";
	
	public static void doIndent (StringBuffer text) {
		text.append("&nbsp;&nbsp;&nbsp;");
	}
	
	public static void doBreak (StringBuffer text) {
		text.append("<br>");
	}
	
	public static void doBreakIndent (StringBuffer text) {
		doBreak(text);
		doIndent(text);
	}
	
	
	
	public static String getHexString (Color c) {
		// Masking off the alpha byte leaves only RGB, padded to six digits, so pure blue gives
		// "0000ff".
		return String.format("%06x", c.getRGB() & 0x00ffffff);
	}
	

	/**
	 * Given a line of text, inserts breaks in the text so
	 * that no lines are longer than the given maxLineLength.
	 */
	public static String doBreakText (String text, int maxLineLength) {
		return doBreakText(text, maxLineLength, null);
	}


	/**
	 * Given a line of text, inserts breaks in the text so
	 * that no lines are longer than the given maxLineLength.
	 * Optionally puts in a prefix after each break (like whitespace
	 * for indenting).
	 */
	public static String doBreakText (String text, int maxLineLength,
												  String linePrefix) 
	{
		
		StringBuffer result = new StringBuffer();
		int length = text.length();
		
		int breakLength = "<br>".length();
		
		for ( int start=0; start < length;) {
			
			// The rest fits on one line, so it is appended without a break or prefix.
			if ( start+maxLineLength >= length ) {
				result.append(text.substring(start,length));
				break;
			}
			
			String line = text.substring(start,Math.min(length,start+maxLineLength));
			boolean isAtEnd = true;
			// An existing break inside the window ends the line there and is kept, so no second
			// break is added.
			int breakIndex = line.indexOf("<br>");
			if ( breakIndex >= 0 ) {
				breakIndex += breakLength;
				isAtEnd = false;
			} else {
				breakIndex = line.lastIndexOf(' ');
				// With no space, or a space only at index 0, the line is cut hard at maxLineLength
				// so start always advances.
				if ( breakIndex <= 0 )
					breakIndex = Math.min(line.length(),maxLineLength);
			}	
			
			line = line.substring(0,breakIndex);
			
			result.append(line);
			if ( isAtEnd ) result.append("<br>");
			if ( linePrefix != null ) result.append(linePrefix);
			
			// The space found by lastIndexOf starts the next line, so each later line can begin
			// with a space.
			start += breakIndex;
		}
		
		return result.toString();
	}
	
	
}
