/*
 * Map terrain entity whose behavior comes from its TerrainType: passability, size, visibility and
 * image name all read the type, so onCreated must set it before any of these are used. Subclasses
 * override the empty hooks for being arrival, presence, player interaction and destruction. A
 * bounds change recomputes a central impassible rectangle. A fireball hit rolls an avoidance check
 * that can destroy the terrain and remove it from its map. Only the type's name is serialized, and
 * deserialization looks the type up again in the shared registry.
 */
package selvinor.entities.terrains;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.player.Player;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.map.effects.Poof;
import selvinor.util.Random;

/**
 * superclass for all terrain that currently has no special behavior defined
 * to see a list of all special terrain maps see TerrainFactory
 */
public class Terrain extends MapEntity implements Serializable
	{
	private transient TerrainType type;
	private String typeName;
	
	private final Rectangle impassibleBounds = new Rectangle();

	private class AvoidsResult
		{
		boolean success;
		int failedBy;
		}

	/**
	 * Copies the type name into the serialized field just before default writing, since the
	 * transient type field is skipped.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException
		{
		typeName = type.getName();
		s.defaultWriteObject();
		}
	
	private void readObject(ObjectInputStream s) throws IOException
		{
		try { s.defaultReadObject(); }
		catch(ClassNotFoundException e){e.printStackTrace();}
		// Resolves the name against TerrainType.typesMap, which is filled as TerrainType's static
		// constants are built.
		type = (TerrainType)TerrainType.typesMap.get(typeName);
		}

	private final Reporter reporter = new Reporter();

	public void doAddListener(Listener listener)
		{
		reporter.doAddListener(listener);
		}

	// to be overridden
	public void onBeingHere(Being being) { }
	public boolean onBeingArrival(Being being) { return false; }

	public String getImageName()
		{
		return type.getImageName() != null ? "terrain/" + type.getImageName() : null;
		}

	public void onCreated(TerrainType t)
		{
		type = t;
		}

	public final boolean isOfType(TerrainType t)
		{
		return t.equals(type);
		}

	public boolean isPassible(MovementType movementType)
		{
		// Earthing and ethereal movement pass any terrain, even a type marked impassible.
		return type.isPassible() || movementType.equals(MovementType.earthing) || movementType.equals(MovementType.ethereal);
		}

	public Dimension getSize()
		{
		return type.getSize();
		}
	
	public final TerrainType getType()
		{
		return type;
		}

	public boolean onInteractionWithPlayer(Player player) // returns true if sth interesting happened
		{
		return false;
		}

	/**
	 * Shrinks the bounds to their central half on each axis: bounds of 32 by 32 at (0,0) give
	 * (8,8) with size 16 by 16, and odd sizes round down through integer division.
	 */
	protected void onBoundsChanged()
		{
		Rectangle bounds = getBounds();
		impassibleBounds.setRect(bounds);
		Dimension size = bounds.getSize();
		impassibleBounds.translate(size.width / 4,size.height / 4);
		impassibleBounds.width /= 2;
		impassibleBounds.height /= 2;
		}

	public final Rectangle getImpassibleBounds()
		{
		return impassibleBounds;
		}

	public void onHitByFireball(int fireballStrength)
		{
		AvoidsResult av;
		av = getAvoids(-(2* fireballStrength));
		if(av.success == false)
			{
			// The subclass hook runs before the poof and the removal, and it receives the amount
			// the check failed by.
			onDestroyed(av.failedBy);
			Poof.doPoof(map, location, getSize());
			map.doRemoveEntity(this);
			}
		}
	
	protected void onDestroyed(int failedBy) { }

	/**
	 * failedBy is avoidance minus bonus minus a 1 to 20 roll, and the check succeeds when it is at
	 * most zero. A fireball of strength 3 gives a bonus of -6, so avoidance 10 yields 16 minus the
	 * roll, which is avoided only on rolls of 16 to 20. Higher avoidance therefore makes
	 * destruction more likely.
	 */
	private AvoidsResult getAvoids(int bonus)
		{
		int roll = Random.getInt(1,20);
		AvoidsResult av = new AvoidsResult();
		av.failedBy = -roll + (type.getAvoidance() - bonus);
		av.success = av.failedBy <= 0;
		return av;
		}

	@Override
	public final boolean isTerrain()
		{
		return true;
		}

	public boolean isHarmfulTo(Monster monster)
		{
		return false;
		}

	@Override
	public boolean isVisible()
		{
		return type.getImageName() != null;
		}
}
