package qualeren.sharep.cpu;

/**
 * CPU占用监视器(Config.monitorEnabled时由CpuInfo创建)
 */
public class CpuMonitor {
    public CpuMonitor() {
    }
}
