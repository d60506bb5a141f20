/*
 * Stand-in for the phone's telephony under Robolectric: sends the call broadcasts that a real
 * phone sends, and runs what the app's receiver starts and stops, as Android would (Robolectric
 * only records started services and activities).
 */
package phone;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Telephony {

	private final Map<ComponentName, ServiceController<?>> running = new HashMap<ComponentName, ServiceController<?>>();

	public void ring(String number) {
		Intent intent = state(TelephonyManager.EXTRA_STATE_RINGING);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		send(intent);
	}

	public void dial(String number) {
		Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		send(intent);
		answer();
	}

	public void answer() {
		send(state(TelephonyManager.EXTRA_STATE_OFFHOOK));
	}

	public void hangUp() {
		send(state(TelephonyManager.EXTRA_STATE_IDLE));
	}

	/** A whole incoming call: ringing, answered, hung up. */
	public void incomingCall(String number) {
		ring(number);
		answer();
		hangUp();
	}

	/** A whole outgoing call: dialled, hung up. */
	public void outgoingCall(String number) {
		dial(number);
		hangUp();
	}

	private static Intent state(String state) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		return intent;
	}

	@SuppressWarnings("unchecked")
	private void send(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent);
		// The looper is drained right after sending, so the receiver has run before this returns;
		// Android delivers broadcasts later, asynchronously.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication shadow = shadowOf(app);
		Intent started;
		while ((started = shadow.getNextStartedService()) != null) {
			ComponentName name = started.getComponent();
			if (!running.containsKey(name)) {
				try {
					Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(name.getClassName());
					running.put(name, Robolectric.buildService(type, started).create());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			// Every start here passes flags 0 and start id 1, whereas Android gives each start
			// request of a running service a new, increasing start id.
			running.get(name).startCommand(0, 1);
		}
		Intent stopped;
		while ((stopped = shadow.getNextStoppedService()) != null) {
			ServiceController<?> service = running.remove(stopped.getComponent());
			if (service != null) {
				service.destroy();
			}
		}
		Intent activity;
		while ((activity = shadow.getNextStartedActivity()) != null) {
			try {
				Class<? extends android.app.Activity> type = (Class<? extends android.app.Activity>) Class.forName(activity.getComponent().getClassName());
				Robolectric.buildActivity(type, activity).setup();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
