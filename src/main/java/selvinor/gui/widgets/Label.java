package selvinor.gui.widgets;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

import selvinor.gui.tooltips.HasTooltip;
import selvinor.gui.tooltips.HasTooltipImpl;

/**
 * The game's label: white text for the black panels, centred in vertical box layouts, with the
 * game's tooltip.
 */
public class Label extends JLabel implements HasTooltip
{
/**
 * It is made with this label as owner, so the label is tracked for tooltip refreshes.
 */
private final HasTooltipImpl hasTooltipImpl= new HasTooltipImpl(this);

public Label(String text, Font font) {
   super(text);
   setFont(font);
   // Callers may still change the colour after construction.
   setForeground(Color.white);
   setAlignmentX(CENTER_ALIGNMENT);
   }

public HasTooltipImpl getHasTooltipImpl() {
   return hasTooltipImpl;
   }

}
