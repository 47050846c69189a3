/*
 * Shared prefix for terrain image paths, returned by TerrainType.getImagePath.
 */
package selvinor.entities.terrains;

public interface TerrainImagePath
	{
	String imagePath = "terrain/";
	}
