package selvinor.gui.widgets;

import selvinor.gui.Fonts;

/**
 * A label in the heading font.
 */
public class HeadingLabel extends Label
{

public HeadingLabel(String text) {
   // It is white and centred like every Label. Only the font differs.
   super(text,Fonts.heading);
   }

}
