/*
 * Defines several item kinds, each reacting when a player uses it or when the game advances it. A
 * torch toggles between lit and unlit on use and counts down lit end-of-turns through an inner
 * counter, degrading whenever the counter runs out and then refilling it. Sounds are issued at the
 * holder's location when the item is held, otherwise at the item's own map location. Consumable
 * items reduce their stack with doRemoveOne once their effect has been applied, and a ring
 * degrades at random in proportion to the magic it supplies.
 */
package selvinor.entities.items;

import java.awt.Image;
import java.io.Serializable;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.LightSource;
import selvinor.entities.beings.player.Player;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.map.effects.PowerDischarge;
import selvinor.tiles.TileSize;
import selvinor.util.ImageUtil;
import selvinor.util.Random;

public class Items {

  public static class Torch extends Item implements Item.Usable, LightSource {

    private boolean lit = false;
    private TurnsOfLightLeft turnsOfLightLeft = new TurnsOfLightLeft();

    /**
     * Non-static inner class, so set can reach the torch's condition, sound and degrade methods;
     * each torch owns one counter.
     */
    private class TurnsOfLightLeft implements Serializable {

      private int turnsOfLightLeft = turnsOfLightPerCondition;

      public void set(int turnsOfLightLeft) {
        this.turnsOfLightLeft = turnsOfLightLeft;
        // When the count reaches zero or less, the torch degrades and the counter refills to 40,
        // so each condition level lasts 40 lit turns. The going-out sound plays here only when the
        // condition is poor.
        if (turnsOfLightLeft <= 0) {
          if (getCondition().equals(ItemCondition.poor)) {
            doIssueSound(Sound.torchGoesOut);
          }
          doDegrade(false);
          this.turnsOfLightLeft = turnsOfLightPerCondition;
        }
      }

      public void doRemoveOne() {
        set(turnsOfLightLeft - 1);
      }
    }

    public void onUsed(Player using) {
      using.onUsedItem(this);
      // Using a lit torch puts it out rather than relighting it.
      if (lit == false) {
        lit = true;
        doIssueSound(Sound.torchLit);
      } else {
        doExtinguish();
      }
    }

    public MapPixelDistance getLightRadius() {
      return torchLightRadius;
    }

    public boolean isEmittingLight() {
      return lit;
    }

    public void doExtinguish() {
      lit = false;
      doIssueSound(Sound.torchGoesOut);
    }

    private void doIssueSound(Sound sound) {
      // A held torch sounds where its holder is; a torch lying on the map sounds at its own
      // location.
      Map map = holder != null ? holder.getMap() : getMap();
      MapPixelLocation soundLocation =
          holder != null ? holder.getLocation() : getLocation();
      map.onSoundIssued(sound, soundLocation);
    }

    public void doAct() {
      onEndOfTurn();
    }

    public void onEndOfTurn() {
      // Light is spent only on turns that end while the torch is lit.
      if (lit) {
        turnsOfLightLeft.doRemoveOne();
      }
    }

    public void doSpoil() {
      // Extinguishing first plays the going-out sound before the torch is marked destroyed.
      if (lit) {
        doExtinguish();
      }
      condition.set(ItemCondition.destroyed, false);
    }

    public final static MapPixelDistance torchLightRadius =
        new MapPixelDistance(new MapTileDistance(9));

    public Image getImage() {
      return lit ? litImage : super.getImage();
    }

    private static Image litImage;
    static {
      // Grows the 9-tile radius by half a tile width; with a 32-pixel tile width that adds 16
      // pixels.
      torchLightRadius.distance += TileSize.tileSize.width / 2;
      litImage = ImageUtil.doLoadImage("items/litTorch");
    }
    private static int turnsOfLightPerCondition = 40;
  }

  /***
   * When used on bones, resurrects them
   */
  public static class PhylacteryOfResurrection extends Item {

    public void onUsed(Player using) {
      Map map = using.getMap();
      MapPixelLocation location = using.getLocation();
      // Gathers the terrains at the user's own location; each entry is cast to Terrain below.
      List list = map.getEntitiesAt(location, map.getTerrains(), null);
      boolean foundBones = false;
      for (int i = 0; i < list.size(); i++) {
        Terrain terrain = (Terrain) list.get(i);
        // Every bones terrain found gets its own discharge and resurrection call.
        if (terrain.isOfType(TerrainType.bones)) {
          PowerDischarge.doDischarge(map, location);
          ((Terrains.Bones) terrain).onPhylacteryOfResurrectionApplied();
          foundBones = true;
        }
      }
      // The phylactery is spent only once per use, even with several bones present, and is kept
      // when none are found.
      if (foundBones == false) {
        using.onMessage("There are no bones here!");
      } else {
        doRemoveOne();
      }
    }
  }

  public static class LandMine extends Item implements Item.Usable {

    public void onUsed(Player using) {
      Map map = using.getMap();
      MapPixelLocation location = using.getLocation();
      // Places a new land mine terrain on the user's tile, then spends one mine.
      Terrain terrain = TerrainFactory.doCreateTerrain(TerrainType.landMine);
      map.doAddEntity(terrain, location);
      doRemoveOne();
    }
  }

  public static class Potion extends Item implements Item.Usable {

    public void onUsed(Player using) {
      Map map = using.getMap();
      // The drink sound plays first; the effect itself is left to the player through onUsedItem.
      map.onSoundIssued(Sound.potionDrunk, using.getLocation());
      using.onUsedItem(this);
      doRemoveOne();
    }
  }

  /**
   * The potion subclasses add no behaviour and differ only by class.
   */
  public static class PotionOfHealing extends Potion {}

  public static class PotionOfPoison extends Potion {}

  public static class PotionOfAttribute extends Potion {}

  public static class RingOfPowerStorage extends Item {

    public void onSuppliedMagicPoints(int magicPointsSupplied) {
      // The chance of degrading grows with the points supplied, against a random draw between 1
      // and 15.
      if (Random.getInt(1, 15) <= magicPointsSupplied) {
        doDegrade();
      }
    }
  }
}
