/*
 * Starts the program from a small frame whose Create and Resume buttons each run Server work on a
 * new thread. Creating asks for a save file, builds a Game, creates a Player, puts the player
 * where map 0's up exit was, then saves and starts the game. Resuming asks for an existing file,
 * or in quick start loads the fixed name "game", then loads it through doLoadGame and starts it.
 * The parent frame is hidden during either path and shown again afterwards, including after a
 * failed load. onClientQuit uses the game that one of these paths set, so one must run first.
 */
package selvinor.server;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import selvinor.Debug;
import selvinor.Names;
import selvinor.client.Client;
import selvinor.client.Images;
import selvinor.client.gui.WindowArrangement;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;
import selvinor.game.GameUtil;
import selvinor.gui.dialogs.MessageDialog;
import selvinor.gui.widgets.Button;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.util.WindowUtil;

/**The Server controls the Client and all Game objects.*/
public final class Server
{
   private Frame parent;
   /**
    * When true, doResumeGame skips the file dialog and loads the relative path "game"; main sets
    * this from Debug.isOn().
    */
   private boolean quickStart = false;
   private Client client;
   private Game game;
   
   /**
    * parent may be null here: main passes null and assigns the frame afterwards, because the
    * frame's constructor needs this Server.
    */
   public Server(Frame parent, boolean quickStart)
   {
      this.parent = parent;
      this.quickStart = quickStart;
      client = new Client(this);
   }
   
   /**Loads the game.*/
   private boolean doLoadGame(String fileName)
   {
      // Non-modal, so setVisible returns at once and the load runs while the message is shown; the
      // dialog is hidden whether or not loading succeeded.
      MessageDialog dialog = new MessageDialog(parent, "Loading game...", false);
      dialog.setModal(false);
      dialog.setVisible(true);
      game = GameUtil.doLoad(fileName);
      dialog.setVisible(false);

      // A null result from GameUtil.doLoad means failure; doResumeGame then reports the error and
      // shows the start frame again.
      if(game == null)
         return(false);
      
      final Player player = game.getPlayer();
      client.setPlayer(player);
      
      // MapLoading is emitted before AtMap, matching doCreateGame, which emits MapLoading before
      // the player is placed.
      player.doEmitEvent(new PlayerEvents.MapLoading(player));
      player.doEmitEvent(new PlayerEvents.AtMap(player));
      
      return(true);
   }
   
   /**Creates a new Game and starts it.*/
   public void doCreateGame()
   {
      FileDialog fileDialog = new FileDialog(parent, "Enter game filename");
      fileDialog.setMode(FileDialog.SAVE);
      fileDialog.setVisible(true);
      final String fileName = fileDialog.getFile();
      
      // getFile returns null when the dialog is cancelled; the method then returns with the start
      // frame still visible and no Game created.
      if(fileName == null)
         return;
      
      parent.setVisible(false);
      
      // The Game gets the full path, joining the chosen directory and file name.
      game = new Game(new File(fileDialog.getDirectory(), fileName).getPath());
      game.onBeginning();
      
      // create player
      final Player player = new Player();
      client.onPlayerCreated(player);
      player.doEmitEvent(new PlayerEvents.MapLoading(player));
      
      // put player on map
      game.onPlayerAdded(player);
      final Map map = game.getMap(0);
      if(Debug.isOn())
         ;
      // The player takes the up exit's place on map 0: the terrain's location is read, the terrain
      // is removed, then the player is added at that same spot.
      final Terrain upExit = map.getTerrainOfType(TerrainType.upExit);
      final MapPixelLocation upExitLocation = upExit.getLocation();
      map.doRemoveEntity(upExit);
      map.doAddEntity(player, upExitLocation);
      game.onPlayerAtMap(player, map);

      // Saving before onStarting means the chosen file exists before play begins.
      game.doSave();
      game.onStarting();
      parent.setVisible(true);
   }
   
   /**Resumes a previously-created game.*/
   public void doResumeGame()
   {
      // Used only in quick start; otherwise the dialog's choice replaces it with a full path.
      String gameName = "game";
      
      if(!quickStart)
      {
         FileDialog fileDialog = new FileDialog(parent, "Select game file");
         fileDialog.setMode(FileDialog.LOAD);
         fileDialog.setVisible(true);
         gameName = fileDialog.getFile();
   
         if(gameName == null)
            return;
         
         File file = new File(fileDialog.getDirectory(), gameName);
         gameName = file.getPath();
         // Existence is checked before the parent is hidden, so a bad choice leaves the start
         // window on screen.
         if(!file.exists())
         {
            MessageDialog.doShow(parent, "File not found.");
            return;
         }
      }

      parent.setVisible(false);
      
      if(doLoadGame(gameName) == false)
      {
         MessageDialog.doShow(parent, "Error loading saved game.");
         parent.setVisible(true);
         return;
      }
      
      game.onStarting();
      parent.setVisible(true);
   }
   
   /**Starts the program: shows the start window, which is the server's parent.*/
   public static void main(String[] args)
   {
      // Debug mode turns on quick start, so Resume loads "game" without a dialog.
      final Server server = new Server(null, Debug.isOn());
      server.parent = new CreateOrResumeGameFrame(server);
      server.parent.setVisible(true);
   }
   
   /**The Client has signaled that a game should be halted.*/
   public void onClientQuit()   
   {
      game.onStopping();
   }
   /**This dialog is displayed when the game is loading.*/
   private static class LoadingGameDialog extends JDialog
   {
      private final Server server;
      
      public LoadingGameDialog(Server server, JFrame parent)
      {
         super(parent, false);
         
         this.server = server;
         
         setTitle("Selvinor");
         setSize(250, 60);
         WindowUtil.doCenterWindow(this);
         
         final Container pane = getContentPane();
         pane.setLayout(new BorderLayout());
         pane.add(new JLabel("Loading game...", SwingConstants.CENTER), BorderLayout.CENTER);
      }
   }
   
   /**This is the initial about-starting-a-game-session frame.*/
   static class CreateOrResumeGameFrame extends JFrame
   {
      final Server server;
      
      public CreateOrResumeGameFrame(Server server)
      {
         this.server = server;
         
         setBackground(Color.lightGray);
         setResizable(false);
         setTitle("Selvinor");
         setSize(300, 70);
         WindowUtil.doCenterWindow(this);
         setIconImage(Images.iconImage);
         
         addWindowListener(new WindowAdapter()
         {
            public void windowClosing(WindowEvent event)
            {
               onClosing();
            }
         });

         // sizer
         final Container pane = getContentPane();
         pane.setLayout(new BorderLayout());
         
         JPanel panel = new JPanel();
         pane.add(panel, BorderLayout.CENTER);
         
         pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

         // button
         Button button = new Button("Create a game");
         panel.add(button);
         button.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               // Running on a separate named thread keeps the file dialogs and the loading or
               // creating work off the event thread that delivered the click.
               new Thread(new Runnable()
               {
                  public void run()
                  {
                     server.doCreateGame();
                  }
               }, Names.gameThreadName).start();
            }
         });

         // button
         button = new Button("Resume a game");
         panel.add(button);
         button.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               new Thread(new Runnable()
               {
                  public void run()
                  {
                     server.doResumeGame();
                  }
               }, Names.gameThreadName).start();
            }
         });
         
         // button
         button = new Button("Exit");
         panel.add(button);
         button.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               onClosing();
            }
         });
      }
      
      /**
       * Shared by the window's close box and the Exit button; the window arrangement is saved
       * before System.exit ends the process.
       */
      final void onClosing()
      {
         setVisible(false);
         WindowArrangement.getInstance().doSave();
         System.exit(0);
      }
   }

}
