package app.callback;

/**
 *
 * Notified when clicked.
 */
public interface ClickListener {
   public void onClick(int action);
}
