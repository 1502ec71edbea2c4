/*
 * Collects string, int and boolean values under string keys and turns them into one flat JSON
 * object string. Each Set call wraps the value in a PairData tagged with its type and replaces any
 * earlier entry for that key, whatever its type. GetTableString reads each tag to decide which
 * field goes into the JSONObject.
 */
package tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LuaTable {

    private final int STRING_DATA = 1;

    private final int INT_DATA = 2;

    private final int BOOL_DATA = 3;



    /**
     * Only the field named by data_type holds the value; the other fields keep their defaults and
     * are never read.
     */
    private class PairData {

        public int data_type = STRING_DATA;



        public int data_int = 0;



        public String data_string = "";



        public boolean data_bool = false;



        public PairData(String value) {

            data_type = STRING_DATA;

            data_string = value;

        }



        public PairData(int value) {

            data_type = INT_DATA;

            data_int = value;

        }

        

        public PairData(boolean value) {

            data_type = BOOL_DATA;

            data_bool = value;

        }

    }

    

    /**
     * A HashMap, so the key order in the JSON output does not follow insertion order.
     */
    private Map<String, PairData> _map = new HashMap<String, PairData>();

    

    public void Set(String key, String value) {

        _map.put(key,new PairData(value));

    }

    

    public void Set(String key, int value) {

        _map.put(key,new PairData(value));

    }

    

    public void Set(String key, boolean value) {

        _map.put(key,new PairData(value));

    }

    

    public void Remove(String key) {

        _map.remove(key);

    }

    

    public String GetTableString() {

        Iterator<Map.Entry<String, PairData>> iterator=_map.entrySet().iterator();

        JSONObject json = new JSONObject();

        while(iterator.hasNext()){

            Map.Entry<String, PairData> entry=iterator.next();

            try {

                // A JSONException is caught per entry, so a failing entry is printed and skipped
                // while the rest are still written.
                if (entry.getValue().data_type == STRING_DATA) {

                    json.put(entry.getKey(), entry.getValue().data_string);

                } else if (entry.getValue().data_type == INT_DATA) {

                    json.put(entry.getKey(), entry.getValue().data_int);

                } else if (entry.getValue().data_type == BOOL_DATA) {

                    json.put(entry.getKey(), entry.getValue().data_bool);

                }

            } catch (JSONException e) {

                e.printStackTrace();

            }

        }

        // An empty table gives "{}".
        return json.toString();

    }

}
