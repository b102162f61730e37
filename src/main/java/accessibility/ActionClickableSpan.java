/*
 * A clickable span that, when clicked, asks an accessibility node to perform a fixed action,
 * passing its own span id in the arguments bundle.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class ActionClickableSpan extends ClickableSpan {
  private final int spanId;
  private final AccessibilityNodeInfoCompat actionHandler;
  private final int actionId;

  public ActionClickableSpan(int spanId, AccessibilityNodeInfoCompat actionHandler, int actionId) {
    this.spanId = spanId;
    this.actionHandler = actionHandler;
    this.actionId = actionId;
  }

  @Override
  public void onClick(View widget) {
    Bundle bundle = new Bundle();
    // The handler reads the id under this key to tell which span was clicked.
    bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
    actionHandler.performAction(actionId, bundle);
  }
}
