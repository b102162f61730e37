/*
 * Declares an abstract span hierarchy rooted at SpanBase and a single perform method that receives
 * a view together with one of those spans.
 */
package accessibility;

import android.view.View;

public interface AccessibilityActionPerformer {
  abstract static class SpanBase {
  }

  public abstract static class ButtonSpan extends SpanBase {
  }
  public abstract static class HeaderSpan extends SpanBase {
  }

  abstract static class IconSpan extends SpanBase {
  }

  static abstract class ActionSpan extends SpanBase {
  }

  public abstract static class TextSpan extends SpanBase {
  }

  public abstract static class LinkSpan extends SpanBase {
  }

  public abstract static class ImageSpan extends SpanBase {
  }

  /**
   * The boolean result is returned to the caller; nothing in this interface states what true or
   * false means.
   */
  boolean perform(View view, SpanBase span);
}
