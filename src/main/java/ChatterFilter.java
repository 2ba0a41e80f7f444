import java.util.Properties;

import mstar.Chatter;

public abstract class ChatterFilter {
  /**
   * Stays null until setProperties is called, so subclasses reading it must handle a missing
   * Properties.
   */
  Properties properties = null;
  public abstract boolean accept(Chatter c);
  /**
   * getDescription - Returns a description of the filter.  Should
   * explain what kinds of utterances this filter accepts.
   */
  public abstract String getDescription();
  /**
   * Expected to set up this filter according to things found in the arg.
   */
  public abstract void initialize(String arg);
  public Properties getProperties() {
    return properties;
  }
  public void setProperties(Properties p) {
    properties = p;
  }
}
