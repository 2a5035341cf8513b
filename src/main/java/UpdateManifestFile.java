/*
 * Treats each subdirectory of the data folder as a month, collects the base names of its CSV files
 * as dates, and writes a JSON manifest holding the total date count and a month-to-dates map.
 * updateFile drives the scan, calls getAvailableDatesFromMonth once per directory, then serializes
 * the result with Jackson. Both paths are relative, so they resolve against the working directory.
 */
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UpdateManifestFile {
    private static final String MANIFEST_PATH = "../local_test/data/Manifest.json";
    private static final String DATA_PATH = "../local_test/data/";
    private static final String CSV_EXTENSION = ".csv";
    public static void main(String[] args) throws IOException {
        updateFile();
    }
    public static void updateFile() throws IOException {
        int dateSize = 0;
        // TreeMap keeps month keys in string order in the JSON, e.g. "01" before "02".
        Map<String, List<String>> dateMap = new TreeMap<>();
        File dataDir = new File(DATA_PATH);
        if(!dataDir.exists() || !dataDir.isDirectory()){
            throw new IOException("data文件夹不存在: " + DATA_PATH);
        }
        // Only directories count as months; files directly under the data folder are skipped.
        File[] monthDirs = dataDir.listFiles(File::isDirectory);
        if(monthDirs == null) {
            return;
        }
        for (File monthDir : monthDirs){
            //获取此月的名字
            String curMonth = monthDir.getName();
            //获取每日的日期，存到List
            List<String> availableDatesFromMonth = getAvailableDatesFromMonth(monthDir);
            //存到map中
            dateMap.put(curMonth, availableDatesFromMonth);
            // total is the sum of all list sizes, e.g. two months with 3 and 4 CSV files give 7.
            dateSize += availableDatesFromMonth.size();
        }
        //存到 Json中
        Map<String, Object> manifestData = new HashMap<>();
        manifestData.put("total",dateSize);
        manifestData.put("availableDates" , dateMap);
        // 写入 Manifest.json
        ObjectMapper mapper = new ObjectMapper();
        // Write failures are printed and swallowed, so callers see no exception here.
        try {
            File manifestFile = new File(MANIFEST_PATH);
            mapper.writeValue(manifestFile, manifestData);
            System.out.println(MANIFEST_PATH + " 已更新");
        } catch (IOException e) {
            System.err.println("文件写入失败: " + e.getMessage());
        }
    }
    // 读取月份下的所有 CSV 文件，提取日期
    public static List<String> getAvailableDatesFromMonth(File monthDir) {
        List<String> dates = new ArrayList<>();

        File[] dateFiles = monthDir.listFiles();
        // Dates keep listFiles order, which is not guaranteed to be sorted.
        for (File dateFile : dateFiles) {
            String fileName = dateFile.getName();
            if (fileName.toLowerCase().endsWith(CSV_EXTENSION)){
                // The match ignores case, so ".CSV" counts; cutting at the last dot turns
                // "a.b.csv" into "a.b".
                dates.add(fileName.substring(0, fileName.lastIndexOf('.')) ); // 去掉 .csv
            }
        }
        return dates;
    }
}
