/*
 * Tests UpdateManifestFile against a real data folder that is wiped before each test. Each test
 * creates files, calls main, getAvailableDatesFromMonth or updateFile, and checks the result. The
 * checks cover three things: a manifest JSON with a total and month names in order, dates taken
 * from .csv names, and an IOException when the data folder is missing.
 */
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

// Runs in target/run (see pom.xml), so the program's ../local_test/data/ is inside target/.
public class UpdateManifestFileTest {
    private final File data = new File("../local_test/data");

    @Before
    public void clear() {
        // Deleting the folder keeps files from earlier tests out of the results, and it leaves the
        // folder absent for errorPaths.
        delete(data);
    }

    /**
     * Children go first because File.delete only removes empty directories; listFiles returns null
     * for plain files and missing paths, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    private void touch(String path) throws IOException {
        File file = new File(data, path);
        // The month folder must exist before createNewFile can make the file inside it.
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    @Test
    public void mainWritesManifestOfMonthsInNameOrder() throws IOException {
        touch("2024-02/2024-02-01.csv");
        touch("2024-01/2024-01-01.csv");
        UpdateManifestFile.main(new String[0]);
        JsonNode manifest = new ObjectMapper().readTree(new File(data, "Manifest.json"));
        assertEquals(2, manifest.get("total").asInt());
        assertEquals("{\"2024-01\":[\"2024-01-01\"],\"2024-02\":[\"2024-02-01\"]}",
                manifest.get("availableDates").toString());
    }

    @Test
    public void datesAreCsvFilesOfAnyCaseLessTheLastExtension() throws IOException {
        // "e.txt" must be left out, and "c.d.csv" keeps its inner dot, giving "c.d".
        for (String name : new String[] {"a.csv", "B.CSV", "c.d.csv", "e.txt"}) touch("m/" + name);
        assertEquals(Set.of("a", "B", "c.d"),
                new HashSet<>(UpdateManifestFile.getAvailableDatesFromMonth(new File(data, "m"))));
    }

    @Test
    public void errorPaths() throws IOException {
        // The folder is absent here because clear ran before this test.
        IOException missing = assertThrows(IOException.class, UpdateManifestFile::updateFile);
        assertEquals("data文件夹不存在: ../local_test/data/", missing.getMessage());
        // A folder in the manifest's place cannot be written: updateFile must not throw.
        new File(data, "Manifest.json").mkdirs();
        UpdateManifestFile.updateFile();
    }
}
