/*
 * Process that loads the stored mud map, or falls back to an empty one, registers it as "MudMap",
 * and ends.
 */
import mstar.MudMap;

import os.OSProcess;
import os.OSProcessDone;

public class LoadMudMap extends OSProcess {
  int state = 0;
  MudMap mudMap = null;

  public void run() throws OSProcessDone {
    mudMap = MudMap.loadMap();
    if (mudMap == null) {
      mudMap = new MudMap();
    }
    registerObject("MudMap", mudMap);
    throw new OSProcessDone();
  }

}
