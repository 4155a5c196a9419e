/*
 * Plain data holder for one chat message: sender, receiver, name, text, time and type.
 */
package net.zensalin.perdanataxidriver.model;

public class Chat {
    public int receiver;
    public int sender;
    public String name;
    public String text;
    public String time;
    public String type;
}
