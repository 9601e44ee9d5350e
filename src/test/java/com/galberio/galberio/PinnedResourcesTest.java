/*
 * Reads src/main/res/values/public.xml and, for each public entry, reflects into the generated R
 * class for that type to check that the named field holds the entry's hex id; the final count
 * makes the test fail when entries are added or removed or stop matching the pattern.
 */
package com.galberio.galberio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The resource numbers the code holds as literals keep their values in the generated R. */
public class PinnedResourcesTest {
    @Test
    public void generatedRHoldsEveryPinnedNumber() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"/>").matcher(xml);
        int count = 0;
        while (m.find()) {
            Class<?> type = Class.forName("com.galberio.galberio.R$" + m.group(1));
            assertEquals(m.group(1) + "/" + m.group(2), (int) Long.parseLong(m.group(3), 16), type.getField(m.group(2)).getInt(null));
            count++;
        }
        assertEquals(95, count);
    }
}
