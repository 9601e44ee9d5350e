/*
 * Wraps one feed post's JSON, exposing its fields as strings, ints and flags. It wraps the nested
 * user and place objects in the older API's UserAsJson and PlaceAsJson. Every getter reads through
 * the base class, so a missing key gives "" or an empty nested object, never null.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects.as_json;

import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.conversions.NumberHelper;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.PlaceAsJson;
import com.galberio.galberio.libraries.galberio_api.api_json_models.as_json.UserAsJson;
import com.galberio.galberio.libraries.galberio_api_v2.api_objects.BaseApiObject;

public class PostAsJson extends BaseApiObject {


    public PostAsJson(final JsonObject data){

        super(data);
    }

    public String getId(){

        return getString("id");

    }

    public String getDatetime(){

        return getString("datetime");
    }

    public UserAsJson getUser(){

        return new UserAsJson(getObject("user"));
    }

    public String getThreadId(){

        return getString("threadId");
    }


    public PlaceAsJson getPlace(){

        return new PlaceAsJson(getObject("place"));
    }

    public String getText(){

        return getString("text");
    }

    /**
     * numOfLikes is read as text and then converted by NumberHelper, so a missing key hands "" to
     * the parser.
     */
    public int getNumOfLikes(){

        return NumberHelper.parseInteger(getString("numOfLikes"));
    }

    public String getTextForLikedBy(){

        return getString("textForLikedBy");
    }

    public String getLikedFlag(){

        return getString("isLiked");
    }

    public boolean isLiked(){

        return isTrue(getLikedFlag());
    }

    public String getBias(){

        return getString("bias");
    }

    /**
     * Tests only that the key exists. getPlace does not consult it and returns a wrapper around an
     * empty object when place is absent.
     */
    public boolean hasPlace(){

        return hasKey("place");
    }

    public String getWhen(){

        return getString("when");
    }

    public String getUrl(){

        return getString("url");
    }

    public String getCategory(){

        return getString("category");
    }

    public int getNumOfComments(){

        return NumberHelper.parseInteger(getString("numOfComments"));
    }

    /**
     * bias is three-way: "1" is up, "-1" is down, and anything else, including a missing "" value,
     * is neither.
     */
    public boolean isBiasUp(){

        return getBias().equals("1");
    }

    public boolean isBiasDown(){

        return getBias().equals("-1");
    }



}
