/*
 * Part of the phone under Robolectric: lets AbsSpinner.setSelection run as Android's own does,
 * reporting a selection once the spinner is laid out with a changed position, in place of
 * Robolectric's shadow, which reports every call at once, even one for the position already
 * selected (so a listener that selects its own position again never returns).
 */
package phone;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

@Implements(AbsSpinner.class)
public class PlainSpinner extends ShadowAdapterView {
}
