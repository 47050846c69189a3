/*
 * Stacks one row per vital statistic, each a left-aligned name beside a right-aligned value, with
 * both labels sharing one wrapped HTML tooltip. The constructor builds the rows in display order
 * through doAddLabel and keeps only the value labels. The values read "0" until
 * onAttributeValueChanged reads the player and rewrites them, and its helpers also set the status
 * color and the defense text and tooltip. The defense row gains firearm and laser numbers once the
 * current game reports that the player has reached certain map levels.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.player.Player;
import selvinor.game.Game;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Label;
import selvinor.map.MapLevel;
import selvinor.util.HtmlUtil;

/** A component for displaying a (player) Being's vital statistics.
*/
public final class PlayerVitalStatsDisplay extends JPanel {

	private Player player;

	private JLabel hitPointsLabel;
	private JLabel statusLabel;
	private JLabel magicPointsLabel;
	private JLabel clericalPointsLabel;
	private Label defenseLabel;
	private JLabel goldLabel;
	private JLabel levelLabel;
	private JLabel encumbranceLabel;
	private JLabel movementRateLabel;

	/**
	 * Used as this row's caption and, in doAddLabel, to pick out the one row that gets no 20-pixel
	 * gap.
	 */
	private final String encumbranceLabelText = "encumbr.:";

	/**
	 * doUpdateDefenseLabel picks one of these three so that the tooltip explains exactly as many
	 * numbers as the label shows.
	 */
	private final String defenseLabelTooltip1 =
		"How hard it is to hit you in combat.";

	private final String defenseLabelTooltip2 =
		"How hard it is to hit you in combat. " +
		"The second number applies to firearm penetration-level attacks.";

	private final String defenseLabelTooltip3 =
		"How hard it is to hit you in combat. " +
		"The second number applies to firearm penetration-level attacks. " +
		"The third number applies to laser penetration-level attacks.";

/////////////////////////////////////////////////////////////////////////////
//  C O N S T R U C T O R
/////////////////////////////////////////////////////////////////////////////

	/** Constructor.
	*/
	public PlayerVitalStatsDisplay(Player player) {

		this.player = player;

		setLayout( new BoxLayout(this, BoxLayout.Y_AXIS) );
		// Not opaque, so the parent's background shows through behind the rows.
		setOpaque(false);

		levelLabel = doAddLabel("level:",
			"Your experience level. Affects how well you hit in combat, and your maximum hit points.");

		hitPointsLabel = doAddLabel("hit pts.:",
			"How much damage you can take before dying.",
			true);

		statusLabel = doAddLabel("status:", "Your general welfare, ignoring your hit points.");
		// Replaces the small font set by doAddLabel; doUpdateStatusLabel later changes only this
		// label's color and text.
		statusLabel.setFont(new Font("dialog", Font.BOLD, 11));

		magicPointsLabel = doAddLabel("magic pts.:",
			"How many points you have for casting magic-user spells.",
			true);

		clericalPointsLabel = doAddLabel("clerical pts.:",
			"How many points you have for casting clerical spells.",
			true);

		// Kept as Label rather than JLabel because doUpdateDefenseLabel swaps its tooltip through
		// getHasTooltipImpl.
		defenseLabel = doAddLabel("defense:", "How hard it is to hit you in combat.");

		goldLabel = doAddLabel("gold:", "The amount of gold coins you possess.");

		encumbranceLabel = doAddLabel(encumbranceLabelText,
			"(Encumbrance:) How much your currently held possessions are encumbering you.  Affects your movement rate.",
			true);

		movementRateLabel = doAddLabel("move:",
			"How many squares you can move per game turn.");
	}

	/** @see PlayerVitalStatsDisplay#doAddLabel(String, String, boolean) */
	private Label doAddLabel(String text, String tooltip) {
		// Defaults addCurrentMaximum to false, for rows that show a single number.
		return doAddLabel(text, tooltip, false);
	}

	/** Helper method for the constructor.
	*/
	private Label doAddLabel(String text, String tooltip, boolean addCurrentMaximum) {

		// The text is wrapped by HtmlUtil.doBreakText with 30 as its argument; rows that show
		// "current / max" values get this note appended after the wrapping.
		String currentMaximum =  "<br><I>(Current / Maximum)</I>";
		tooltip = HtmlUtil.doBreakText(tooltip, 30) +
			(addCurrentMaximum ? currentMaximum : "");

		Box box = Box.createHorizontalBox();
		add(box);
		// Only the value label is returned, so the name label stays reachable only as a child of
		// the box.
		AttributeLabel label = new AttributeLabel(text);
		box.add(label);
		label.getHasTooltipImpl().setTooltipText(tooltip, 0);

		// Every row except encumbrance gets a 20-pixel strut between name and value; the glue
		// after it pushes the value to the right edge.
		if (!text.equals(encumbranceLabelText)) {
			box.add(Box.createRigidArea( new Dimension(20, 0)) );
		}

		box.add(Box.createHorizontalGlue());
		ValueLabel valueLabel = new ValueLabel();
		box.add(valueLabel);
		valueLabel.getHasTooltipImpl().setTooltipText(tooltip, 0);

		return valueLabel;
	}

/////////////////////////////////////////////////////////////////////////////
//  I N N E R   C L A S S   A T T R I B U T E   L A B E L
/////////////////////////////////////////////////////////////////////////////

	/** A sub-component of PlayerVitalStatsDisplay for displaying the name
		 of a player attribute score.
	*/
	protected static class AttributeLabel extends Label {
		public AttributeLabel(String text) {
			super(text, Fonts.small);
			setHorizontalAlignment(Label.LEFT);
		}
		/**
		 * Returns 0, the left edge, to layouts that align components by X; ValueLabel returns 1
		 * for the right edge.
		 */
		public float getAlignmentX() { return 0.0f; }
	}	// END CLASS: AttributeLabel

/////////////////////////////////////////////////////////////////////////////
//  I N N E R   C L A S S   V A L U E   L A B E L
/////////////////////////////////////////////////////////////////////////////

	/** A sub-component of PlayerVitalStatsDisplay for displaying the value (number)
		 of a player attribute score.
	*/
	protected static class ValueLabel extends Label {

		public ValueLabel() {
			super("0", Fonts.small);
			setHorizontalAlignment(Label.RIGHT);
		}

		public float getAlignmentX() { return 1.0f; }
	}	// END CLASS: ValueLabel

//////////////////////////////////////////////////////////////////////////////
//  P U B L I C   M E T H O D S
//////////////////////////////////////////////////////////////////////////////

	/** Updates all the vital statistics and repaints the component.
	*/
	public void onAttributeValueChanged() {

		// Paired values read "current / max", matching the note that doAddLabel added to those
		// rows' tooltips.
		hitPointsLabel.setText("" + player.getHitPoints() +
			" / " + player.getMaxHitPoints());

		levelLabel.setText( "" + player.getLevel().get() );

		goldLabel.setText( "" + player.getGold() );

		magicPointsLabel.setText("" + player.getMagicPoints().get() +
			" / " + player.getMaxMagicPoints().get());

		clericalPointsLabel.setText("" + player.getClericalPoints().get() +
			" / " + player.getMaxClericalPoints().get());

		encumbranceLabel.setText("" + player.getEncumbrance().get() +
			" / " + player.getMaxEncumbrance().get());

		movementRateLabel.setText( "" + player.getMaxMovementPoints() );

		// Status and defense need color or tooltip changes beyond plain text, so separate helpers
		// handle them.
		doUpdateStatusLabel();
		doUpdateDefenseLabel();

		repaint();
	}

	private void doUpdateStatusLabel() {

		Color color = Color.white;
		String text = "normal";

		// Only the first matching state in this order is shown: paralyzed, quickened, confused,
		// poisoned, then diseased; with none of them the label reads "normal" in white.
		if ( player.isParalyzed() ) {
			color = Color.cyan;
			text = "paralyzed";
		}
		else if ( player.isQuickened() ) {
			color = Color.yellow;
			text = "quickened";
		}
		else if ( player.isConfused() ) {
			color = Color.blue;
			text = "confused";
		}
		else if ( player.isPoisoned() ) {
			color = Color.green;
			text = "poisoned";
		}
		else if ( player.isDiseased() ) {
			color = new Color(152, 185, 53);
			text = "diseased";
		}

		statusLabel.setForeground(color);
		statusLabel.setText(text);
	}

	private void doUpdateDefenseLabel() {

		StringBuffer buffer = new StringBuffer();
		// The normal-penetration defense is always shown first, with null as the second argument.
		buffer.append( player.getDefense(PenetrationType.normal, null) );

		Game game = Game.getCurrentGame();
		// The furthest level index the player has reached; both thresholds below compare against
		// it.
		int maxLevel = game.getFurthestLevelReachedByPlayer(player);

		// Each threshold is tested on its own, so the text can read "N / F… / L…" with the firearm
		// value prefixed F and the laser value prefixed L.
		boolean reachedFirearms = maxLevel >= MapLevel.cityEnd.getIndex();
		if (reachedFirearms) {
			buffer.append(" / F");
			buffer.append( player.getDefense(PenetrationType.firearm, null) );
		}
		boolean reachedLasers = maxLevel >= MapLevel.moon.getIndex();
		if (reachedLasers) {
			buffer.append(" / L");
			buffer.append( player.getDefense(PenetrationType.laser, null) );
		}

		defenseLabel.setText( buffer.toString() );
		// The laser test is checked first, so reaching the laser level picks the three-number
		// tooltip even when the firearm test failed.
		defenseLabel.getHasTooltipImpl().setTooltipText(
			reachedLasers ? defenseLabelTooltip3 :
				reachedFirearms ? defenseLabelTooltip2 : defenseLabelTooltip1,
			30);
	}
}
// END CLASS: PlayerVitalStatsDisplay
