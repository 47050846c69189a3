/*
 * Defines player attributes as registered instances. Each constructor appends itself to the static
 * list and takes its position there as its index. That index alone drives equality and hashing.
 */
package selvinor.entities.beings.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.util.ListUtil;

public final class PlayerAttribute implements Serializable {

	private int index;
	/**
	 * This is declared above the predefined attributes so it exists when their constructors run.
	 * Strength through endurance get indices 0 to 4 in declaration order.
	 */
	public static List attributes = new ArrayList();

	public static PlayerAttribute getRandomAttribute() {
		return (PlayerAttribute)ListUtil.getRandomElement(attributes);
	}

	private String name;

	public PlayerAttribute(String name) {
		this.name = name;
		attributes.add(this);
		// The index is read after the add, so the first attribute gets size 1 minus 1, which is 0.
		index = attributes.size() - 1;
	}

	public int getIndex() { return index; }
	public String getName() { return name; }
	public static PlayerAttribute getAttribute(int index) { return (PlayerAttribute) attributes.get(index); }

	public boolean equals(Object obj){
	// compare by index
		return obj instanceof PlayerAttribute && ((PlayerAttribute)obj).index == index;
	}

	/** By index too, so equal attributes find each other as keys. */
	public int hashCode() {
		return index;
	}

	public static PlayerAttribute strength = new PlayerAttribute("strength");
	public static PlayerAttribute intelligence = new PlayerAttribute("intelligence");
	public static PlayerAttribute judgement = new PlayerAttribute("judgement");
	public static PlayerAttribute agility = new PlayerAttribute("agility");
	public static PlayerAttribute endurance = new PlayerAttribute("endurance");

}
