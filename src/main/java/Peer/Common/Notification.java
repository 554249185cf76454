/*
 * Callback receiving a notification's name and its key/value data map.
 */
package Peer.Common;

import java.util.HashMap;

public interface Notification {
	
	public void OnNotified(String NotificationName, HashMap<String, Object> NotficationData);
	
}
