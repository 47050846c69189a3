/*
 * Plays visual effects on a map view by building image-at-location cells and passing them, singly
 * or as a list, to the view with a display time in milliseconds. Many effects wrap their frames in
 * a temporary light source added at the origin and removed at the end, so those two calls must
 * stay paired. Positions step in whole tiles using the tileSize inherited from TileSize, while
 * beam and shot effects step a quarter tile along a line computed by MapPixelLocationUtil. Frames
 * appear in the order of the display calls.
 */
package selvinor.client;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import selvinor.Images;
import selvinor.Sound;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.damage.DamageStatus;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ImageUtil;
import selvinor.util.PointUtil;

public class Animations implements TileSize {
	
public static class RadWave{
	
	/**
	 * Draws a square ring around the caster for each tile of range, 100 ms per ring. Ring d has
	 * 8*d cells, so d=1 gives the 8 neighbours and d=2 gives 16. A range of 0 runs no rings and
	 * only adds and removes the light.
	 */
	public static void doShow(MapView mapView,MapPixelLocation casterLocation,MapTileDistance range) {
		
		mapView.onTemporaryLightSourceAdded(casterLocation);
		
		Image image = Images.getImage("radWave");
		List animationCells = new ArrayList();
		
		for (int distance = 1; distance <= range.distance; distance++) {
			
			// The one list is reused, so clearing it makes each frame show only the current ring
			// and not a filled square.
			animationCells.clear();
	
			// Top and bottom rows, corners included: 2*(2d+1) cells.
			for (int tileDiff = -distance ; tileDiff <= distance; tileDiff++) {
				animationCells.add(new AnimationCell(
					new MapPixelLocation(casterLocation.x +  (tileDiff * tileSize.width),casterLocation.y +  (-distance * tileSize.height)), image));
				animationCells.add(new AnimationCell(
					new MapPixelLocation(casterLocation.x +  (tileDiff * tileSize.width),casterLocation.y +  (distance * tileSize.height)), image));
			}
			
			// Left and right columns stop one short at each end, because the rows above already
			// placed the corners: 2*(2d-1) cells.
			for (int tileDiff = -distance+1 ; tileDiff <= distance-1; tileDiff++) {
				animationCells.add(new AnimationCell(
					new MapPixelLocation(casterLocation.x +  (-distance * tileSize.width),casterLocation.y +  (tileDiff * tileSize.height)), image));
				animationCells.add(new AnimationCell(
					new MapPixelLocation(casterLocation.x +  (distance * tileSize.width),casterLocation.y +  (tileDiff * tileSize.height)), image));
			}
			 
			mapView.doDisplayAnimationCells(animationCells,100);
		}
		
		mapView.onTemporaryLightSourceRemoved();	
	}
}
	
public static class DragonBreath{

	/**
	 * Builds the breath up along the path, keeping every cell once added. The path must be
	 * non-empty, because its first location is read for the light before any check.
	 */
	public static void doShow(MapView mapView,List locations,DamageForm breathType) {		
		
		mapView.onTemporaryLightSourceAdded((MapPixelLocation) locations.get(0));
		
		Image image;
				
		// Acid breath gets its own image; every other damage form uses the red one.
		if (breathType.equals(DamageForm.acid))
			image = Images.getImage("acidDragonBreath");
		else
			image = Images.getImage("redDragonBreath");

		List animationCells = new ArrayList();
		MapPixelLocation location,priorLocation = null;			
		// A jump of more than two tiles between consecutive locations starts a new stage. Before
		// adding the new cell, the cells so far are flashed for 30 ms, so the breath seems to
		// spread in bursts.
		MapPixelDistance maximumAnimationBreakDistance = new MapPixelDistance(2 * tileSize.width);
		
		for (int locationIndex = 0; locationIndex < locations.size() ; locationIndex++ ) {
			location = (MapPixelLocation) locations.get(locationIndex);
				
			if ((null != priorLocation) &&
				(false == MapPixelLocationUtil.isDistanceAtMost(priorLocation,location,maximumAnimationBreakDistance))) {
							
				// The list is not cleared here, so every stage redraws all earlier cells as well.
				mapView.doDisplayAnimationCells(animationCells,30);			
			}
			
			animationCells.add(new AnimationCell(new MapPixelLocation(location), image));
										
			priorLocation = location;
		}
		
		// The last frame holds all accumulated cells for 400 ms.
		mapView.doDisplayAnimationCells(animationCells,400);	
		
		mapView.onTemporaryLightSourceRemoved();							
	}
}

public static class Fireball{
	
	/**
	 * Covers the 3x3 block of tiles centred on the target in two 400 ms phases, first with
	 * fireball1 and then with fireball2.
	 */
	public static void doShow(MapView mapView,MapPixelLocation targetLocation) {
		
		mapView.onTemporaryLightSourceAdded(targetLocation);
		
			List animationCells = new ArrayList();
	
			Image image = Images.getImage("fireball1");
				
			for (int xOffset = -1; xOffset <= 1; xOffset++) {
				for (int yOffset = -1; yOffset <= 1; yOffset++) {
					animationCells.add(new AnimationCell(
						new MapPixelLocation(targetLocation.x + (xOffset * tileSize.width),targetLocation.y + (yOffset * tileSize.height)), image));
				}
			}
			 
			mapView.doDisplayAnimationCells(animationCells,400);
				
			image = Images.getImage("fireball2");
				
			for (int xOffset = -1; xOffset <= 1; xOffset++) {
				for (int yOffset = -1; yOffset <= 1; yOffset++) {
					// The list is not cleared, so the second display holds 18 cells: the nine
					// fireball1 cells first, then nine fireball2 cells on the same spots.
					animationCells.add(new AnimationCell(
						new MapPixelLocation(targetLocation.x + (xOffset * tileSize.width),targetLocation.y + (yOffset * tileSize.height)), image));
				}
			}
			 
			mapView.doDisplayAnimationCells(animationCells,400);
				
		mapView.onTemporaryLightSourceRemoved();	
	}
}

public static class Flash{
	
	/**
	 * Marks each tile offset within range of the centre whose spot is within the pixel radius and
	 * visible from the centre. All marks are shown together for 100 ms.
	 */
	public static void doShow(MapView mapView,Map map,MapPixelLocation location,MapTileDistance range) {
		
		mapView.onTemporaryLightSourceAdded(location);
		
		Image image = Images.getImage("flash");
		// A single spot object is moved through the grid, so each kept cell takes its own copy of
		// it.
		MapPixelLocation spot = new MapPixelLocation();
		// The radius is range times the tile width only, so the height plays no part in the
		// cut-off.
		MapPixelDistance distance = new MapPixelDistance(range.distance * tileSize.width);
	
		List animationCells = new ArrayList();

		for (int xOffset = -range.distance; xOffset <= range.distance; xOffset++) {
			for (int yOffset = -range.distance; yOffset <= range.distance; yOffset++) {					 
					
				spot.move(
					location.x + (xOffset * tileSize.width),
					location.y + (yOffset * tileSize.height));

				// The square scan is first narrowed to the radius, and then to spots the map
				// reports as visible from the centre.
				if (true == MapPixelLocationUtil.isDistanceAtMost(location,spot,distance)) {
											
					if (true == map.getCanSee(location,spot,tileSize.width,false,false,null,null)) {
						animationCells.add(new AnimationCell(new MapPixelLocation(spot), image));						
					}
				}
			}
		}
			 
		mapView.doDisplayAnimationCells(animationCells,100);
			
		mapView.onTemporaryLightSourceRemoved();										
	}
}
		
public static class Lightning {
	
	/**
	 * Moves a trail of at most five cells along the path at 50 ms a frame. The path must be
	 * non-empty, because its first element is read for the light.
	 */
	public static void doShow(MapView mView,List locations) {
		mView.onTemporaryLightSourceAdded((MapPixelLocation) locations.get(0));
			
		Point location;

		List masterAnimationCells = new ArrayList();

		Image image = Images.getImage("lightning");
		
		for (int index = 0; index < locations.size() ; index++) {
			// Each element is read as a Point and wrapped in a new MapPixelLocation.
			location = (Point) locations.get(index);
			masterAnimationCells.add(new AnimationCell(new MapPixelLocation(location), image));
		}

		List animationCells = new ArrayList();
		// With 3 locations the loop runs 8 frames, showing cells 0..0, 0..1, 0..2, 0..2, 0..2,
		// 1..2, 2..2, and finally none, because start 3 is greater than end 2. That last empty
		// frame clears the trail before the light goes.
		final int trailLength = 5;

		//Each cycle through the main loop displays more of the animation, in effect creating a 'motion' effect of the lightning.

		for (int frame = 0  ; frame < masterAnimationCells.size() + trailLength; frame ++) {

			animationCells.clear();

			int startCell = Math.max(0,frame - trailLength + 1);
			int endCell = Math.min(masterAnimationCells.size() - 1, frame);

			for (int cellIndex = startCell ; cellIndex <= endCell; cellIndex++) {
				animationCells.add(masterAnimationCells.get(cellIndex));
			}

			mView.doDisplayAnimationCells(animationCells,50);
		}
		mView.onTemporaryLightSourceRemoved();	
	}
}
	
public static class Laser {
	/*
	* - a beam-like laser effect drawn along the line from the source to the destination.
	* - animation location is in pixels, has no relation to tile.         
	*/
	
	public static void doShow(MapView mView,MapPixelLocation sourceLocation,MapPixelLocation destinationLocation) {
		
		mView.onTemporaryLightSourceAdded(sourceLocation);
		
		// Beam points are a quarter tile apart along the line, and the whole beam is drawn at once
		// for 400 ms.
		List beamLocations = MapPixelLocationUtil.getLineLocations(sourceLocation,destinationLocation,tileSize.width / 4,null, 0);										
		List animationCells = new ArrayList();
		MapPixelLocation location;
										
		for (int locationIndex = 0; locationIndex < beamLocations.size() ; locationIndex++) {
			
			location = (MapPixelLocation) beamLocations.get(locationIndex);
			animationCells.add(new AnimationCell(location, Images.getImage("laser")));
		}
											
		mView.doDisplayAnimationCells(animationCells,400);			
			
		mView.onTemporaryLightSourceRemoved();
	}
}

public static class Attack {

	/**
	 * Slides the attack type's image along the line from the attacker to the target, one point per
	 * 1 ms frame. It returns at once when the two locations are equal, before any line is
	 * computed.
	 */
	public static void doShow(MapView view,MapPixelLocation location,MapPixelLocation targetLocation,AttackType attackType) {
		
		if (location.equals(targetLocation))
			return;
		
		MapPixelLocation lineLocation;
		List lineLocations = MapPixelLocationUtil.getLineLocations(location,targetLocation,tileSize.width / 4,null, 0);
		
		for (int index = 0; index < lineLocations.size() ; index++) {
			
			lineLocation = (MapPixelLocation) lineLocations.get(index);
			view.doDisplayAnimationCell(new AnimationCell(lineLocation, Images.getImage(attackType.imageName)),1);
		}
	}
}

public static class Shot {

	/*
	* A *fast-moving* image that shows the shooting of an attack such as a bullet, laser, etc.
	*/
	
	public static void doShow(MapView view,MapPixelLocation shooterLocation,MapPixelLocation targetLocation,Type shotType) {
		
		if (shooterLocation.equals(targetLocation))
			return;
		
		Point lineLocation;
		List lineLocations = MapPixelLocationUtil.getLineLocations(shooterLocation,targetLocation,tileSize.width / 4,null, 0);

		view.getMap().onSoundIssued(shotType.sound,shooterLocation);
			 
		for (int index = 0; index < lineLocations.size() ; index++) {
			
			lineLocation = (Point) lineLocations.get(index);
			view.doDisplayAnimationCell(new AnimationCell(new MapPixelLocation(lineLocation), shotType.image),10);
		}
	}
	
	public static class Type{
		
		/**
		 * Each Type loads its image once, through ImageUtil, when it is constructed. The static
		 * instances below are therefore all loaded when Type is first initialised.
		 */
		public Type(String imageName,Sound sound) {
			this.sound = sound;
			image = ImageUtil.doLoadImage(imageName);
		}		
	
		public Image image;
		public Sound sound;
		
		public static Type meleeAttack = new Type("meleeAttack",Sound.meleeAttack);
		public static Type oldProjectile = new Type("oldProjectile",Sound.oldProjectile);
		public static Type bullet = new Type("bullet",Sound.bullet);
		public static Type laserCell = new Type("laser",Sound.laserCell);
		public static Type web = new Type("terrain/web",Sound.web);
		public static Type fireball = new Type("fireball",Sound.fireballWhoosh);
		public static Type electricity = new Type("electricity",Sound.electricity);		
		public static Type deathRay = new Type("deathRay",Sound.deathRay);
		public static Type vortexBeam = new Type("vortexBeam",Sound.vortexBeam);
		public static Type boulder = new Type("terrain/boulder",Sound.grunt);		
	}
}

public static class MarkLocations {
	
	/**
	 * Shows a mark on every location at once for one second, with a sound. An empty list returns
	 * before the sound plays.
	 */
	public static void doShow(MapView mView,List locations) {
		
		if (locations.isEmpty())
			return;
				
		MapPixelLocation location;
		List animationCells = new ArrayList();
		
		Image image = Images.getImage("mark");
		
		for (int index = 0; index < locations.size() ; index++) {
			
			location = (MapPixelLocation) locations.get(index);
			animationCells.add(new AnimationCell(location, image));			
		}
		
		selvinor.Sound.markLocation.doPlay();
		mView.doDisplayAnimationCells(animationCells,1000);
	}
}
		
public static class Healing {
	
	/**
	 * Shows the heal amount as text at the location, then the healing image under a temporary
	 * light.
	 */
	public static void doShow(MapView mView,MapPixelLocation location,int healAmount) {
		
		mView.onTemporaryLightSourceAdded(location);
		
		mView.doDisplayMessage(Integer.toString(healAmount),location);

		// Display time grows by 60 ms per point: healing 5 shows the image for 300 ms, and healing
		// 0 gives 0 ms.
		int animationTimeMS = healAmount * 60;
		mView.doDisplayAnimationCell(new AnimationCell(location, Images.getImage("healing")),animationTimeMS);
		mView.onTemporaryLightSourceRemoved();
	}
}

public static class Damage {
	
	/**
	 * The number appears only for positive damage. The hit image, chosen by the damage status, is
	 * shown for 300 ms in every case.
	 */
	public static void doShow(MapView view,MapPixelLocation location,int damage,DamageStatus status) {
		
		if (damage > 0)
			view.doDisplayMessage(Integer.toString(damage),location,200);
		
		view.doDisplayAnimationCell(new AnimationCell(location, Images.getImage(status.getHitImageName())),300);
	}
}

public static class NoDamage {
	
	/**
	 * Shows the no-damage image at the location for 300 ms.
	 */
	public static void doShow(MapView view,MapPixelLocation location) {
		
		view.doDisplayAnimationCell(new AnimationCell(location, Images.getImage("noDamage")),300);
	}
}

	public static class PowerCircle {

		public static void doShow(MapView mView, MapPixelLocation location) {
			
			doShow(mView,location,0);
		}
		
		/**
		 * Plays frames powerUsed1 to powerUsed5. A delay of 0 means the 150 ms default, which the
		 * one-argument overload relies on by passing 0.
		 */
		public static void doShow(MapView mView,MapPixelLocation location,int frameDelayMS) {
			
			if (0 == frameDelayMS)
				frameDelayMS = 150;
			
			for (int image = 1; image <= 5; image++) {
				mView.doDisplayAnimationCell(new AnimationCell(location, Images.getImage("powerUsed" + image)),frameDelayMS);
			}
		}	
	}
	
	public static class QuickenSelf {
		
		public static void doShow(MapView view,MapPixelLocation location) {
			
			// Runs the power circle four times at 20 ms per frame, 20 frames in all, which is much
			// faster than the default speed.
			int timesToDraw = 4;
			
			for (int index = 0 ; index < timesToDraw; index ++)
				PowerCircle.doShow(view,location,20);						
		}
	}
	
	public static class Teleport {

		public static void doShow(MapView view,MapPixelLocation location,boolean teleportOut) {
			for (int image = 1; image <= 5; image++) {
					
				// Teleporting out plays frames 1 to 5. Teleporting in plays them reversed, since 6
				// - image gives 5, 4, 3, 2, 1.
				if (teleportOut == true)
					view.doDisplayAnimationCell(new AnimationCell(location, Images.getImage("teleport" + image)),200);
				else
					view.doDisplayAnimationCell(new AnimationCell(location, Images.getImage("teleport" + (6 - image))),200);
			}
		}	
	}
	
	public static class RetributiveShieldProjection {
		
		public static void doShow(MapView view,MapPixelLocation location) {
			
			// Five frames at 200 ms each, 1 s in total.
			for (int image = 1; image <= 5; image++) {
				view.doDisplayAnimationCell(new AnimationCell(location, Images.getImage("retributiveShieldProjection" + image)),200);
			}			
		}	
	}
	
	public static class LivingDeadRepel {
		
		public static void doShow(MapView view, MapPixelLocation location) {
			
			// A single frame held for 700 ms.
			view.doDisplayAnimationCell(new AnimationCell(location, Images.getImage("repelled")),700);
		}
	}
	
	public static class CureDisease {
		
		public static void doShow(MapView view, MapPixelLocation location) {
				
			for (int image = 1; image <= 9; image++) {
				
				int actualImage;
				
				// Frames rise and then fall: images 1 to 5 map to themselves, and 10 - image turns
				// 6 to 9 into 4, 3, 2, 1, so frame 5 plays only once.
				if (image <= 5)
					actualImage = image;
				else
					actualImage = 10 - image;
					
					view.doDisplayAnimationCell(new AnimationCell(location, Images.getImage("cureDisease" + actualImage)),200);
			}
		}	
	}
	
	public static class CurePoison {
		
		public static void doShow(MapView view,MapPixelLocation location) {
			
			for (int image = 1; image <= 5; image++) {
				// Frames curePoison1 to curePoison5 play in order at 200 ms each.
				view.doDisplayAnimationCell(new AnimationCell(location, Images.getImage("curePoison" + image)),200);
			}
		}	
	}
	
	public static class Disintegration {
		
		public static void doShow(MapView view,MapPixelLocation location) {
			
			for (int image = 1; image <= 3; image++) {
				// Three frames at 200 ms each.
				view.doDisplayAnimationCell(new AnimationCell(location, Images.getImage("disintegration" + image)),200);
			}
		}	
	}				
	
	public static class Poof {
		
		public static void doShow(MapView view,MapPixelLocation location,Dimension size) {
			Image image;
			
			int width = size.width, height = size.height;
			
			// Picks the image by size compared with one tile. Both sides must exceed the tile to
			// get poofBig, and both must exceed one and a half tiles (integer (w*3)/2) to get
			// poofHuge. A size larger in only one dimension gets the plain poof.
			if ((width > tileSize.width) && (height > tileSize.height)) {
				if ((width > (tileSize.width * 3)/2) && (height > (tileSize.height * 3)/2))
					image = Images.getImage("poofHuge");
				else
					image = Images.getImage("poofBig");
			} else {
				image = Images.getImage("poof");
			}
					
			// Whichever image is chosen is held for 500 ms.
			view.doDisplayAnimationCell(new AnimationCell(location, image),500);
		}
	}
}
