package selvinor.game;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class GameUtil {
    /**
     * @return An instance of the newly-loaded saved game.
     */
    public static Game doLoad(final String fileName) {
        // Any failure, including a missing or wrong-type file, is printed and returns null. The
        // loaded game takes the file name as its name, so later saves overwrite the same file.
        try {
            FileInputStream fileStream = new FileInputStream(fileName);
            final Game game;
            try {
                ObjectInputStream objectStream = new ObjectInputStream(fileStream);
                game = (Game) objectStream.readObject();
                objectStream.close();
            } finally {
                // Closed on failure too, such as a file that is not a saved game.
                fileStream.close();
            }
            game.setName(fileName);
            Game.setCurrentGame(game);
            return game;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
