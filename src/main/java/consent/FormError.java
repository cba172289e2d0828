/*
 * Immutable error value pairing a numeric code with a message, handed to the consent failure and
 * dismissal callbacks.
 */
package consent;

public class FormError{
  public final int errorCode;
  public final String message;

  public FormError(int errorCode, String message) {
    this.errorCode = errorCode;
    this.message = message;
  }


  public int getErrorCode() {
    return errorCode;
  }

  public String getMessage() {
    return message;
  }
}
