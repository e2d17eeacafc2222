/*
 * Plain holder for one scanned network's display strings and its randomly assigned password.
 */
package core.soundboard.ape.com.hacker;

public class WifiItem {
	public String wifiSSID;
	public String wifiMac;
	public String wifiSecurity;
	public String wifiStrength;
	public String wifiPassword;
	
}
