package Peer.Common;

/**
 * Creates an instance of a class named at run time, or gives null where it can't.
 */
public class NSClassLoader {
	public Object newInstance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
