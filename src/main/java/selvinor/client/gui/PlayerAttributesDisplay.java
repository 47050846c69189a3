/*
 * Shows one row for each player attribute, with its current score and an HTML tooltip of the
 * modifiers it grants, and can add - and + buttons for moving starting points between scores. The
 * outer panel holds the player and the shared extraPoints pool. Each AttributePanel row reads both
 * through its display reference and calls onAttributeChanged after a click, which refreshes that
 * row's labels and the pool label. The constructor sets the player, builds every row in
 * attribute-list order, and then calls onAttributesChanged once so every label is filled in.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerAttribute;
import selvinor.gui.Fonts;
import selvinor.gui.dialogs.MessageDialog;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.util.ComponentUtil;
import selvinor.util.HtmlUtil;
import selvinor.util.TextUtil;

/** A component for displaying a player's attribute scores.
 */
public final class PlayerAttributesDisplay extends JPanel {

	/**
	 * Package-private so the rows and their button listeners can reach it through display; it must
	 * be set before any row is built.
	 */
	Player player;

	/**
	 * Sized once from the attribute list; slot i holds the row for
	 * PlayerAttribute.getAttribute(i), and onAttributeChanged indexes it directly, so an index
	 * outside the list throws.
	 */
	private AttributePanel[] attributePanels = new AttributePanel[PlayerAttribute.attributes.size()];
	/**
	 * Created only when modify buttons are shown and left null otherwise; onAttributeChanged
	 * checks for null before writing to it.
	 */
	private JLabel extraPointsLabel;

	/**
	 * Points freed by "-" and spent by "+". It starts at 0, so a score can only be raised after
	 * another is lowered, which keeps the total of base scores constant. For example, "-" on a 10
	 * makes it 9 and the pool 1, and "+" on another score then brings the pool back to 0.
	 */
	int extraPoints = 0;

	/** Constructor.
 	*/
	public PlayerAttributesDisplay(Player player) {
		// Defaults to a read-only display with no - or + buttons.
		this(player, false);
	}

	/** Constructor.
 	*/
	public PlayerAttributesDisplay(Player player, boolean showModifyButtons) {

		// Must come before the row loop, because each AttributePanel constructor calls
		// onValueChanged, which reads display.player.
		this.player = player;

		setBackground(Color.black);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );

		int numAttributes = PlayerAttribute.attributes.size();
		for (int i = 0; i < numAttributes; i++) {
			// Each row is stored and added in index order, so rows appear top to bottom in list
			// order, each followed by a 1-pixel vertical gap.
			JPanel panel = attributePanels[i] = new AttributePanel(this, i, showModifyButtons);
			add(panel);
			add(Box.createRigidArea(new Dimension(0, 1)));
		}

		if (showModifyButtons) {
			// Added below all the rows with empty text; onAttributesChanged at the end of the
			// constructor sets it to "extra points: 0".
			JLabel label = extraPointsLabel = new Label("", Fonts.small);
			add(label);
		}

		// Runs after every row exists, because onAttributeChanged indexes attributePanels.
		onAttributesChanged();
	}

///////////////////////////////////////////////////////////////////////////////
//  C L A S S    A T T R I B U T E    P A N E L
///////////////////////////////////////////////////////////////////////////////

	/** A panel containing information about one of the player's attributes,
		 including its name and score.
	*/
	static class AttributePanel extends JPanel {

		/**
		 * Position in PlayerAttribute's list; used both to read the player's scores and to change
		 * the base score through doAdd.
		 */
		private int attributeIndex;

		/** The Label widget displaying this attribute's name.
		*/
		private Label nameLabel;
		/**
		 * Shows the score from getAttributes(), while the buttons change getBaseAttributes(), so
		 * the shown number can differ from the base score that is being limited.
		 */
		private Label valueLabel;

		/**
		 * Back-reference that gives the row the shared player, the extraPoints pool and the
		 * refresh methods.
		 */
		final PlayerAttributesDisplay display;

		/** Constructor.
 		*/
		public AttributePanel(PlayerAttributesDisplay display, int attributeIndex, boolean showModifyButtons) {

			this.display = display;
			this.attributeIndex = attributeIndex;

			setBackground(Color.black);
			setBorder(new EmptyBorder(0, 1, 0, 1));
			setLayout( new BoxLayout(this, BoxLayout.X_AXIS) );

			PlayerAttribute attribute = PlayerAttribute.getAttribute(attributeIndex);
			Label label = nameLabel = new Label(attribute.getName(), Fonts.small);
			label.setHorizontalAlignment(Label.LEFT);
			add(label);
			// Glue plus a 20-pixel strut push the value and any buttons to the right edge and keep
			// at least 20 pixels after the name.
			add(Box.createHorizontalGlue());
			add(Box.createRigidArea(new Dimension(20, 0)));

			label = valueLabel = new Label("--", Fonts.small);
			label.setHorizontalAlignment(Label.RIGHT);
			add(label);

			if (showModifyButtons) {
				add(Box.createRigidArea(new Dimension(5, 0)));
				JButton button = new Button(" - ");
				add(button);
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Checks the base score and ignores the click without a message at 1 or
						// below, so no base score can drop under 1.
						if (display.player.getBaseAttributes().get(attribute) <= 1) return;
						display.player.getBaseAttributes().doAdd(attributeIndex, -1);
						// The removed point goes into the shared pool, where any attribute's "+"
						// can spend it.
						display.extraPoints++;
						// Rebuilds only this row's labels and tooltip, plus the pool label.
						display.onAttributeChanged(attributeIndex);
					}
				});
				button = new Button(" + ");
				add(button);
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The cap of 15 is checked before the pool, so a score at 15 shows the cap
						// message even when points are available.
						if (display.player.getBaseAttributes().get(attribute) >= 15) {
							MessageDialog.doShow(ComponentUtil.getParentFrame(display), "Starting scores above 15 are not allowed.");
							return;
						}
						if (display.extraPoints <= 0) {
							MessageDialog.doShow(ComponentUtil.getParentFrame(display), "You must first subtract from another attribute.");
							return;
						}
						// Example: a base score of 12 with a pool of 1 becomes 13 with a pool of
						// 0; a second click then stops at the pool check.
						display.player.getBaseAttributes().doAdd(attributeIndex, 1);
						display.extraPoints--;
						display.onAttributeChanged(attributeIndex);
					}
				});
			}

			// Replaces the "--" placeholder with the current score, which needs display.player to
			// be set already.
			onValueChanged();
		}

		public void onValueChanged() {

			// The name and value labels get the same tooltip, rebuilt from the current score on
			// every call.
			valueLabel.setText("" + display.player.getAttributes().get(attributeIndex));
			String info = getAttributeInfo();
			nameLabel.getHasTooltipImpl().setTooltipText(info, 0);
			valueLabel.getHasTooltipImpl().setTooltipText(info, 0);
		}

		String getAttributeInfo() {

			// Builds "<i>name:</i> <b>score</b>" from the score in getAttributes(); the display
			// then appends modifier lines for the attributes it handles. The same text feeds the
			// tooltips and InfoButtonListener's dialog.
			StringBuffer text = new StringBuffer();

			text.append("<i>");
			PlayerAttribute attribute = PlayerAttribute.getAttribute(attributeIndex);
			text.append(attribute.getName());
			text.append(":</i> ");
			text.append("<b>");
			text.append( display.player.getAttributes().get(attributeIndex) );
			text.append("</b>");
			display.doAppendAttributeInfo(attribute, text);

			return text.toString();
		}
	}	// END CLASS: AttributePanel

///////////////////////////////////////////////////////////////////////////////
//  P U B L I C    M E T H O D S
///////////////////////////////////////////////////////////////////////////////

	/** Updates the display of the given attribute.
	*/
	public void onAttributeChanged(PlayerAttribute attribute) {
		// Uses the attribute's list index, which matches row order because the constructor builds
		// rows by that same index.
		onAttributeChanged(attribute.getIndex());
	}

	/** Updates the display of the attribute at the given index.
	*/
	public void onAttributeChanged(int index) {
		attributePanels[index].onValueChanged();
		// The pool label is rewritten on every single-row refresh, so it stays current after each
		// button click.
		if (extraPointsLabel != null) extraPointsLabel.setText("extra points: " + extraPoints);
	}

	/** Updates the display of all attributes.
	*/
	public void onAttributesChanged() {

		int numAttributes = PlayerAttribute.attributes.size();
		// Each call also rewrites the pool label; only the last write matters.
		for (int i = 0; i < numAttributes; i++) onAttributeChanged(i);
	}

///////////////////////////////////////////////////////////////////////////////
//  P R I V A T E    M E T H O D S
///////////////////////////////////////////////////////////////////////////////

	/** This method is called to add information to an attribute score's tooltip.
	*/
	private void doAppendAttributeInfo(PlayerAttribute attribute, StringBuffer text) {

		// Only strength, intelligence, judgement, agility and endurance get extra lines, and any
		// other attribute leaves the name and score alone. Each line begins with
		// HtmlUtil.doBreakIndent, then a caption and a player modifier formatted by
		// TextUtil.doFormatModifier.
		if (attribute.equals(PlayerAttribute.strength)) {
			HtmlUtil.doBreakIndent(text);
			text.append("melee attack to-hit modifier: ");
			text.append(TextUtil.doFormatModifier( player.getToHitModifierForStrength() ));
			HtmlUtil.doBreakIndent(text);
			text.append("melee attack damage modifier: ");
			text.append(TextUtil.doFormatModifier( player.getDamageModifierForStrength() ));
			HtmlUtil.doBreakIndent(text);
			text.append("max encumbrance modifier: ");
			text.append(TextUtil.doFormatModifier( player.getMaxEncumbranceModifierForStrength() ));
			HtmlUtil.doBreakIndent(text);
			text.append("base movement rate modifier: ");
			text.append(TextUtil.doFormatModifier( player.getMaxMovementPointsModifierForStrength() ));
		}
		else if (attribute.equals(PlayerAttribute.intelligence)) {
			HtmlUtil.doBreakIndent(text);
			text.append("magic-user spell-casting success modifier: ");
			text.append(TextUtil.doFormatModifier( player.getCastingModifierForIntelligence() ));
			HtmlUtil.doBreakIndent(text);
			text.append("magic-points per-casting-level modifier: ");
			text.append(TextUtil.doFormatModifier( player.getMagicPointsModifierForIntelligence() ));
		}
		else if (attribute.equals(PlayerAttribute.judgement)) {
			HtmlUtil.doBreakIndent(text);
			text.append("clerical spell-casting success modifier: ");
			text.append(TextUtil.doFormatModifier( player.getCastingModifierForJudgement() ));
			HtmlUtil.doBreakIndent(text);
			text.append("clerical-points per-casting-level modifier: ");
			text.append(TextUtil.doFormatModifier( player.getClericalPointsModifierForJudgement() ));
		}
		else if (attribute.equals(PlayerAttribute.agility)) {
			HtmlUtil.doBreakIndent(text);
			text.append("ranged attack to-hit modifier: ");
			text.append(TextUtil.doFormatModifier( player.getRangedAttackToHitModifierForAgility() ));
			HtmlUtil.doBreakIndent(text);
			text.append("base movement rate modifier: ");
			text.append(TextUtil.doFormatModifier( player.getMaxMovementPointsModifierForAgility() ));
			HtmlUtil.doBreakIndent(text);
			text.append("to-hit penalty (regular/offhand) with two weapons: ");
			// These two values are appended as they are, not through doFormatModifier, in regular
			// (false) then offhand (true) order, separated by "/".
			text.append(player.getToHitWithTwoWeaponsModifierForAgility(false));
			text.append("/");
			text.append(player.getToHitWithTwoWeaponsModifierForAgility(true));
			HtmlUtil.doBreakIndent(text);
			text.append("defense modifier: ");
			text.append(TextUtil.doFormatModifier( player.getDefenseModifierForAgility() ));
			HtmlUtil.doBreakIndent(text);
			text.append("avoidance check modifier: ");
			text.append(TextUtil.doFormatModifier( player.getAvoidanceModifierForAgility() ));
		}
		else if (attribute.equals(PlayerAttribute.endurance)) {
			HtmlUtil.doBreakIndent(text);
			text.append("hit points per level modifier: ");
			text.append(TextUtil.doFormatModifier( player.getHitPointsModifierForEndurance() ));
			HtmlUtil.doBreakIndent(text);
			text.append("max encumbrance modifier: ");
			text.append(TextUtil.doFormatModifier( player.getMaxEncumbranceModifierForEndurance() ));
			HtmlUtil.doBreakIndent(text);
			text.append("magic-points per-casting-level modifier: ");
			text.append(TextUtil.doFormatModifier( player.getMagicPointsModifierForEndurance() ));
			HtmlUtil.doBreakIndent(text);
			text.append("clerical-points per-casting-level modifier: ");
			text.append(TextUtil.doFormatModifier( player.getClericalPointsModifierForEndurance() ));
		}
	}
}
// END CLASS: PlayerAttributesDisplay
