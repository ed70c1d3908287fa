/*
 * Compares the resource ids in the R.java that aapt wrote to target/aapt-r with the compiled R
 * classes. A regex splits that file into its nested classes and their "int name = 0x…;" fields.
 * Each field must exist in the app's R with the same value, and it must match the SDK's R wherever
 * the SDK's R has that field too. Finally, every drawable the SDK's R declares must appear in the
 * generated file.
 */
package com.obdaren.dummyairline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The committed R classes are compiled as they are; aapt's table, built from res/, must give each
 * written resource the id that those classes hold.
 */
public class ResourceIdsTest {

    @Test
    public void aaptIdsEqualTheCommittedOnes() throws Exception {
        String generated = new String(Files.readAllBytes(Paths.get("target/aapt-r/R.java")), "UTF-8");
        // DOTALL lets .*? cross lines, and the lazy body stops at the first line holding only a
        // closing brace, so each match is one nested class such as drawable or string.
        Matcher type = Pattern.compile("class (\\w+) \\{(.*?)\\n\\s*\\}", Pattern.DOTALL).matcher(generated);
        int checked = 0;
        while (type.find()) {
            // Only lowercase hex literals match; Integer.decode then reads the 0x prefix.
            Matcher field = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-f]+);").matcher(type.group(2));
            while (field.find()) {
                int id = Integer.decode(field.group(2));
                assertEquals(type.group(1) + "." + field.group(1), id, committed(R.class, type.group(1), field.group(1)));
                Integer sdk = committedOrNull(aero.panasonic.inflight.android.sdk.R.class, type.group(1), field.group(1));
                if (sdk != null) {
                    assertEquals("sdk " + field.group(1), id, sdk.intValue());
                }
                checked++;
            }
        }
        // Fails if the regex matched no fields at all, which would otherwise pass with nothing
        // checked.
        assertTrue(checked > 0);
        // Every icon the SDK's R names is written.
        for (Field f : aero.panasonic.inflight.android.sdk.R.drawable.class.getFields()) {
            // This looks for " name=" with no space before the sign, which is how the generated
            // file must write each field.
            assertTrue(f.getName(), generated.contains(" " + f.getName() + "="));
        }
    }

    private static int committed(Class<?> r, String type, String name) throws Exception {
        Integer id = committedOrNull(r, type, name);
        assertTrue("not in the committed R: " + type + "." + name, id != null);
        return id;
    }

    /**
     * Searches only the nested class whose simple name equals type; a missing class or field gives
     * null, which committed() turns into a failure.
     */
    private static Integer committedOrNull(Class<?> r, String type, String name) throws Exception {
        for (Class<?> c : r.getClasses()) {
            if (c.getSimpleName().equals(type)) {
                try {
                    return c.getField(name).getInt(null);
                } catch (NoSuchFieldException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
