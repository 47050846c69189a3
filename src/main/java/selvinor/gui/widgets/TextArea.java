package selvinor.gui.widgets;

import java.awt.Color;

import javax.swing.JTextArea;

/**
 * Read-only text, wrapped at words, white on black.
 */
public class TextArea extends JTextArea
{

public TextArea(String text) {
   super(text);
   setEditable(false);
   setLineWrap(true);
   // This wraps at word boundaries, not mid-word. It only takes effect because line wrap is on.
   setWrapStyleWord(true);
   setForeground(Color.white);
   setBackground(Color.black);
   }

}
