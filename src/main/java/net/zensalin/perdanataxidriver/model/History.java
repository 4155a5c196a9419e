/*
 * Holds one trip history entry; each JsonField name is the JSON key the generated mapper reads and
 * writes, e.g. customer_name fills name.
 */
package net.zensalin.perdanataxidriver.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class History
{
    @JsonField(name = "end_location")
    public String destination;

    @JsonField(name = "start_location")
    public String location;

    @JsonField(name = "customer_name")
    public String name;

    @JsonField(name = "status")
    public int status;

    @JsonField(name = "start_time")
    public String time;
}
