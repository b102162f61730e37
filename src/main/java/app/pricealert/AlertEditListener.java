/*
 * Callbacks through which alert loading, editing and deletion report back to fragments and
 * adapters.
 */
package app.pricealert;

import java.util.List;
import java.util.Map;

public interface AlertEditListener {
    void delPasAtPosition(int position);

    void showLoading(boolean showLoading);

    void editSuccess();

    void setData(Map<String, Object> result, List<String> c);
}
