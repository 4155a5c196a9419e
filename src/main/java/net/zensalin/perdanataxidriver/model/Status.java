/*
 * Pairs an ongoing-trip flag with its transaction id for storage.
 */
package net.zensalin.perdanataxidriver.model;

public class Status
{
    public int transId;
    public boolean status;
}
