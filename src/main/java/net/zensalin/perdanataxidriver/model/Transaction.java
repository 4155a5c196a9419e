/*
 * Plain data for one trip, as parseTransactionData fills it: -1 for a missing id, empty text and 0
 * coordinates for other missing keys.
 */
package net.zensalin.perdanataxidriver.model;

public class Transaction
{
    public int id;
    public String name;
    public String location;
    public String locationDetails;
    public String destination;
    public String destinationDetails;
    public double startLat;
    public double startLon;
    public double desLat;
    public double desLon;
}
