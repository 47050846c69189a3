/*
 * Plays named WAV files from the sounds folder, with one shared Sound instance per effect held in
 * static fields. Each Sound keeps its own pool of loaded clips. doPlay takes the first idle clip,
 * or loads and opens a new one when every pooled clip is busy, then scales its volume by distance
 * and starts it. A line listener on each clip marks it idle and rewinds it when it stops, and that
 * is what lets a later doPlay reuse it. Range is counted in tiles and turned into pixels with the
 * tile width, and each Sound also records whether it activates monsters.
 */
package selvinor.client;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import selvinor.tiles.TileSize;

public class Sound implements TileSize{

	/**
	 * Each shorter constructor fills in defaults for the four-argument one: a range of
	 * defaultRange tiles and activatesMonsters set to true.
	 */
	private Sound(String fileName) {
		this(fileName, defaultRange);
	}
	
	private Sound(String fileName, int range) {
		this(fileName, range, true);
	}

	private Sound(String fileName, boolean activatesMonsters) {
		this(fileName, defaultRange, activatesMonsters);
	}

	private Sound(String fileName, int range, boolean activatesMonsters) {
		this.fileName = fileName;
		this.range = range;
		this.activatesMonsters = activatesMonsters;
	}

	/**
	 * Plays at full volume, since a distance of zero leaves the volume factor at 1.
	 */
	public void doPlay() { doPlay(0); }

	/**
	 * The distance is in pixels, matching the range times tile width used for the volume below.
	 */
	public void doPlay(int distance) {
		Clip clip = null;
		// Reuse a loaded copy of this clip that isn't currently playing.
		for(int i = 0; i < clips.size(); i++) {
			ClipWrapper test = (ClipWrapper)clips.get(i);
			if(!test.playing) {
				clip = test.clip;
				test.playing = true;
				break;
			}				
		}
		// Every pooled clip is busy or the pool is empty, so another clip is created. On a load or
		// open failure the stack trace is printed, nothing plays and no wrapper is added, so the
		// next call tries to load again.
		if(clip == null) {
			// We need to load a new instance of this clip.
			File file = new File("sounds/" + fileName + ".wav");
			AudioInputStream audioStream;
			try {
				audioStream = AudioSystem.getAudioInputStream(file);				
			}
			catch(UnsupportedAudioFileException exception) {
				exception.printStackTrace();
				return;
			}
			catch(IOException exception) {
				exception.printStackTrace();
				return;
			}
			
			DataLine.Info info = null;
			AudioFormat format = audioStream.getFormat();
			info = new DataLine.Info(Clip.class, format);
			try {
				clip = (Clip)AudioSystem.getLine(info);
				clip.open(audioStream);
			}
			catch(LineUnavailableException exception) {
				exception.printStackTrace();
				return;
			}
			catch(IOException exception) {
				exception.printStackTrace();
				return;
			}
			finally {
				// The open clip holds the sound's data, so the stream is done with either way.
				try {
					audioStream.close();
				}
				catch(IOException exception) {
					exception.printStackTrace();
				}
			}
			final ClipWrapper wrapper = new ClipWrapper(clip);
			// Marked busy like a reused clip, so a second call while this one plays loads another.
			wrapper.playing = true;
			// On STOP the wrapper is freed and rewound to frame zero, so the next reuse starts the
			// sound from its beginning instead of from the end where it stopped.
			clip.addLineListener(new LineListener() {
		        public void update(LineEvent event) {
		            if(event.getType().equals(LineEvent.Type.STOP)) {
		            	wrapper.playing = false;
		            	wrapper.clip.stop();
		            	wrapper.clip.setFramePosition(0);
		            }
		        }
			});
			clips.add(wrapper);
		}
		
		// Only a VOLUME control is adjusted; a clip without one plays at whatever level it already
		// has.
		Control[] controls = clip.getControls();
		for(int i = 0; i < controls.length; i++) {
			Control control = controls[i];
			if(control.getType().equals(FloatControl.Type.VOLUME)) {
				FloatControl volumeControl = (FloatControl)control;									
				float min = volumeControl.getMinimum();
				float max = volumeControl.getMaximum();
				// Scales linearly from the maximum at distance 0 to the minimum at
				// range*tileSize.width pixels; for example, a distance of half that span sets the
				// midpoint of min and max. The value stays within the control's bounds only while
				// distance lies in that span.
				volumeControl.setValue(min + (1.0f - (float)distance/(range*tileSize.width))*(max - min));
			}
		}						
		
		clip.start();
	}

	/**
	 * Pairs a clip with a busy flag; the flag is set when the clip is handed out and cleared only
	 * by the STOP listener.
	 */
	private class ClipWrapper{
		public ClipWrapper(Clip clip) { this.clip = clip; }
		public boolean playing = false;
		public Clip clip;		
	}
	
	public boolean getActivatesMonsters() { return activatesMonsters; }
	private boolean activatesMonsters;
	
	public int getRange() { return range; }
	private String fileName;
	private int range;
	/**
	 * Pool of ClipWrapper objects for this sound; it grows by one whenever doPlay finds every
	 * entry busy, and nothing here removes entries.
	 */
	private List clips = new ArrayList();
	private static final int defaultRange = 10;
		
	/**
	 * One instance per effect; a lone int argument sets the range in tiles and a lone false turns
	 * off monster activation. fire and torchLit name the same object, as do itemBought and
	 * itemRemoved, so each pair shares one clip pool.
	 */
	public static Sound
		damage = new Sound("damage"),
		meleeAttack = new Sound("meleeAttack"),
		oldProjectile = new Sound("oldProjectile"),
		bullet = new Sound("bullet", 25),
		laserCell = new Sound("laserCell"),
		web = new Sound("web"),
		fireballWhoosh = new Sound("fireballWhoosh", 20),
		electricity = new Sound("electricity"),
		deathRay = new Sound("deathRay"),
		vortexBeam = new Sound("vortexBeam", 20),
		grunt = new Sound("grunt"),
		curePoison = new Sound("curePoison"),
		cureDisease = new Sound("cureDisease"),
		miss = new Sound("miss"),
		disintegration = new Sound("disintegration"),
		fireballBlast = new Sound("fireballBlast", 30),
		heal = new Sound("heal"),
		laser = new Sound("laser"),
		lightning = new Sound("lightning", 20),
		livingDeadRepel = new Sound("livingDeadRepelled"),
		markLocations = new Sound("markLocations"),
		flash = new Sound("flash"),
		powerCircle = new Sound("powerCircle"),
		radWave = new Sound("radWave", 25),
		teleportIn = new Sound("teleportIn"),
		teleportOut = new Sound("teleportOut"),
		dragonBreathed = new Sound("dragonBreathed", 25),
		wallsClosing = new Sound("wallsClosing", 20, false),
		wallsOpening = new Sound("wallsOpening", false),
		waterAppears = new Sound("waterAppears", false),
		waterDisappears = new Sound("waterDisappears", false),
		doorAppears = new Sound("doorAppears"),
		deathFog = new Sound("deathFog"),
		vengefulSymbol = new Sound("vengefulSymbol"),
		landMinePlaced = new Sound("landMinePlaced"),
		trollBackToLife = new Sound("trollBackToLife"),
		machineBreaks = new Sound("machineBreaks"),
		monsterGenerated = new Sound("monsterGenerated", false),
		exitAppears = new Sound("exitAppears"),
		playerDead = new Sound("playerDead"),
		atMap = new Sound("mapLoaded", false),
		loadingLevel = new Sound("loadingLevel", false),
		levelLost = new Sound("levelLost"),
		itemAdded = new Sound("itemAdded", false),
		itemRemoved = new Sound("itemRemoved", false),
		itemDamaged = new Sound("itemDamaged"),
		itemRepaired = new Sound("itemRepaired"),
		movement = new Sound("movement", 6),
		trapSprung = new Sound("trapSprung", 15),
		trapDetected = new Sound("trapDetected", false),
		torchLit = new Sound("torchLit"),
		fire = torchLit,
		torchGoesOut = new Sound("torchGoesOut", false),
		itemLost = new Sound("itemLost", false),
		superVision = new Sound("superVision", false),
		gremlin = new Sound("gremlin", false),
		ghost = new Sound("ghost", false),
		killerCorpse = new Sound("killerCorpse", false),
		guardianSword = new Sound("guardianSword", false),
		slime = new Sound("slime", false),
		blob = new Sound("blob", false),
		sentryborg = new Sound("sentryborg", false),
		cetharg = new Sound("cetharg", false),
		mercenary = new Sound("mercenary", false),
		deathbot = new Sound("deathbot", false),
		mutivider = new Sound("mutivider", false),
		scumShamble = new Sound("scumShamble", false),
		ogre = new Sound("ogre", false),
		bat = new Sound("bat", false),
		slimeChucker = new Sound("slimeChucker", false),
		floatingSpheroid = new Sound("floatingSpheroid", false),
		confused = new Sound("confused", false),
		title = new Sound("title", false),
		alarm = new Sound("alarm", 20),
		gameFinished = new Sound("gameFinished"),
		bionicStrength = new Sound("bionicStrength", false),
		senseCreatures = new Sound("senseCreatures", false),
		medicalRobot = new Sound("medicalRobot", false),
		doorOpens = new Sound("doorOpens"),
		doorCloses = new Sound("doorCloses"),
		poof = new Sound("poof"),
		playerSaid = new Sound("playerSaid"),
		ferrousGolem = new Sound("ferrousGolem", false),
		chestOpens = new Sound("chestOpens"),
		itemBought = itemRemoved,
		itemSold = new Sound("itemSold"),
		itemDonated = new Sound("itemDonated"),
		inWeb = new Sound("inWeb"),
		leap = new Sound("leap"),
		potionDrunk = new Sound("potionDrunk"),
		retributiveShieldProjection = new Sound("retributiveShieldProjection");
}
