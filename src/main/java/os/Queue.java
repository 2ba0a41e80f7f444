package os;

import java.util.Vector;

/**
 * A first in, first out queue: add puts an element at the tail, get takes
 * the element at the head, or gives null when the queue is empty.
 */
public class Queue extends Vector
{
  public Queue()
  {
    
  }
  
  public Object get()
  {
    Object head = null;
    
    if (size() > 0)
    {
      head = remove(0);
    }
    
    return (head);
  }
}
