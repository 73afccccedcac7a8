package bribevel;

/**
 * Stand-in for the maker's registration key generator, which is not part of these sources.
 * It makes no key and always refuses: the key it returns is empty, and no entered or stored
 * key can equal it (the register form insists on a non-empty key, startApp on a 19-character
 * one).
 */
public class KeyGenerator {

	/**
	 * Returns the registration key for a device id.
	 * @param deviceId the device id
	 * @return a key that no entered key equals
	 */
	public static String generateKey( final String deviceId ) {
		return "";
	}
}
