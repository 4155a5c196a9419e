/*
 * Holds distance, duration and HTML instruction text as public strings and can be serialized
 * whole.
 */
package net.zensalin.perdanataxidriver.gmaps;

import java.io.Serializable;

public class Direction implements Serializable {
	private static final long serialVersionUID = -4198690398884769235L;

	public String distanceText;
	public String durationText;
	public String html_instructions;
}
