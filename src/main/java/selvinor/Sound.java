/*
 * Defines the game's sound effects as static instances, each holding a .wav name on the class
 * path, a hearing range in map pixels and a flag telling whether monsters react. Callers play one
 * through doPlay, which takes an idle Clip from that instance's own pool or loads and opens a new
 * one, then sets gain and pan from the listener's distance and sideways offset. A line listener
 * rewinds each clip when it stops and marks it idle, so doPlay and the listener share that playing
 * flag. Instances with a null name play nothing but still report a range and a flag.
 */
package selvinor;

import java.applet.AudioClip;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

import selvinor.map.MapPixelDistance;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;

/**A class to store a Sound. The Sound is played through the doPlay
 * methods.
 */
public final class Sound implements TileSize
{
    /**
     * Base name of the .wav under sounds/; it is null for the alert sounds, which makes doPlay
     * return at once.
     */
    private String fileName;
    /**Tells whether a monster can hear the sound*/
    private boolean activatesMonsters;
        
    /**Range to which Sound can be heard*/
    private MapPixelDistance range;        

    /**
     * Pool of ClipWrapper objects for this instance only; it grows by one clip whenever every
     * pooled clip is busy and nothing is ever removed, so its size is the most plays of this sound
     * heard at once.
     */
    private List clips = new ArrayList();

    /**
     * Used by the shorter constructors. It must stay declared above the static sounds, because
     * static initializers run in text order and a constructor reading it while still null would
     * fail at range.distance.
     */
    private static final MapTileDistance defaultTileRange =
        new MapTileDistance(15);
    
    
    
    /* static sounds */
    public static Sound damage = new Sound("damage");
    /**
     * Sounds given false here are heard by the player without activating monsters; those with no
     * flag default to activating them, and those with no distance get the 15-tile range.
     */
    public static Sound meleeAttack = new Sound("meleeAttack", false);
    /**
     * The sound above has the flag false while this one, with no file, has it true, so between
     * them one can be heard and the other activates monsters; it keeps the 15-tile default unless
     * the static block gives it another range.
     */
    public static Sound meleeAttackAlert = new Sound(null);
    public static Sound oldProjectile = new Sound("oldProjectile", false);
    public static Sound oldProjectileAlert = new Sound(null);
    /**
     * 25 tiles; the matching alert below receives this same range object in the static block.
     */
    public static Sound bullet = new Sound("bullet", new MapTileDistance(25), false);
    public static Sound bulletAlert = new Sound(null);
    public static Sound laserCell = new Sound("laserCell", false);
    public static Sound laserCellAlert = new Sound(null);
    public static Sound web = new Sound("web", false);
    public static Sound webAlert = new Sound(null);
    public static Sound fireballWhoosh =
        new Sound("fireballWhoosh", new MapTileDistance(20), false);
    public static Sound fireballWhooshAlert = new Sound(null);
    public static Sound electricity = new Sound("electricity", false);
    public static Sound electricityAlert = new Sound(null);
    public static Sound deathRay = new Sound("deathRay", false);
    public static Sound deathRayAlert = new Sound(null);
    public static Sound vortexBeam =
        new Sound("vortexBeam", new MapTileDistance(20), false);
    public static Sound vortexBeamAlert = new Sound(null);
    public static Sound grunt = new Sound("grunt");
    public static Sound gruntAlert = new Sound(null);
    public static Sound curePoison = new Sound("curePoison");
    public static Sound cureDisease = new Sound("cureDisease");
    public static Sound miss = new Sound("miss");    
    public static Sound disintegration = new Sound("disintegration");
    public static Sound fireballBlast = new Sound("fireballBlast", new MapTileDistance(30));
    public static Sound heal = new Sound("heal");
    public static Sound laser = new Sound("laser");
    public static Sound lightning = new Sound("lightning", new MapTileDistance(20));
    public static Sound livingDeadRepel = new Sound("livingDeadRepelled");
    public static Sound markLocation = new Sound("markLocations");
    public static Sound flash = new Sound("flash");
    public static Sound powerCircle = new Sound("powerCircle");
    /**
     * Plays the powerCircle file but is a separate instance, so it has its own clip pool and does
     * not activate monsters, unlike powerCircle.
     */
    public static Sound radiation = new Sound("powerCircle", false);
    public static Sound radWave = new Sound("radWave", new MapTileDistance(25));
    public static Sound teleportIn = new Sound("teleportIn");
    public static Sound teleportOut = new Sound("teleportOut");
    public static Sound vacuumHole = new Sound("vacuumHole", new
            MapTileDistance(25), false);
    public static Sound dragonBreathed =
        new Sound("dragonBreathed", new MapTileDistance(25));
    public static Sound wallsClosing =
        new Sound("wallsClosing", new MapTileDistance(20), false);
    public static Sound wallsOpening = new Sound("wallsOpening", false);
    public static Sound wallsShut = new Sound("wallsShut", false);
    public static Sound waterAppears = new Sound("waterAppears", false);
    public static Sound waterDisappears = new Sound("waterDisappears", false);
    public static Sound doorAppears = new Sound("doorAppears");
    public static Sound deathFog = new Sound("deathFog");
    public static Sound vengefulSymbol = new Sound("vengefulSymbol");
    public static Sound landMinePlaced = new Sound("landMinePlaced");
    public static Sound trollBackToLife = new Sound("trollBackToLife");
    public static Sound machineBreaks = new Sound("machineBreaks");
    public static Sound monsterGenerated = new Sound("monsterGenerated", false);
    public static Sound exitAppears = new Sound("exitAppears"); 
    public static Sound playerDead = new Sound("playerDead");
    public static Sound atMap = new Sound("mapLoaded", false);
    public static Sound loadingLevel = new Sound("loadingLevel", false);
    public static Sound attributeLost = new Sound("attributeLost");
    public static Sound attributeGained = new Sound("attributeGained");
    public static Sound levelLost = new Sound("levelLost");
    public static Sound itemAdded = new Sound("itemAdded", false);
    public static Sound itemRemoved = new Sound("itemRemoved", false);
    public static Sound itemDamaged = new Sound("itemDamaged");
    public static Sound itemRepaired = new Sound("itemRepaired");
    public static Sound itemEquipped = new Sound("itemEquipped");
    public static Sound itemUnequipped = new Sound("itemUnequipped");
    public static Sound itemIdentified = new Sound("itemIdentified");
    public static Sound handsConfigSet = new Sound("handsConfigSet");
    public static Sound movement = new Sound("movement", new MapTileDistance(10));
    public static Sound trapSprung = new Sound("trapSprung", new MapTileDistance(20));
    public static Sound trapDetected = new Sound("trapDetected", false);
    public static Sound torchLit = new Sound("torchLit");
    /**
     * An alias, not a new instance: fire and torchLit are one object with one clip pool, so plays
     * of either reuse the same clips.
     */
    public static Sound fire = torchLit;
    public static Sound torchGoesOut = new Sound("torchGoesOut", false);
    public static Sound itemLost = new Sound("itemLost", false);
    public static Sound superVision = new Sound("superVision", false);
    public static Sound gremlin = new Sound("gremlin", false);
    public static Sound ghost = new Sound("ghost", false);
    public static Sound killerCorpse = new Sound("killerCorpse", false);
    public static Sound guardianSword = new Sound("guardianSword", false);
    public static Sound mirroredArmor = new Sound("mirroredArmor", false);
    public static Sound slime = new Sound("slime", false);
    public static Sound blob = new Sound("blob", false);
    public static Sound sentryborg = new Sound("sentryborg", false);
    public static Sound cetharg = new Sound("cetharg", false);
    public static Sound mercenary = new Sound("mercenary", false);
    public static Sound deathbot = new Sound("deathbot", false);
    public static Sound mutivider = new Sound("mutivider", false);
    public static Sound scumShamble = new Sound("scumShamble", false);
    public static Sound atoman = new Sound("atoman", false);
    public static Sound orc = new Sound("orc", false);
    public static Sound ogre = new Sound("ogre", false);
    public static Sound cyclops = new Sound("cyclops", false);
    public static Sound redDragon = new Sound("redDragon", false);
    public static Sound acidDragon = new Sound("acidDragon", false);
    public static Sound warpDemon = new Sound("warpDemon", false);
    public static Sound earthElemental =
        new Sound("earthElemental", new MapTileDistance(20), false);
    public static Sound giantWorm =
        new Sound("giantWorm", new MapTileDistance(20), false);
    public static Sound bat = new Sound("bat", false);
    public static Sound slimeChucker = new Sound("slimeChucker", false);
    public static Sound cannibal = new Sound("cannibal", false);
    public static Sound gulp = new Sound("gulp", false);
    public static Sound floatingSpheroid = new Sound("floatingSpheroid", false);
    public static Sound robotGenerator = new Sound("robotGenerator", false);
    public static Sound livingDeadWizard = new Sound("livingDeadWizard", false);
    public static Sound livingDeadWizard2 = new Sound("livingDeadWizard2", false);
    public static Sound confused = new Sound("confused", false);
    public static Sound title = new Sound("title", false);
    public static Sound alarm = new Sound("alarm", new MapTileDistance(20));
    public static Sound gameFinished = new Sound("gameFinished");
    public static Sound bionicStrength = new Sound("bionicStrength", false);
    public static Sound senseCreatures = new Sound("senseCreatures", false);
    public static Sound medicalRobot = new Sound("medicalRobot", false);
    public static Sound doorOpens = new Sound("doorOpens");
    public static Sound doorCloses = new Sound("doorCloses");
    public static Sound poof = new Sound("poof");
    public static Sound playerSaid = new Sound("playerSaid");
    public static Sound ferrousGolem = new Sound("ferrousGolem", false);
    public static Sound chestOpens = new Sound("chestOpens");
    /**
     * Also an alias, of itemRemoved, sharing its clips and its false monster flag.
     */
    public static Sound itemBought = itemRemoved;
    public static Sound itemSold = new Sound("itemSold");
    public static Sound itemDonated = new Sound("itemDonated");
    public static Sound inWeb = new Sound("inWeb");
    public static Sound leap = new Sound("leap");
    
    /**Played when a potion is drunk.
     */
    public static Sound potionDrunk = new Sound("potionDrunk");
    
    /**Played when a Phylactery of Resurrection is activated.
     */
    public static Sound phylacteryOfResurrection =
        new Sound("phylacteryOfResurrection");

    /**Played when a RetributiveShield is projected.
     */
    public static Sound retributiveShieldProjection =
        new Sound("retributiveShieldProjection");        
    
    /**Played when monsters are activated.
     */
    public static Sound monsterActivation = new Sound("monsterActivation");

    
    /**
     * Runs after every static field above, so bullet, fireballWhoosh and vortexBeam already hold
     * their pixel ranges; each matching alert gets the same range object, while all other alerts
     * keep the 15-tile default.
     */
    static
    {
        bulletAlert.range = bullet.range;
        fireballWhooshAlert.range = fireballWhoosh.range;
        vortexBeamAlert.range = vortexBeam.range;
    }
    
    
    /**Creates a new instance of Sound with just a file name.
     * @param fileName The name of a .wav file in sounds/ on the class path
     */
    private Sound(String fileName)
    {
        // Default 15-tile range; the two-argument constructor then sets the monster flag to true.
        this(fileName, defaultTileRange);
    }
    
    /**Creates a new instance of Sound with a file name and range.
     * @param fileName The file name, as in the constructor with only a file
     * name
     * @param range The range to which to sound can be heard 
     */
    private Sound(String fileName, MapTileDistance range)
    {
        // With no explicit flag the sound activates monsters.
        this(fileName, range, true);
    }
    
    /**Creates a new instance of Sound with a file name and whether the sound
     * activates monsters.
     */
    private Sound(String fileName, boolean activatesMonsters)
    {
        // Keeps the 15-tile default range but takes the given flag.
        this(fileName, defaultTileRange, activatesMonsters);
    }
    
    
    /**Creates a new instance of Sound
     */
    private Sound(String fileName, MapTileDistance range,
        boolean activatesMonsters)
    {         
        // Every constructor ends here; a null name is stored as is and only checked when playing.
        this.fileName = fileName;
        
        // Converts tiles to pixels by the tile width from TileSize, so the default range becomes
        // 15 times that width; doPlay compares it against pixel distances.
        this.range = new MapPixelDistance(range.distance * tileSize.width);
        this.activatesMonsters = activatesMonsters;
    }
    
    private class SoundClip
    {
        public long timeLastPlayed = 0;
        public AudioClip audioClip;
        
        public SoundClip(AudioClip audioClip)
        {
            this.audioClip = audioClip;
        }        
    }

    /**Plays the sound without adjusting its volume or stereo balance. This is
     * a convenience method that calls the canonical method with null for the
     * distance and {@link #noXDelta} for the xDelta parameter.
     * 
     */
    public void doPlay()
    {
        // With no distance the gain is reset to 0 dB, and noXDelta recentres the pan.
        this.doPlay(null, noXDelta);
    }
    
    /**Plays the Sound.
     */
    public void doPlay(MapPixelDistance distance, int xDelta)
    {                      
        // Alert sounds stop here, before any clip is looked up or loaded.
        if (fileName == null)
        {
            return;
        }
        
        Clip clip = null;
        
        int numClips = clips.size();
        
        // reuse a loaded clip that isn't currently playing
        for (int i = 0; i < numClips; i++)
        {
            // Takes the first idle clip; the listener rewound it to frame 0 when it stopped, so it
            // plays from the start.
            ClipWrapper test = (ClipWrapper)clips.get(i);
            
            if (!test.playing)
            {
                clip = test.clip;
                
                // Marked busy before it starts, so a call made before its STOP event arrives
                // cannot take the same clip.
                test.playing = true;
                
                break;
            }
        }
        
        // No idle clip, which includes an empty pool on the first play: a fresh clip is loaded,
        // and this is the only place the pool grows.
        if (clip == null)
        {
            // Looked up through the system class loader, so the file must sit at sounds/<name>.wav
            // on the class path.
            URL url = ClassLoader.getSystemClassLoader().getResource
            ("sounds/" + this.fileName + ".wav");
            AudioInputStream stream;
            
            try
            {
                // Any exception while opening the stream is printed and this play is skipped,
                // leaving the pool unchanged.
                stream = AudioSystem.getAudioInputStream(url);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                
                return;
            }

            DataLine.Info info = null;

            AudioFormat format = stream.getFormat();
            
            // Describes a Clip line able to play this stream's format, which the audio system is
            // then asked for.
            info = new DataLine.Info(Clip.class, format);

            try
            {
                // If no such line is available or the data cannot be read, the play is skipped and
                // nothing joins the pool.
                clip = (Clip)AudioSystem.getLine(info);
                clip.open(stream);         
            }
            catch (LineUnavailableException e)
            {
                e.printStackTrace();
                
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                
                return;
            }
            finally
            {
                // The open clip holds the sound's data, so the stream is done with either way.
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            // Only a successfully opened clip is wrapped; it starts busy because it is about to be
            // played.
            final ClipWrapper wrapper = new ClipWrapper(clip);
            
            wrapper.playing = true;
            
            // This listener is the only code that sets playing back to false: on a STOP event it
            // rewinds the clip, so the next reuse starts at frame 0.
            clip.addLineListener(
                new LineListener()
                {
                    public void update(LineEvent event)
                    {                                               
                        if (event.getType().equals(LineEvent.Type.STOP))
                        {
                            wrapper.clip.stop();
                            wrapper.clip.setFramePosition(0);
                            wrapper.playing = false;
                        }
                    }
                }
            );
            
            // Added only after the listener is attached, so every pooled clip can become idle
            // again.
            clips.add(wrapper);
        }
        
        // Stays 0 when no distance is given.
        float gain = 0;
        
        if (distance != null)
        {            
            FloatControl gainControl = (FloatControl)
                clip.getControl(FloatControl.Type.MASTER_GAIN);
            
            // Full volume within a third of the range, then falling linearly: with a range of 480
            // pixels, a distance of 160 gives 1.5 - 0.5 = 1.0 and 320 gives 0.5. The product with
            // 1.5f is taken first, so the division is not integer division.
            gain = 1.5f - 1.5f * distance.distance / range.distance;
            
            // Never below 0.1, so a sound at about 93% of its range or farther still plays, at -20
            // dB, instead of falling silent.
            gain = Math.max(gain, 0.1f);
            
            // Capped at 1 so a near sound is never raised above 0 dB.
            gain = Math.min(gain, 1f);
            
            // Amplitude ratio to decibels, 20 * log10(gain): 1 gives 0 dB, 0.5 about -6.02 dB and
            // 0.1 gives -20 dB.
            double dB = (Math.log(gain) / Math.log(10.0) * 20.0);         
            
            gainControl.setValue((float)dB);                                    
        }
        // A reused clip may still hold the gain of a distant play, so it is put back to 0 dB.
        else if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN))
        {
            ((FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN)).setValue(0f);
        }
        
        // A pan offset needs a non-null distance as well, since that distance is the divisor
        // below.
        if (xDelta != noXDelta)
        {
            FloatControl panControl = (FloatControl)
                clip.getControl(FloatControl.Type.PAN);
            
            // xDelta over distance is the sideways share, scaled by half of (1 - gain), so near
            // sounds with gain 1 stay centred and farther ones lean more. Example: distance 320 in
            // a 480 range gives gain 0.5, and xDelta 160 gives 0.5 * 0.5 / 2 = 0.125. With gain at
            // least 0.1 the factor is at most 0.45.
            panControl.setValue((((float)xDelta) / distance.distance) *
                (1f - gain) / 2);
        }    
        // Likewise a reused clip is centred again when no pan is asked for.
        else if (clip.isControlSupported(FloatControl.Type.PAN))
        {
            ((FloatControl)clip.getControl(FloatControl.Type.PAN)).setValue(0f);
        }
        
        // Returns without waiting for playback; the clip stays marked busy until its STOP event
        // reaches the listener.
        clip.start();
    }
    
    /**Returns whether the sound activates monsters.
     * @return whether the sound activates monsters
     */
    public boolean getActivatesMonsters()
    {
        return this.activatesMonsters;
    }
    
    /**Returns the range of the sound
     * 
     * @return the range of the sound. This is the distance at which the player
     * will be able to hear the sound.
     */
    public MapPixelDistance getRange()
    {
        // In pixels, not tiles; for the three alerts set in the static block it is the very object
        // held by the matching sound.
        return this.range;
    }    
    
    
    private class ClipWrapper
    {
        /**
         * Set true by doPlay when the clip is taken and false by the STOP listener; doPlay reuses
         * only wrappers where it is false.
         */
        public boolean playing = false;
        
        public Clip clip;
        
        public ClipWrapper(Clip clip)
        {
            this.clip = clip;
        }
    }            

    /**
     * Sentinel meaning no pan; as a constant it is inlined, so doPlay() can use it though declared
     * last. An offset equal to Integer.MAX_VALUE would be read as no pan.
     */
    public static final int noXDelta = Integer.MAX_VALUE;    

}
