/*
 * Holds the folder prefix under which talker being image names are resolved.
 */
package selvinor.entities.beings.talkerBeings;

public interface TalkerBeingImagePath {
	public static final String imagePath = "beings/";
}
