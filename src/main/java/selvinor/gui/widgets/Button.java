package selvinor.gui.widgets;

import javax.swing.JButton;

import selvinor.gui.tooltips.HasTooltip;
import selvinor.gui.tooltips.HasTooltipImpl;

/**
 * The game's button: centred in vertical box layouts, with the game's tooltip.
 */
public class Button extends JButton implements HasTooltip
{
private final HasTooltipImpl hasTooltipImpl= new HasTooltipImpl(this);

public Button(String text) {
   super(text);
   setAlignmentX(CENTER_ALIGNMENT);
   }

public HasTooltipImpl getHasTooltipImpl() {
   return hasTooltipImpl;
   }

}
