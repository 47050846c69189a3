/*
 * Applies the current item value context to item displays. It filters ItemClicked events and
 * passes only acceptable items to an overridable hook. It also answers CanAppendToTooltip by
 * appending either why an item cannot be chosen or its value adjusted by the matching talker. The
 * setters supply those talkers; the one matching the context must be set before events arrive, and
 * the fixer is needed in repair context for both clicks and tooltips.
 */
package selvinor.client.gui;

import selvinor.entities.beings.talkerBeings.TalkerBeings;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemCondition;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.talkers.ItemFixer;
import selvinor.entities.talkers.ItemSeller;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.util.HtmlUtil;

public class ItemDisplayListener implements Listener {
    private ItemValueContext itemValueContext;
    private ItemSeller seller;
    private TalkerBeings.Buyer buyer;
    private TalkerBeings.ItemIdentifier identifier;
    private ItemFixer fixer;

	public ItemDisplayListener(ItemValueContext itemValueContext) {
        this.itemValueContext=itemValueContext;
	}

	public void onEvent(Event event) {
	    if (event.isOfType(ItemDisplay.ItemClicked.itemClicked)) onItemClicked((ItemDisplay.ItemClicked)event);
	    else if (event.isOfType(ItemDisplay.CanAppendToTooltip.canAppendToTooltip))
	        onCanAppendToTooltip((ItemDisplay.CanAppendToTooltip)event);
	}

    /**
     * Drops clicks on items the context cannot accept: cursed or unidentified items for sell and
     * experience, groupable, excellent or unfixable items for repair, gold for sell, and already
     * identified items for identify.
     */
    private void onItemClicked(ItemDisplay.ItemClicked event) {
        final Item item = event.item;
        if ((itemValueContext.equals(ItemValueContext.sell) ||
                itemValueContext.equals(ItemValueContext.experience)) &&
                (item.getType().isCursed() || !item.isIdentified())) return;
        if (itemValueContext.equals(ItemValueContext.repair) &&
                (item.getType().isGroupable() || item.getCondition().equals(ItemCondition.excellent) ||
                !fixer.getCanFixItem(item))) return;
        if (itemValueContext.equals(ItemValueContext.sell) && item.getType().equals(ItemType.gold)) return;
        if (itemValueContext.equals(ItemValueContext.identify) && item.isIdentified()) return;
        onItemClickedAndValidated(event);
    }

    /**
     * Called only for clicks that passed the context rules. It does nothing here, so subclasses
     * override it to act on the chosen item.
     */
    protected void onItemClickedAndValidated(ItemDisplay.ItemClicked event) {
    }

    /**
     * Mirrors the click rules as refusal text, so the tooltip says why a click will be ignored. An
     * item that is both unidentified and cursed reads "unidentified", since that check comes
     * first.
     */
    public void onCanAppendToTooltip(ItemDisplay.CanAppendToTooltip event) {
        String refusalText = null;
        final Item item = event.item;
        final ItemValueContext context = itemValueContext;
        if (context.equals(ItemValueContext.sell) || context.equals(ItemValueContext.experience)) {
            if (!item.isIdentified()) refusalText = "unidentified";
            else if (item.getType().isCursed()) refusalText = "cursed";
        }
        if (context.equals(ItemValueContext.repair)) {
            if (item.getType().isGroupable() || item.getCondition().equals(ItemCondition.excellent)) refusalText="undamaged";
            else if (!fixer.getCanFixItem(item)) refusalText="outside of expertise";
        }
        if (context.equals(ItemValueContext.identify) && item.isIdentified()) refusalText="identified";
        final StringBuffer text = event.text;
        if (refusalText!=null) {
            HtmlUtil.doBreak(text);
            text.append("<b><i>Cannot choose: ");
            text.append(refusalText);
            text.append("</i></b>");
            return;
        }
        // Gold shows no value except in experience context. In sell context it gets neither a
        // refusal nor a value, although clicks on it are dropped.
        if (item.getType().equals(ItemType.gold) && !context.equals(ItemValueContext.experience)) return;
        if (context==null) return;
        final String valueName;
        if (context==ItemValueContext.experience) valueName="experience value";
        else if (context==ItemValueContext.sell) valueName="offered";
        else valueName="price";
        HtmlUtil.doBreak(text);
        text.append(valueName);
        // The item's base value for the context is passed through the matching talker's
        // adjustment; experience values are shown unadjusted.
        int value = item.getValue(context);
        if (context==ItemValueContext.buy) value = seller.getAdjustedItemPrice(item, value);
        else if (context==ItemValueContext.sell) value = buyer.getAdjustedItemOffering(item, value);
        else if (context==ItemValueContext.identify) value = identifier.getAdjustedItemPrice(item, value);
        else if (context==ItemValueContext.repair) value = fixer.getAdjustedItemPrice(item, value);
        text.append(": <b><font style='font-family:sans-serif;font-size:16'>");
        text.append(value);
        text.append("</font></b>");
        // For example, a buy context with an adjusted value of 120 ends as "price: 120 gold",
        // while experience shows the number alone.
        if (context!=ItemValueContext.experience) text.append(" gold");
    }

    public void setBuyer(TalkerBeings.Buyer buyer) {
        this.buyer=buyer;
    }

    public void setFixer(ItemFixer fixer) {
        this.fixer=fixer;
    }

    public void setIdentifier(TalkerBeings.ItemIdentifier identifier) {
        this.identifier=identifier;
    }

    public void setSeller(ItemSeller seller) {
        this.seller = seller;

    }

}
