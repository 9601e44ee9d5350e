package com.galberio.galberio.libraries.galberio_api_v2.api_objects.endpoints.users;

public class E$Timeline$DevRequest {


    /**
     * The trailing comments give each name's index.
     */
    private static final String[] variantNames = {
            "empty_followSomeUsers",        // 0
            "empty_inviteSomeFriends",      // 1
            "empty_inviteFromNetworks",     // 2
            "normal_followSomeUsers",       // 3
            "normal_inviteSomeFriends",     // 4
            "normal_inviteFromNetworks"     // 5
    };

    /**
     * Always returns null, so no name from variantNames is chosen.
     */
    public static String getVariant() {
        return null;
    }

}
