/*
 * Base wrapper for one JSON object from the API. Subclasses read fields out of the shared data
 * object through the protected getters, which catch a missing key or a null object and return a
 * default instead. Strings default to "", and objects and arrays default to new empty ones, so
 * callers can chain lookups without null checks but cannot tell a missing value from an empty one.
 * hasKey is what tells them apart.
 */
package com.galberio.galberio.libraries.galberio_api_v2.api_objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galberio.galberio.Utilities.logger.log;

import java.util.ArrayList;

public class BaseApiObject {

    /**
     * Public and reassignable. Every getter reads this field at call time, so replacing it changes
     * what all later reads return.
     */
    public JsonObject data;

    public BaseApiObject(JsonObject data) {
        this.data = data;
    }

    protected String getString(final String key) {

       String string = "";

        try {

            // data.get returns null for an absent key, and calling getAsString on that throws the
            // NullPointerException caught below, leaving the "" default. A null data object takes
            // the same path.
            string = data.get(key).getAsString();

        } catch (NullPointerException e) {

            e.printStackTrace();

        }

        return string;
    }

    protected String getStringFrom(final JsonObject from, final String key) {

        String string = "";

        try {

            string = from.get(key).getAsString();

        } catch (NullPointerException e) {

            e.printStackTrace();

        }

        return string;
    }

    protected JsonObject getObject(final String key) {

        JsonObject object = new JsonObject();

        try {

            object = data.get(key).getAsJsonObject();

        } catch (NullPointerException e) {

            e.printStackTrace();

        }

        return object;
    }

    protected JsonObject getObjectFrom(final JsonObject from, final String key) {

        JsonObject object = new JsonObject();

        try {

            object = from.get(key).getAsJsonObject();

        } catch (NullPointerException e) {

            e.printStackTrace();

        }

        return object;
    }

    protected JsonArray getArray(final String key) {

        JsonArray array = new JsonArray();

        try {

            array = data.get(key).getAsJsonArray();

        } catch (NullPointerException e) {

            e.printStackTrace();

        }

        return array;
    }


    protected JsonObject getObjectAt(final JsonArray from, final int position) {

        JsonObject object = new JsonObject();

        try {

            // JsonArray.get throws IndexOutOfBoundsException for a position outside 0..size-1. It
            // is logged and the empty object is returned, so position 5 of a 3-element array
            // yields {}.
            object = from.get(position).getAsJsonObject();

        } catch (NullPointerException e) {

            e.printStackTrace();

        }catch(IndexOutOfBoundsException e){

            e.printStackTrace();
            log.error("Wrong array position");
        }

        return object;

    }

    public boolean hasKey(final String key){

        // Guards only against null data. A present key holding a JSON null still counts as
        // present.
        if(data == null){ return false;}
        return data.has(key);

    }

    public boolean hasKeyIn(final String key, final JsonObject from){

        return from.has(key);
    }



    protected int sizeOf(final JsonArray array){

        if(array == null){
            return 0;
        }
        return array.size();

    }

    public ArrayList<String> getStringList(final JsonArray array){

        ArrayList<String> list = new ArrayList<>();

        if(array != null){

            int size = array.size();

            for(int i=0; i < size; i++){

                // Entries that read as "" are skipped, so the list can be shorter than the array
                // and indices do not line up: ["a","","b"] gives [a, b].
                if( !getStringAt(array, i).isEmpty() ){

                    list.add( getStringAt(array, i) );

                }

            }

        }

        return list;
    }

    public String[] getStringArray(final JsonArray array){

        String[] strings;

        if(array != null){

            int size = array.size();
            strings = new String[size];

            for(int i=0; i < size; i++){

                // Keeps the array's length: an empty entry leaves its slot null rather than "", so
                // ["a","","b"] gives {"a", null, "b"}.
                if( !getStringAt(array, i).isEmpty() ){

                    strings[i] =  getStringAt(array, i);

                }

            }

        }else{

           strings = new String[0];

        }

        return strings;
    }

    private String getStringAt(final JsonArray array, final int position){

        String string = "";

        try {

            string = array.get(position).getAsString();

        } catch (NullPointerException e) {

            e.printStackTrace();

        }catch(IndexOutOfBoundsException e){

            e.printStackTrace();
            log.error("Wrong array position");
        }

        return string;
    }


    /*
     * The API sends boolean values as "1"
     */

    public boolean isTrue(final String value){

        // Only the exact string "1" is true, so a missing key read through getString gives "" and
        // therefore false.
        return value.equals("1");
    }

    public String toJsonString(){

        if(data != null){

            return data.toString();
        }
        return "";
    }




}
