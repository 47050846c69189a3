/*
 * Holds the saved positions of the game's windows as one shared instance. The class initializer
 * reads it by Java serialization from the file "layout" in the working directory. If that file is
 * missing or reading fails for any reason, it falls back to a new instance with null fields.
 * Dialogs assign these public fields directly, and doSave writes the instance back to the same
 * file.
 */
package selvinor.client.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * For saving window arrangements.
 */

public final class WindowArrangement implements Serializable
{
  /**
   * Each field is null until a window records its position; readers treat null as "use the default
   * placement".
   */
  public Rectangle playFrameBounds;
  public Point useOrDropItemsDialogLocation;
  public Point playerAttributesDialogLocation;
  public Point powersDialogLocation;

  //--------------------

  private static WindowArrangement instance_;
  private static final String saveFileName_ = "layout";

  /**
   * Any exception is only printed. The finally block guarantees getInstance never returns null.
   */
  static
  {
    try
    {
      File file = new File(saveFileName_);
      if (file.exists()) // if file not exists, use defaults
      {
        FileInputStream fileIn = new FileInputStream(file);
        try
        {
          ObjectInputStream in = new ObjectInputStream(fileIn);
          instance_ = (WindowArrangement)in.readObject();
        }
        finally
        {
          // Closed in finally so the file handle is released even when reading fails.
          fileIn.close();
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (instance_ == null) // failed; fallback to default
        instance_ = new WindowArrangement();
    }
  }

  //--------------------

  private WindowArrangement()
  {
  }

  public static WindowArrangement getInstance()
  {
    return instance_;
  }

  //--------------------

  public void doSave()
  {
    try
    {
      ObjectOutputStream out =
        new ObjectOutputStream(new FileOutputStream(saveFileName_));
      try
      {
        // Writes the singleton itself; because the constructor is private, that is the same object
        // callers received from getInstance.
        out.writeObject(instance_);
      }
      finally
      {
        out.close(); // flushes buffered object data to the file
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
