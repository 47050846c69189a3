/*
 * Shared AWT fonts for the GUI: Serif faces from 10 to 16 points, plain or bold, plus a bold
 * 12-point Dialog face for view messages, each a final constant.
 */
package selvinor.gui;

import java.awt.Font;

public class Fonts 
{
public static final Font medium        = new Font("Serif",        Font.PLAIN,12);
public static final Font mediumBold    = new Font("Serif",        Font.BOLD, 12);
public static final Font mediumPlus    = new Font("Serif",        Font.PLAIN,13);
public static final Font small         = new Font("Serif",        Font.PLAIN,11);
public static final Font tiny          = new Font("Serif",        Font.PLAIN,10);
public static final Font heading       = new Font("Serif",        Font.BOLD, 16);

public static final Font viewMessage   = new Font("Dialog",       Font.BOLD,  12);

}
