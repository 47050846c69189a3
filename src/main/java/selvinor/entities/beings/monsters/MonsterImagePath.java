/*
 * Declares a shared constant naming a monsters folder for image paths.
 */
package selvinor.entities.beings.monsters;

public interface MonsterImagePath
{
    public static final String imagePath = "monsters/";
}
