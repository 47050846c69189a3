/*
 * Describes a disease by its name, the player attribute it acts on and a turn interval. Every
 * constructed disease is kept in a shared static list. The seven predefined diseases are created
 * when the class loads.
 */
package selvinor.entities.beings.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Disease implements Serializable {
	private String name;
	private PlayerAttribute attributeAffected;
	private int turnInterval;
	/**
	 * This must stay declared above the predefined diseases. Static fields initialize in textual
	 * order, so each constructor needs this list to already exist when it adds itself.
	 */
	public static List diseases = new ArrayList();

	public Disease(String name, PlayerAttribute attributeAffected, int turnInterval) {
		this.name = name;
		this.attributeAffected = attributeAffected;
		this.turnInterval = turnInterval;
		diseases.add(this);
	}

	/**
	 * Matches on identity first, then on equal names, so two separately built diseases named "rat"
	 * compare equal.
	 */
	public boolean equals(Disease disease){
		return disease==this || disease.name.equals(name);
	}

	public PlayerAttribute getAttributeAffected() { return attributeAffected; }
	public String getName() { return name; }
	public int getTurnInterval() { return turnInterval; }

	public static Disease rat = new Disease("rat", PlayerAttribute.endurance, 50);
	public static Disease mummy = new Disease("mummy", PlayerAttribute.strength, 10);
	public static Disease scumShamble = new Disease("scum shamble", PlayerAttribute.agility, 25);
	public static Disease typhoidZombie1 = new Disease("typhoid zombie 1", PlayerAttribute.intelligence, 35);
	public static Disease typhoidZombie2 = new Disease("typhoid zombie 2", PlayerAttribute.agility, 30);
	public static Disease typhoidZombie3 = new Disease("typhoid zombie 3", PlayerAttribute.endurance, 25);
	public static Disease mutatedRat = new Disease("mutated rat", PlayerAttribute.strength, 20);

}
