/*
 * Driver profile fields that PreferenceManager stores and reads back.
 */
package net.zensalin.perdanataxidriver.model;

public class User
{
    public int id;
    public String username;
    public String password;
    public String name;
    public String photo;
}
