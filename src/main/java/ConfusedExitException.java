/**
 * Checked exception with an optional message; both constructors pass straight through to
 * Exception.
 */
class ConfusedExitException extends Exception {

  public ConfusedExitException() {
    super();
  }
  public ConfusedExitException(String s) {
    super(s);
  }

}
