/*
 * Holds the folder prefix that is prepended to player image names.
 */
package selvinor.entities.beings.player;

public interface PlayerImagePath {
	public final static String imagePath = "player/";
}
