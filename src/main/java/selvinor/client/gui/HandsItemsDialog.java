package selvinor.client.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;

import selvinor.Selvinor;
import selvinor.entities.beings.player.Player;

/** Checks the registration code stored in the regcode file.
  */
public final class HandsItemsDialog {
    
    /** Returned when the registration code is valid */
    public static class HandsItems {}
    
    /** Name of the file which contains the registration code.*/
    private static String itemName = "regcode";

    /**
     * Reads an int from the file and returns an object only if it matches the value expected for
     * this host; otherwise it sends an important message to the player and returns null.
     */
    public static HandsItems getHandsItems(final Player player){
    	// Stays 0 when the file is missing or unreadable, so those cases take the failing path.
    	int item = 0;
        try{
          File f = new File(itemName);
          if(f.exists()){
          ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
          item = in.readInt();}
        }
        catch (Exception ex){ex.printStackTrace();}

        //compute the code expected for this host
        final int leftItemId = getLeftHandItem();
        // The expected value is computed from the host-derived key, so a file written on one host
        // only matches on a host with the same key.
        int rightItemId = getRightHandItem(leftItemId);
     
        //check code
        if (item==rightItemId){
        return new HandsItems();
        }
        else{
      	  // The message shows the host key.
      	  player.onMessage(Selvinor.message1 + getLeftHandItem(),Player.MessageType.important);
        return null;
          
        }
	}
    

	/** get the key derived from the local host name */
    public static int getLeftHandItem()
        {
        // Get local host name as the source of key
        try
            {
            String hostname = InetAddress.getLocalHost().getHostName().concat("selvinor");
            // The modulo keeps the key between 0 and 9999.
            return Math.abs(hostname.hashCode())%10000;
            }
        catch (Exception ex)
            {}
        // Used when the host name cannot be read.
        return 2237;
        }
  

    /** get the registration code matching the given key */
    public static int getRightHandItem (int id) {return id*71/47;};

    /** Writes the registration code for the key given as first argument to the regcode file */
    public static void main(String args[]){

    try{
      File itemFile = null;
      ObjectOutputStream outputStream;

      //create regCode file
      itemFile = new File(itemName);
      // The file is written in the working directory, the same relative path that getHandsItems
      // reads.
      outputStream = new ObjectOutputStream(new FileOutputStream(itemFile));

      //from client enter leftHandItem and store it
      int leftHand  = Integer.parseInt(args[0]);
      int rightHand =HandsItemsDialog.getRightHandItem(leftHand);
      
      //store key
      outputStream.writeInt(rightHand);
      outputStream.flush();
    } catch (Exception ex){ex.printStackTrace();}
    }
	}
