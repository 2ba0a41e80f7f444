/*
 * Boot process that takes two turns: state is bumped before the first run asks the scheduler to
 * start "boot" and wait on it, so the next turn ends it.
 */
import os.OSProcess;
import os.OSProcessDone;
import os.OSProcessWaitForProcess;

public class initialize extends OSProcess
{
  int state = 0;

  public initialize()
  {
  	
  }
  
  public void run() throws OSProcessDone, 
                           OSProcessWaitForProcess
  {
  	switch (state)
    {
    	case 0:
    		{
          state++;
          throw(new OSProcessWaitForProcess("boot"));
    		}
    	case 1:
    		{
          throw(new OSProcessDone());
    		}
    }
  }
}
