/*
 * Startup component contract: create builds from a Context; dependencies lists prerequisite
 * initializer classes.
 */
package app.startup;

import android.content.Context;

import java.util.List;

public interface Initializer {

    Object create(Context context);

    List<Class<? extends Initializer>> dependencies();
}
