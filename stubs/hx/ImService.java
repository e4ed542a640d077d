package hx;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HX instant-messaging service (its SDK and cloud), which can't be had. It carries
 * a text message to its receiver at once: to the app's listener when the receiver is the user
 * signed in on this device, else to the listener registered for that receiver (another user's
 * device). It keeps no message: the app keeps its own history.
 */
public class ImService {

	/** Receives the messages delivered to one receiver. */
	public interface Listener {
		void onMessage(Message message);
	}

	/** The app on this device: the user signed in when a message comes, and the app's listener. */
	public interface Client extends Listener {
		String getUser();
	}

	/** A text message, with the attributes its sender adds. */
	public static class Message {
		public final String from;
		public final String to;
		public final String text;
		public final Map<String, String> attributes = new HashMap<String, String>();

		public Message(String from, String to, String text) {
			this.from = from;
			this.to = to;
			this.text = text;
		}
	}

	private static final Map<String, Listener> listeners = new HashMap<String, Listener>();
	private static Client client;

	/** The app connects at its start; the listeners of an earlier start are forgotten. */
	public static void connect(Client app) {
		listeners.clear();
		client = app;
	}

	/** Another user's device listens for the messages to receiver. */
	public static void register(String receiver, Listener listener) {
		listeners.put(receiver, listener);
	}

	public static void send(Message message) {
		Listener listener = client != null && message.to.equals(client.getUser()) ? client
				: listeners.get(message.to);
		if (listener != null) {
			listener.onMessage(message);
		}
	}
}
