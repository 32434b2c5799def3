package qualeren.sharep.cpu;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Config {
    // 检测CPU时是否同时启动CpuMonitor
    public static boolean monitorEnabled = false;

    public static class SysFile {
        // 读取sysfs文件首行的整数
        public static int readInt(String path) throws IOException {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                return Integer.parseInt(reader.readLine().trim());
            } finally {
                reader.close();
            }
        }
    }
}
