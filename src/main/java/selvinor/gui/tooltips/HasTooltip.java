package selvinor.gui.tooltips;

/**
 * A component whose hover text is set through a HasTooltipImpl.
 */
public interface HasTooltip
{

/**
 * The implementer's single tooltip helper. Its text is set only through this.
 */
public HasTooltipImpl getHasTooltipImpl();

}
