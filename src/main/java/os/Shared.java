/*
 * Name-to-object registry kept as a Vector of KeyValue pairs; the scheduler passes one instance to
 * every process, which registers and requests objects through OSProcess.
 */
package os;

import java.util.Collection;
import java.util.Vector;

import util.KeyValue;

public class Shared extends Vector
{
  public Shared()
  {
  }
  
  public Shared(int initialCapacity)
  {
    super(initialCapacity);
  }
  
  public Shared(int initialCapacity,
                int capacityIncrement)
  {
    super(initialCapacity, capacityIncrement);
  }
  
  public Shared(Collection c)
  {
    super(c);
  }
  
  /**
   * Returns the first pair whose key matches ignoring case, or null; OSProcess.requestObject
   * passes this registry itself as pairs.
   */
  KeyValue findKeyValuePair(String key, Vector pairs)
  {
    int       i = 0;
    boolean   done = false;
    KeyValue  rc = null;
    KeyValue  thisPair = null;
    int       length = pairs.size();

    while ((i < length) && (!done))
    {
      thisPair = (KeyValue)pairs.elementAt(i);
      if (thisPair.getKey().toLowerCase().equalsIgnoreCase(key))
      {
        done = true;
        rc = thisPair;
      }
      else
      {
        i++;
      }
    }
    return (rc);
  }
}
