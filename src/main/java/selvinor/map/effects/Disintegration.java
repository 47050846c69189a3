/*
 * Shows a disintegration at one location: it adds a light-emitting effect with a three-tile
 * radius, issues the sound, cycles the image through three frames 200 ms apart, then removes the
 * effect, blocking for about 600 ms.
 */
package selvinor.map.effects;

import selvinor.Sound;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.util.ThreadUtil;

/**
    * Used to effect the disintegration of something.
    */
public class Disintegration {
    
    public static void doDisintegration(Map map, MapPixelLocation location) {
        VisualEffect effect = new LightSourceVisualEffect(null,new MapPixelDistance(new MapTileDistance(3)));
        map.doAddEntity(effect,location);
        map.onSoundIssued(Sound.disintegration,location);
        for (int i=1;i<=3;i++) {
            effect.setImageName("disintegration" + i);
            ThreadUtil.doSleep(200);
        }
        map.doRemoveEntity(effect);
    }
    
}
