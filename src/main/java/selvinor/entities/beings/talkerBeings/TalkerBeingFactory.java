/*
 * Builds the TalkerBeing for a type by comparing it with each known TalkerBeingType constant in
 * turn and choosing the matching nested class from TalkerBeings. Any unmatched type gets a plain
 * TalkerBeing. The chosen being is then bound to its type through onCreated.
 */
package selvinor.entities.beings.talkerBeings;

public class TalkerBeingFactory {
	
	public static TalkerBeing doCreateTalkerBeing(TalkerBeingType type) {
		TalkerBeing being;
		 if (type.equals(TalkerBeingType.topsideBlacksmith)) {
			 being = new TalkerBeings.TopsideBlacksmith();
		} else if (type.equals(TalkerBeingType.nightdwarf)) {
			being = new TalkerBeings.Nightdwarf();
		} else if (type.equals(TalkerBeingType.demonicWizard)) {
			being = new TalkerBeings.DemonicWizard();
		} else if (type.equals(TalkerBeingType.alienBuyer)) {
			being = new TalkerBeings.AlienBuyer();
		} else if (type.equals(TalkerBeingType.dwarvenConsort)) {
			// The dwarven consort is built as the generic Buyer, which offers the normal price and
			// stays after a purchase.
			being = new TalkerBeings.Buyer();
		} else if (type.equals(TalkerBeingType.topsidePriest)) {
			being = new TalkerBeings.TopsidePriest();
		} else if (type.equals(TalkerBeingType.topsideStorekeeper)) {
			being = new TalkerBeings.TopsideStorekeeper();
		} else if (type.equals(TalkerBeingType.medicalRobot)) {
			being = new TalkerBeings.MedicalRobot();
		} else if (type.equals(TalkerBeingType.sage)) {
			being = new TalkerBeings.ItemIdentifier();
		} else {
			// Types with no branch, such as goldPorter, get the base wandering TalkerBeing.
			being = new TalkerBeing();
		}
		 // onCreated runs before the being is returned, so the type-based getters are ready for
		 // the caller.
		 being.onCreated(type);
		 return being;
	}
}
