/*
 * Holds a fixed version string and an HTML-formatted message whose last part is a label ending in
 * a colon and a space, so text is expected to follow it.
 */
package selvinor;

public class Selvinor
{
    public static String message1 =
        "Congratulations on having made it " +
        "this far through the game! " +
        "<br><br>In order to proceed to the next level, you must register " +
        "your copy of this game by visiting the web-site http://games.example/selvinor and following " +
        "the instructions there." +
        "<br><br>Your product ID number is: ";

    
    public static String getVersion()
    {            
        return "2.0.1 beta";
    }

}
