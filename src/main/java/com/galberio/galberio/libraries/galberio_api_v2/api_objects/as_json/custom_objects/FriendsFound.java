/*
 * Wraps a friend-search result, giving a count parsed from the "count" string and the "users"
 * array converted to UserAsJson wrappers.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json.custom_objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.conversions.NumberHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

import java.util.ArrayList;

public class FriendsFound extends BaseApiObject
{

    public FriendsFound(JsonObject json)
    {
        super(json);
    }

    public int getCount()
    {
        // The count comes from the JSON field, not from the size of the users array, so the two
        // can differ.
        return NumberHelper.parseInteger(getString("count"));
    }

    public ArrayList<UserAsJson> getUsers()
    {
        JsonArray array = getArray("users");
        ArrayList<UserAsJson> users = new ArrayList<>();

        // A null array yields an empty list; each call builds a new list in array order.
        if (array != null)
        {
            int size = array.size();
            for (int i = 0; i < size; i++)
            {
                JsonObject userJson = getObjectAt(array, i);
                users.add(new UserAsJson(userJson));
            }
        }

        return users;
    }
}
