package selvinor.map.events;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.damage.DamageStatus;
import selvinor.events.EventType;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.map.MapTileLocation;
import selvinor.tiles.Tile;

/**
 * Most Map Events are defined here for easy access.
 * The specific type of each of the events will be MapEventType, if there isn't a separate type defined.
 * The same EventType can be shared by many specific Event's.<p>
 */
public class MapEvents {

    //---------------------------------------------------------------------
    //Initialization event classes---------------------------------------------------
    //---------------------------------------------------------------------
    //
    //-- Start Listener Initialization Event Classes --
    //

    public static class TileChanged extends MapEvent implements Serializable {
        //Fields
        public MapTileLocation location;
        public Tile tile;

        //Constructors
        /**
         * Note: call setAll() before using.<p>
         */
        public TileChanged() {
		}

        //Methods
        public void setAll(Map source, MapTileLocation location, Tile tile) {
            // Reassigning every field lets one instance be refilled and sent again. Fields left
            // from an earlier use are all overwritten here.
            this.source = source;
            this.location = location;
            this.tile = tile;
        }

        /**
         * Many instances share the single tileChanged type, so listeners can compare types with
         * ==.
         */
        public EventType getType() {
            return MapEventType.tileChanged;
        }
    }

    /**
     * Raised for both additions and removals. Whether the entity is now on the map has to be read
     * from the map itself.
     */
    public static class EntityPresenceChange extends MapEvent implements Serializable {
        //Fields
        public MapEntity entity;

        //Constructors
        /**
         * Note: call setAll() with the correct parameters before using.<p>
         */
        public EntityPresenceChange() {
		}

        //Methods
        public void setAll(Map source, MapEntity entity) {
            // Like TileChanged, all fields are reset so an instance can be reused for another
            // entity.
            this.source = source;
            this.entity = entity;
        }

        public EventType getType() {
            return MapEventType.entityPresenceChange;
        }
    }

    //
    //-- End Listener Initialization Event Classes --
    //


    public static class GroupOfChangesOccurred extends MapEvent {
        //Constructors
        public GroupOfChangesOccurred(Map source) {
            // Closes the batch opened by GroupOfChangesToOccur on the same source.
            super(source);
        }
        //Methods
        public EventType getType() {
            return MapEventType.groupOfChangesOccurred;
        }
    }


    /**
     * Opens a batch of changes that GroupOfChangesOccurred closes. Listeners may hold off
     * redrawing until then, so every start needs a matching end.
     */
    public static class GroupOfChangesToOccur extends MapEvent {
        //Constructors
        public GroupOfChangesToOccur(Map source) {
            super(source);
        }
        //Methods
        public EventType getType() {
            return MapEventType.groupOfChangesToOccur;
        }
    }




    /**
     * No getType override here; this event relies on whatever Event returns.
     */
    public static class Attack extends MapEvent {
        //Fields
        public MapPixelLocation from;
        public MapPixelLocation to;
        public AttackType attackType;

        //Constructors
        public Attack(Map source, MapPixelLocation from, MapPixelLocation to, AttackType attackType) {
            super(source);
            this.attackType = attackType;
            this.from = from;
            this.to = to;
        }
    }


    public static class EntityChangedAppearance extends MapEvent {
        //Constructors
        public EntityChangedAppearance(Map source) {
            super(source);
        }
        //Methods
        public EventType getType() {
            return MapEventType.entityChangedAppearance;
        }
    }

    public static class Fireball extends MapEvent {
        //Fields
        public MapPixelLocation from;
        public MapPixelLocation to;
        /**
         * Set by the sender after construction; the constructor always leaves it false.
         */
        public boolean whoosh = false; //set to true if from tile pair not contigious

        //Constructors
        public Fireball(Map source, MapPixelLocation from, MapPixelLocation to) {
            super(source);
            this.from = from;
            this.to = to;
        }
    }

    public static class EyeBeams extends MapEvent {
        //Fields
        public MapPixelLocation from;
        public MapPixelLocation to;

        //Constructors
        public EyeBeams(Map source, MapPixelLocation from, MapPixelLocation to) {
            super(source);
            this.from = from;
            this.to = to;
        }
    }

    public static class LightningBolt extends MapEvent {
        //Fields
        public List locations; /** of MapTileLocation **/

        //Constructors
        public LightningBolt(Map source, List locations) {
            super(source);
            this.locations = locations;
        }
    }

    public static class DragonBreath extends MapEvent {
        //Fields
        public DamageForm breathType;
        /**
         * Same raw MapTileLocation list as LightningBolt, plus the damage form that shaped the
         * breath.
         */
        public List locations; /** of MapTileLocation **/

        //Constructors
        public DragonBreath(Map source, List locations, DamageForm breathType) {
            super(source);
            this.breathType = breathType;
            this.locations = locations;
        }
    }

    public static class WebShot extends MapEvent  {
        //Fields
        public MapPixelLocation from;
        public MapPixelLocation to;

        //Constructors
        public WebShot(Map source, MapPixelLocation from, MapPixelLocation to) {
            super(source);
            this.from = from;
            this.to = to;
        }
    }


    public static class StunFlash extends MapEvent {
        //Fields
        public MapPixelLocation location;
        /**
         * A tile distance, while location is in pixels.
         */
        public MapTileDistance range;

        //Constructors
        public StunFlash(Map source, MapPixelLocation location, MapTileDistance range) {
            super(source);
            this.location = location;
            this.range = range;
        }
    }

    public static class PowerDischarge extends MapEvent {
        //Fields
        public MapPixelLocation location;
        /**
         * Kept as given; the constructor does no range check.
         */
        public int frameDelay;
        //Constructors
        public PowerDischarge(Map source, MapPixelLocation location, int frameDelay) {
            super(source);
            this.location = location;
            this.frameDelay = frameDelay;
        }
    }


    public static class TeleportOut extends MapEvent {
        //Fields
        public MapPixelLocation location;
        //Constructors
        public TeleportOut(Map source, MapPixelLocation location) {
            super(source);
            this.location = location;
        }
    }

    public static class TeleportIn extends MapEvent {
        //Fields
        public MapPixelLocation location;
        //Constructors
        public TeleportIn(Map source, MapPixelLocation location) {
            super(source);
            this.location = location;
        }
    }

    public static class QuickenSelf extends MapEvent {
        //Fields
        public MapPixelLocation location;
        //Constructors
        public QuickenSelf(Map source, MapPixelLocation location) {
            super(source);
            this.location = location;
        }
    }


    public static class Death extends MapEvent {
        //Fields
        public Being being;
        /**
         * Pixel location, so an effect can be drawn where the being was.
         */
        public MapPixelLocation location;
        //Constructors
        public Death(Map source, Being being, MapPixelLocation location) {
            super(source);
            this.being = being;
            this.location = location;
        }
    }

    public static class Poof extends MapEvent {
        //Fields
        public MapPixelLocation location;
        /**
         * Size of the effect, passed in by the sender rather than derived from location.
         */
        public Dimension size;

        //Constructors
        public Poof(Map source, MapPixelLocation location, Dimension size) {
            super(source);
            this.location = location;
            this.size = size;
        }
    }

    public static class NoDamage extends MapEvent {
        //Fields
        public MapPixelLocation location;
        //Constructors
        public NoDamage(Map source, MapPixelLocation location) {
            super(source);
            this.location = location;
        }
    }

    public static class DiseaseCure extends MapEvent {
        //Fields
        public MapPixelLocation location;
        //Constructors
        public DiseaseCure(Map source, MapPixelLocation location) {
            super(source);
            this.location = location;
        }
    }

    public static class Damage extends MapEvent {
        //Fields
        public DamageStatus victimDamageStatus;
        /**
         * Stored without checks, so zero or negative amounts pass through unchanged.
         */
        public int amount;
        public MapPixelLocation location;
        //Constructors
        /**
        @param amount of damage taken
        @param victimDamageStatus the damage status of the victim 
        **/
        public Damage(Map source, MapPixelLocation location, int amount, DamageStatus victimDamageStatus) {
            super(source);
            this.amount = amount;
            this.location = location;
            // Taken from the victim when the event is raised, separate from the amount.
            this.victimDamageStatus = victimDamageStatus;
        }
    }

    public static class Healing extends MapEvent {
        //Fields
        public int amount;
        public MapPixelLocation location;
        //Constructors
        public Healing(Map source, MapPixelLocation location, int amount) {
            super(source);
            // Stored as given, with no lower bound.
            this.amount = amount;
            this.location = location;
        }
    }

    public static class ElectricityDischarge extends MapEvent {
        //Fields
        public MapPixelLocation from;
        public MapPixelLocation to;

        //Constructors
        public ElectricityDischarge(Map source, MapPixelLocation from, MapPixelLocation to) {
            super(source);
            // must be contigious tiles!
            this.from = from;
            this.to = to;
        }
    }

    public static class PoisonCure extends MapEvent {
        //Fields
        public MapPixelLocation location;
        //Constructors
        public PoisonCure(Map source, MapPixelLocation location) {
            super(source);
            this.location = location;
        }
    }


    public static class LivingDeadRepel extends MapEvent {
        //Fields
        public MapPixelLocation location;
        //Constructors
        public LivingDeadRepel(Map source, MapPixelLocation location) {
            super(source);
            this.location = location;
        }
    }

    public static class RetributiveShieldProjected extends MapEvent {
        //Fields
        public MapPixelLocation location;
        //Constructors
        public RetributiveShieldProjected(Map source, MapPixelLocation location) {
            super(source);
            this.location = location;
        }
    }

    /**
     * Like most events here, it carries only a source and a pixel location and has no getType
     * override.
     */
    public static class Disintegration extends MapEvent {

        /**
         * The center of the disintegration point in pixels.
         */
        public MapPixelLocation location;

        /**
         * Create a new Disintegration.<p>
         * @param source the source of the event.
         * @param location the center location of the disintegration point in pixels.
         */
        public Disintegration(Map source, MapPixelLocation location) {
            super(source);
            this.location = location;
        }

    }

    public static class RadWave extends MapEvent {

        /**
         * The center of the RadWave point in pixels.
         */
        public MapPixelLocation location;

        /**
         * The strength of the RadWave.
         */
        public int strength;

        /**
         * Create a new RadWave.<p>
         * @param source the source of the event.
         * @param location the center location of the RadWave point in pixels.
         * @param strength the strength of the RadWave at the <i>center</i> of the wave.
         */
        public RadWave(Map source, MapPixelLocation location, int strength) {
            super(source);
            this.location = location;
            // Strength at the centre only; any falloff away from the centre is up to the receiver.
            this.strength = strength;
        }

    }


}
