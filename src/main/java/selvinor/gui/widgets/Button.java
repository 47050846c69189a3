package selvinor.gui.widgets;

import java.awt.Insets;

import javax.swing.JButton;

import selvinor.gui.Fonts;
import selvinor.gui.tooltips.HasTooltip;
import selvinor.gui.tooltips.HasTooltipImpl;

/**
 * The game's button: in the game's font with a narrow margin, so the start window's three fit in
 * one row; centred in vertical box layouts, with the game's tooltip.
 */
public class Button extends JButton implements HasTooltip
{
/**
 * It is made with this button as owner, so the mouse tracking for tooltip refreshes is installed
 * at once.
 */
private final HasTooltipImpl hasTooltipImpl= new HasTooltipImpl(this);

public Button(String text) {
   super(text);
   setFont(Fonts.medium);
   // The insets are 0 top and bottom, 4 left and right.
   setMargin(new Insets(0,4,0,4));
   setAlignmentX(CENTER_ALIGNMENT);
   }

public HasTooltipImpl getHasTooltipImpl() {
   return hasTooltipImpl;
   }

}
