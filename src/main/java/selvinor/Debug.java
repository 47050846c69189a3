/*
 * Holds a fixed debug switch, set off, which callers read through isOn.
 */
package selvinor;

public class Debug
{
    private static final boolean on = false;
    
    public static boolean isOn()
    {
        return on;
    }

}
