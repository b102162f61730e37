/*
 * Helpers for drawing behind the system bars: enableEdgeToEdge stops the window fitting system
 * windows, and applyInsetFix then pushes the bar sizes back onto a view as margins.
 */
package account;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class EdgeToEdgeUtils {
    @Deprecated
    public static void enableEdgeToEdge(final ComponentActivity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }

    public static void applyInsetFix(final View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v_, windowInsetsCompat) -> {
            final Insets insets_ = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());

            // Assumes the view's layout params are MarginLayoutParams, and the cast fails
            // otherwise. Margins are overwritten, not added to, on each inset pass.
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            mlp.topMargin = insets_.top;
            mlp.leftMargin = insets_.left;
            mlp.bottomMargin = insets_.bottom;
            mlp.rightMargin = insets_.right;
            view.setLayoutParams(mlp);

            // Consumed insets are not passed on to child views.
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
