/*
 * Builds a payload from a string map and a list of registration ids, each created on first use;
 * createData fills three fixed keys and overwrites values from earlier calls.
 */
package net.zensalin.perdanataxidriver.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Content implements Serializable
{
    public Map<String, String> data;
    public List<String> registration_ids;

    /**
     * Each call appends, so the same id added twice appears twice.
     */
    public void addRegId(String id)
    {
        if (registration_ids == null)
            registration_ids = new LinkedList<String>();

        registration_ids.add(id);
    }

    public void createData(int driver_id, int response)
    {
        if (data == null)
            data = new HashMap<String, String>();

        data.put("driver_id", Integer.toString(driver_id));
        data.put("response", Integer.toString(response));
        data.put("type", "local");
    }
}
