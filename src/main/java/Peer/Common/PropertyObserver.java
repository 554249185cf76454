/*
 * Callback given a property's name along with its old and new values.
 */
package Peer.Common;

public interface PropertyObserver {
	
	public void OnPropertyChange(String PropertyName, 
			      					Object oldValue, 
			      					Object newValue);
	
}
