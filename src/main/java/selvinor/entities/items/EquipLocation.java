/*
 * Registers each named equipment slot in a shared static list as it is constructed. A slot's index
 * is its position in that list, so getLocation turns a stored index back into the same slot.
 */
package selvinor.entities.items;

import java.util.ArrayList;
import java.util.List;

public final class EquipLocation {
	
	public static EquipLocation getLocation(int index) { 
		return (EquipLocation) locations.get(index);
	}

	public EquipLocation(String name) {
		this.name = name;
		locations.add(this);
		// Read after the add, so head gets 0 and feet gets 8.
		index = locations.size() - 1;
	}

	public String getName() { return name; }
	public int getIndex() { return index; }
	private String name;
	private int index;
	
	/**
	 * Must be declared above the slots: static fields initialize in textual order, and each slot's
	 * constructor appends to this list.
	 */
	public static List locations = new ArrayList();

	public static EquipLocation head = new EquipLocation("Head");
	public static EquipLocation neck = new EquipLocation("Neck");
	public static EquipLocation body = new EquipLocation("Body");
	public static EquipLocation back = new EquipLocation("Back");
	public static EquipLocation leftRing = new EquipLocation("Left ring");
	public static EquipLocation rightRing = new EquipLocation("Right ring");
	public static EquipLocation leftHand = new EquipLocation("Left hand");
	public static EquipLocation rightHand = new EquipLocation("Right hand");
	public static EquipLocation feet = new EquipLocation("Feet");
}
