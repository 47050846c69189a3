/*
 * Models an item that lies on the map or sits in a player's inventory. Small inner holder objects
 * track quantity, condition, identification and chest state, and their setters push side effects:
 * removal when the quantity runs out, sounds and messages on a condition change, and holder
 * refreshes. Hazard handlers funnel into doAvoidOrDegrade, which rolls against the type's
 * avoidance and then degrades or destroys the item through the condition holder. onCreated must
 * set the type before anything reads it, and serialization stores only the type's name and
 * resolves it again on load.
 */
package selvinor.entities.items;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import selvinor.Sound;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.player.Player;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.map.effects.Poof;
import selvinor.util.Random;

public class Item extends MapEntity implements Cloneable {

	public interface Usable {
		void onUsed(Player holder);
	}
	
	protected class InChest implements Serializable {
    
		public boolean get() {
			return inChest;
		}
		
		/**
		 * Returns early when the value is unchanged, so the image rebuild and map notification
		 * happen only on a real change.
		 */
		public void set(boolean newBool) {
			if (newBool == inChest)
				return;
			
	        inChest = newBool;
	        onImageToChange();
	        Map map = getMap();
	        if (map != null)
	        	map.onEntityChangedAppearance(Item.this);
		}
    
    private boolean inChest = false;
	}

	protected class Identified  implements Serializable {
    
		public boolean get() {
			// Because && binds tighter than ||, an item reads as identified when its own flag is
			// set, when its type has no unidentified name, or when the type is not individually
			// identified and the game has identified that whole type.
			return identified || 
					type.getUnidentifiedName() == null ||
					!type.isIndividuallyIdentified() && 
	        		Game.getCurrentGame().isItemTypeIdentified(type);
		}
		
		public void set(boolean newBool) {
	        identified = newBool;
	        if (identified) {
	        	ItemType type = getType();
	        	// For a type that is not individually identified, identifying one item tells the
	        	// game, so every item of that type then reads as identified through get.
	        	if (!type.isIndividuallyIdentified()) {
	        		Game game = Game.getCurrentGame();
	        		game.onItemTypeIdentified(getType());
		        }
	        }
	        if (holder != null)
	        	holder.onHeldItemChanged();
		}
    
    private boolean identified = true;
	}

	protected class Quantity implements Serializable {
	
		public int get() {
			return quantity;
		}
	
		public void set(int value) {
	        quantity = value;
	        // A quantity of zero or below removes the item from its holder or map instead of
	        // refreshing the holder.
	        if (quantity <= 0)
	        	doRemove();
	        else if (holder != null)
	        	holder.onHeldItemChanged();
		}
	
	private int quantity = 1;
	}
	
	protected class Condition implements Serializable {
	
		public ItemCondition get() {
			return condition;
		}
	
		public void set(ItemCondition newCondition) {
			set(newCondition, true);
		}

		public void set(ItemCondition newCondition, boolean alertHolder) {
	        if (newCondition.equals(condition))
	            return;
	
	        // Both flags compare against the old condition, so they must be computed before the
	        // assignment below.
	        boolean worse = newCondition.isWorseThan(condition);
	        boolean destroyed = newCondition.equals(ItemCondition.destroyed);
	        
	        // let the world and holder know the condition is changing
	        if (alertHolder) {
	        	// A held item reports at its holder's position and a loose item at its own.
	        	Map map = holder != null ? holder.getMap() : getMap();
	        	MapPixelLocation location = holder != null ? holder.getLocation() : getLocation();
	        	if (map != null)
		        	map.onSoundIssued(worse ? Sound.itemDamaged : Sound.itemRepaired, location);
	        	if (holder != null)
	        		holder.onMessage("Your " + getName() + 
	        						(quantity.get() > 1 ?  " are " : " is ") + 
	        						(destroyed ? "destroyed" : worse ? "damaged" : "repaired") +
	        						"!");
	        }
	
	        // Degrading a groupable stack also loses part of it. For example, going from excellent
	        // to good gives a fraction of 0.25, so a stack of 8 drops to 6. This runs before the
	        // condition is replaced because the fraction is measured against the old condition.
	        if (worse) 
	        	if (!destroyed) 
	        	    // get rid of some if this is a stack of groupable items
	        		if (type.isGroupable())
	        			doRemoveFraction(newCondition.getQuantityFractionalDifference(condition));
	        condition = newCondition;
	        
	        if (destroyed) {
		        // Only a loose item shows a poof, at its own map position; after that it leaves
		        // its holder or map.
		        if (holder == null)
		        	Poof.doPoof(map, location, getSize());
	        	doRemove();
	        }
	        else if (holder != null)
	        	holder.onHeldItemChanged();
		}
	
	protected ItemCondition condition = ItemCondition.excellent;
	}

	public final int getQuantity() {
        return quantity.get();
	}
	
	public void setQuantity(int value) {
		// Clamping to zero means that overdrawing a stack simply removes it.
		if (value < 0) value = 0;
        quantity.set(value);
	}
	
	protected void doRemove() {
		if (holder != null) {
			holder.onItemRemoved(this);
			holder = null;
		}
		else if (map != null)
			map.doRemoveEntity(this);
	}

	public void doRemoveOne() {
        setQuantity(getQuantity() - 1);
	}

	public void doRemoveQuantity(int quantityToRemove) {
		setQuantity(getQuantity() - quantityToRemove);
	}

	public void doRemoveFraction(float fractionToRemove) {
		// The kept count is truncated: removing 0.25 of 7 keeps (int) 5.25, which is 5.
		setQuantity ((int) (getQuantity() * (1 - fractionToRemove)));
	}
	
	public void doAddQuantity(int quantityToAdd) {
		setQuantity (getQuantity() + quantityToAdd);
	}

	public final float getEncumbrance() {
		return type.getEncumbrance() * quantity.get();
	} 	

	public void setCondition(ItemCondition condition) {
		this.condition.set(condition);
	}

	public void doDegrade() {doDegrade(true); }

	public void doDegrade(boolean alertHolder) {
		// Steps one index down the condition list, so poor becomes destroyed.
		condition.set(ItemCondition.getCondition(condition.get().getIndex() - 1), alertHolder);
	}

	public final String getName() {
		boolean reallyID = isIdentified();
        if (quantity.get() > 1 && reallyID)
            return type.getPluralName();
        else if (reallyID)
            return type.getName();
		return type.getUnidentifiedName();
	}

	public boolean getHasUseEffect() { return false; }

	public void doDestroy() { doDestroy(true); }

	public void doDestroy(boolean alertHolder) {
		condition.set(ItemCondition.destroyed, alertHolder);
	}

	protected void doAvoidOrDegrade(int plusToFail) {
		int roll = Random.getInt(1, 20);
        // For example, with avoidance 10, modifier 2 and plusToFail 6, a roll of 5 gives 10 - (5 +
        // 2 - 6) = 9, so the item is destroyed; a roll of 12 gives 2, so it is degraded. A larger
        // plusToFail makes failure likelier.
        int amtFailedBy = type.getAvoidance() - (roll + type.getAvoidanceModifier() - plusToFail);
        if (amtFailedBy > 0) {
            if (amtFailedBy < 8) 
            	doDegrade();
            else            	 
            	doDestroy();
        }
	}

    public String getImageName() { return "items/" + type.getImageName(); }
    
	public final int getValue(ItemValueContext salesContext) {
		// Cursed items are worth nothing in contexts flagged for that, and gold is worth its count
		// in every context except experience. Repair prices the lost condition of a single unit: a
		// 100 item at fair costs 100 × 0.5 × 0.7 = 35. Other contexts scale by quantity: two good
		// 100 items sell for 100 × 2 × 0.75 × 0.75 = 112.
		if (salesContext.isZeroValueIfCursed() && type.isCursed())
			return 0;
		else if (!salesContext.equals(ItemValueContext.experience) && 
				type.equals(ItemType.gold))
	        return getQuantity();
	    else if (salesContext.equals(ItemValueContext.repair))
	    	return (int)(type.getPlacementValue() * 
	    			(1 - condition.get().getValueFraction()) *
					salesContext.getValueFraction());
	    else
	    	return (int)(type.getPlacementValue() * 
	    			getQuantity() * 
	    			condition.get().getValueFraction() * 
					salesContext.getValueFraction());
	}
	
	public boolean getCanBeRepaired() {
		// True for any condition below excellent, destroyed included.
		return condition.get().isWorseThan(ItemCondition.excellent);
	}

	public final boolean isDestroyed() {
		return condition.get().equals(ItemCondition.destroyed);
	}
	
	public final ItemCondition getCondition() { return condition.get(); }

	public void onCreated(ItemType type) {
		// Set first because the quantity, condition and identified setters below all read the
		// type.
		this.type = type;
		if (type.isGroupable()) {
			int quantity;
			if (type.equals(ItemType.gold)) {
		    	Game game = Game.getCurrentGame();
		        MapLevel level = MapLevel.getLevel(game.getFurthestLevelReached());
		        quantity = level.getAverageGoldItemQuantity();
			}
			else
				quantity = type.getQuantityToCreate (); 
			// Spreads the base quantity by integer thirds, so a base of 10 gives a range starting
			// at 6 and ending at 13.
			quantity = Random.getInt(2 * quantity / 3, 4 * quantity / 3);
	        this.quantity.set(quantity);
		}
		else {
			// Only non-groupable items get a random condition and start unidentified; stacks keep
			// the defaults of excellent and identified.
			condition.set(ItemCondition.getRandomCondition());
	        identified.set(false);
		}
	}

	public final ItemType getType() { return type; }

	public final boolean isOfType(ItemType testType) { return testType.equals(type); }

	public void onGrabbedByBlob() {
		if (holder != null)
			holder.onMessage("Your weapon is absorbed by the blob!");
		doDestroy();
	}

	public void onWorked() {
        if (type.equals(ItemType.necklaceOfEssence))
            doDegrade();
	}

	public void onHitByFireball(int power) {
        // Groupable items add 12 to plusToFail, which makes stacks likelier to suffer than single
        // items.
        doAvoidOrDegrade((type.isGroupable() ? 12 : 0) + power / 2);
	}

	public void setIdentified(boolean newValue) {
		identified.set(newValue);
	}

	public void onRepaired() {
		condition.set(ItemCondition.excellent);
	}

	public boolean onHitByRusterAntenna(int power) {
        // Returns false without rolling for non-metal items, so the caller knows nothing was
        // affected.
        if (!type.isMetal()) // only works on metal items
            return false;
        else {
            doAvoidOrDegrade(power / 2);
            return true;
        }
	}
	
	public void onHitByDragonBreath(DamageForm breathType, int power) {
        // Acid breath adds 6 to plusToFail.
        doAvoidOrDegrade(power / 2 +
            (breathType.equals(DamageForm.acid) ? 6 : 0));
	}

	/**
	 * plusToFail scales with the damage relative to 25. With avoidance 10, damage 50 gives 20 - 10
	 * = 10, while damage 10 gives 4 - 10 = -6, which makes failure harder.
	 */
	public void onHolderDamaged(Damage damage) {
        // if fails, degrade or destroy. Base on relation to average damage taken
        doAvoidOrDegrade((int)(damage.amount / 25f * type.getAvoidance()) - type.getAvoidance());
	}

    public void onHitBySlime(int power) {
        doAvoidOrDegrade(power / 2);
	}

	public void onHitByDeathbotGrasp(int power) {
        doAvoidOrDegrade(power / 2);
	}

	public void onHitByVortexBeam(int power) {
		 doAvoidOrDegrade(power / 2);
	}

	public Dimension getSize() {
		return type.getSize();
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		// The type field is transient, so its name is captured just before default serialization
		// writes the fields.
		typeName = type.getName();
		s.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream stream) throws IOException {
		try { stream.defaultReadObject(); }
		catch (ClassNotFoundException e) { e.printStackTrace(); }
		// Resolves the saved name back to a type once the default fields are loaded; a missing
		// class is only printed.
		type = ItemType.getType(typeName);
	}
	
	protected transient ItemType type;
	protected String typeName;
	protected final Condition condition = new Condition();
	protected final Quantity quantity = new Quantity();
	protected final Identified identified = new Identified();
	protected Player holder;

	public final boolean isIdentified() {
    	return identified.get();
	}

	public final Player getHolder() { return holder; }

	public void setHolder(Player player) {
        holder = player;
	}

    public Image getImage() { return type.getImage(); }

    public final String getInfo() {
    	return identified.get() ? type.getInfo() : "Not yet identified.";
	}

	public void doCheckToPutSelfInChest() {
        float chanceInChest = type.getChanceOfInChest();
        // Requires the item to be on a map, since getMap is used without a null check. The item
        // leaves the map, a new chest is placed at the same location holding the item, and only
        // then does the trap check run.
        if (chanceInChest > 0 && Random.getFloat() <= chanceInChest) {
            Map map = getMap();
            map.doRemoveEntity(this);
            Terrains.Chest chest = (Terrains.Chest)TerrainFactory.doCreateTerrain(TerrainType.chest);
            map.doAddEntity(chest, location);
            chest.setItem(this);
            chest.doCheckForBeingTrapped();
		}
	}

	public void onContainngChestDestroyed(int avoidanceFailedBy) {
        doAvoidOrDegrade(avoidanceFailedBy);
	}

	public boolean isWeapon() { return false; }

	public boolean isItem() { return true; }
}
