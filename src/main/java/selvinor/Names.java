/*
 * Constant strings for in-game names, the program name and a thread name built from it.
 */
package selvinor;

public interface Names
{
    String archEnemy = "Syrilboltus";
    String drarvenKing = "King Thelbar";
    String programName = "Selvinor";
    String gameThreadName = programName + " game thread";
}
