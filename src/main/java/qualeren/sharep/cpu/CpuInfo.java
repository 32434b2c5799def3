package qualeren.sharep.cpu;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

public class CpuInfo {
    public String processorName = "";
    public String socName = "";
    public String platform = "";
    public String microarch = "";
    public String revisionTag = "";
    public String vendor = "";
    public String hardware = "";
    public int cpuImplementer = -1;
    public int cpuArchitecture = -1;
    public int cpuVariant = -1;
    public int cpuPart = -1;
    public int cpuRevision = -1;
    public int coreCount = 1;
    public int extraCores = 0;
    public int minFreq = -1;
    public int maxFreq = -1;
    public int processNm = -1;
    // CPU family: 1 ARM, 2 MIPS, 3 x86, 4 ARM Cortex, 5 Qualcomm, 6 Exynos,
    // 7 OMAP, 8 NovaThor, 9 Tegra, 10 Tegra 3
    public int cpuKind = 0;
    public int[] coreFreqs = null;
    public CpuMonitor cpuMonitor = null;
    public int coreIndex = 0;
    public int cpuIdBits = 0;

    public String getScalingGovernor() {
        String governor = "";
        try (RandomAccessFile raf = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", "r")) {
            // readLine returns null on an empty file. A failed open returns "".
            governor = raf.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return governor;
    }

    public int getCurFreq(int cpu) {
        int freq = -1;
        // Only cores 0 to 7 are read. Any other index, or a failed read, returns -1.
        switch (cpu) {
            case 0:
                try {
                    freq = Config.SysFile.readInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    freq = Config.SysFile.readInt("/sys/devices/system/cpu/cpu1/cpufreq/scaling_cur_freq");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    freq = Config.SysFile.readInt("/sys/devices/system/cpu/cpu2/cpufreq/scaling_cur_freq");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    freq = Config.SysFile.readInt("/sys/devices/system/cpu/cpu3/cpufreq/scaling_cur_freq");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    freq = Config.SysFile.readInt("/sys/devices/system/cpu/cpu4/cpufreq/scaling_cur_freq");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    freq = Config.SysFile.readInt("/sys/devices/system/cpu/cpu5/cpufreq/scaling_cur_freq");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    freq = Config.SysFile.readInt("/sys/devices/system/cpu/cpu6/cpufreq/scaling_cur_freq");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    freq = Config.SysFile.readInt("/sys/devices/system/cpu/cpu7/cpufreq/scaling_cur_freq");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return freq;
    }

    /**
     * Only cpu0's limit is read, and -1 means the read failed.
     */
    public int getMaxFreq() {
        int freq;
        try {
            freq = Config.SysFile.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        } catch (Exception e) {
            e.printStackTrace();
            freq = -1;
        }
        return freq;
    }

    public int getMinFreq() {
        int freq;
        try {
            freq = Config.SysFile.readInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
        } catch (Exception e) {
            e.printStackTrace();
            freq = -1;
        }
        return freq;
    }

    private int countCpuCores() {
        int cores = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // The pattern admits a single digit only, so only cpu0 to cpu9 are counted. If
            // listFiles returns null, the exception is swallowed and the count stays 1.
            File[] cpus = dir.listFiles(new CpuDirFilter());
            cores = cpus.length;
        } catch (Exception ignored) {
        }
        return cores;
    }

    private boolean parseCpuInfo() throws IOException {
        String abi = Build.CPU_ABI;

        // "armeabi" covers both armeabi and armeabi-v7a. An ABI that contains none of the three
        // strings, such as arm64-v8a, parses nothing and leaves the defaults in place.
        if (abi.contains("armeabi"))
            return parseArmCpuInfo();
        else if (abi.contains("x86"))
            return parseX86CpuInfo();
        else if (abi.contains("mips"))
            return parseMipsCpuInfo();

        return true;
    }

    private boolean parseArmCpuInfo() throws IOException {
        Scanner s = new Scanner(new FileInputStream("/proc/cpuinfo"));
        String hardware = "";
        // Locale.ENGLISH keeps the lowercase form independent of the device language, so that
        // contains matches reliably.
        String build_hardware = Build.HARDWARE.toLowerCase(Locale.ENGLISH);
        String build_model = Build.MODEL.toLowerCase(Locale.ENGLISH);
        String build_board = Build.BOARD.toLowerCase(Locale.ENGLISH);

        cpuKind = 1;
        minFreq = getMinFreq();
        maxFreq = getMaxFreq();

        try {
            // findInLine searches only the current line and consumes the label, so the following
            // nextLine or next() returns what comes after it, with its leading whitespace. Any
            // exception, such as a non-numeric value passed to Integer.decode, ends the scan and
            // keeps the fields read so far.
            while (s.hasNextLine()) {
                if (s.findInLine("Processor\t:") != null)
                    processorName = s.nextLine();
                if (s.findInLine("model name\t:") != null)
                    processorName = s.nextLine();
                if (s.findInLine("CPU implementer\t:") != null)
                    cpuImplementer = Integer.decode(s.next());
                if (s.findInLine("CPU variant\t:") != null)
                    cpuVariant = Integer.decode(s.next());
                // Both label spellings are checked because the spacing before the colon differs
                // between cpuinfo formats.
                if (s.findInLine("CPU architecture:") != null)
                    cpuArchitecture = Integer.decode(s.next());
                if (s.findInLine("CPU architecture\t:") != null)
                    cpuArchitecture = Integer.decode(s.next());
                if (s.findInLine("CPU part\t:") != null)
                    cpuPart = Integer.decode(s.next());
                if (s.findInLine("CPU revision\t:") != null)
                    cpuRevision = Integer.decode(s.next());
                if (s.findInLine("Hardware\t:") != null)
                    hardware = s.nextLine();
                s.nextLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The identifiers are packed into one int in the ARM main ID register layout: implementer
        // in bits 31-24, variant 23-20, architecture 19-16, part 15-4 and revision 3-0. For
        // example, implementer 0x41, variant 2, architecture 7, part 0xc09 and revision 9 give
        // 0x4127C099. Fields still at -1 are skipped so that they do not set every bit.
        cpuIdBits = 0;
        if (cpuImplementer >= 0)
            cpuIdBits |= (cpuImplementer & 0xff) << 24;
        if (cpuVariant >= 0)
            cpuIdBits |= (cpuVariant & 0xf) << 20;
        if (cpuArchitecture >= 0)
            cpuIdBits |= (cpuArchitecture & 0xf) << 16;
        if (cpuPart >= 0)
            cpuIdBits |= (cpuPart & 0xfff) << 4;
        if (cpuRevision >= 0)
            cpuIdBits |= (cpuRevision & 0xf);

        // For an implementer not handled below, socName stays the raw processor name.
        socName = processorName;
        switch (cpuImplementer) {
            case 0x41:
                socName = "ARM";
                switch (cpuPart) {
                    case 0xc05:
                        socName += " Cortex-A5";
                        break;
                    case 0xc07:
                        socName += " Cortex-A7";
                        break;
                    case 0xc08:
                        socName += " Cortex-A8";
                        break;
                    case 0xc09:
                        socName += " Cortex-A9";
                        break;
                    case 0xc0c:
                        socName += " Cortex-A12";
                        break;
                    case 0xc0f:
                        socName += " Cortex-A15";
                        break;
                    case 0xc20:
                        socName += " Cortex-M0";
                        break;
                    case 0xc21:
                        socName += " Cortex-M1";
                        break;
                    case 0xc23:
                        socName += " Cortex-M3";
                        break;
                    case 0xc24:
                        socName += " Cortex-M4";
                        break;
                    case 0xc15:
                        socName += " Cortex-R5";
                        break;
                    case 0xc14:
                        socName += " Cortex-R4";
                        break;
                    case 0x920:
                        socName += " ARM920T";
                        break;
                    case 0x926:
                        socName += " ARM926EJ";
                        break;
                    case 0xb36:
                        socName += " ARM1136";
                        break;
                    case 0xb56:
                        socName += " ARM1156";
                        break;
                    case 0xb76:
                        socName += " ARM1176";
                        break;
                    default:
                        socName += " 0x" + Integer.toHexString(cpuPart);
                        break;
                }
                // Only Cortex parts switch cpuKind to 4. ARM9 and ARM11 parts, and unknown parts,
                // stay at 1.
                switch (cpuPart) {
                    case 0xc05:
                        cpuKind = 4;
                        break;
                    case 0xc07:
                        cpuKind = 4;
                        break;
                    case 0xc08:
                        cpuKind = 4;
                        break;
                    case 0xc09:
                        cpuKind = 4;
                        break;
                    case 0xc0c:
                        cpuKind = 4;
                        break;
                    case 0xc0f:
                        cpuKind = 4;
                        break;
                    case 0xc20:
                        cpuKind = 4;
                        break;
                    case 0xc21:
                        cpuKind = 4;
                        break;
                    case 0xc23:
                        cpuKind = 4;
                        break;
                    case 0xc24:
                        cpuKind = 4;
                        break;
                    case 0xc15:
                        cpuKind = 4;
                        break;
                    case 0xc14:
                        cpuKind = 4;
                        break;
                    default:
                        break;
                }
                // This keeps the core name before the SoC lookups below replace socName.
                microarch = socName;
//                Identify the SoC by Build.HARDWARE
                if (build_hardware.contains("smdkc210") || build_hardware.contains("smdk4210")) {
                    socName = "Samsung Exynos 4210";
                    processNm = 45;
                    cpuKind = 6;

                } else if (build_hardware.contains("smdk4x12")) {
                    // coreCount is read here, so detectCpu must count cores before parsing. With
                    // neither 4 nor 2 cores, socName keeps the core name built above.
                    if (coreCount == 4)
                        socName = "Samsung Exynos 4412";
                    else if (coreCount == 2)
                        socName = "Samsung Exynos 4212";

                    cpuKind = 6;
                    processNm = 32;

                } else if (build_hardware.contains("universal5410")) {
                    socName = "Samsung Exynos Octa 5410";
                    microarch = "ARM Cortex-A15 + ARM Cortex-A7";
                    extraCores = 4;
                    cpuKind = 6;
                    processNm = 28;

                } else if (build_hardware.contains("sun4i")) {
                    socName = "Allwinner A10";
                    processNm = 55;

                } else if (build_hardware.contains("sun5i")) {
                    socName = "Allwinner A13";
                    processNm = 45;

                } else if (build_hardware.contains("sun7i")) {
                    socName = "Allwinner A20";

                } else if (build_hardware.contains("sun6i")) {
                    socName = "Allwinner A31";
                    processNm = 40;

                }

//                Identify the SoC by Build.BOARD
                if (build_board.contains("herring") || build_board.contains("aries")) {
                    socName = "Samsung Exynos 3110";
                    cpuKind = 6;
                    processNm = 45;

                } else if (build_board.contains("tuna")) {
                    socName = "TI OMAP 4460";
                    cpuKind = 7;
                    processNm = 45;

                } else if (build_board.contains("manta")) {
                    socName = "Samsung Exynos 5250";
                    cpuKind = 6;
                    processNm = 32;

                } else if (build_board.contains("piranha") || build_model.contains("gt-i9100g")
                        || build_model.contains("xt910")) {
                    socName = "TI OMAP 4430";
                    cpuKind = 7;
                    processNm = 45;

                } else if (build_board.contains("capri")) {
                    socName = "Broadcom BCM28155";
                    processNm = 40;

                } else if (build_board.contains("rhea")) {
                    socName = "Broadcom BCM21654/G";
                    processNm = 40;

                } else if (build_board.contains("smdk4x12")) {
                    if (coreCount == 4)
                        socName = "Samsung Exynos 4412";
                    else if (coreCount == 2)
                        socName = "Samsung Exynos 4212";

                    cpuKind = 6;
                    processNm = 32;

                } else if (build_board.contains("montblanc")) {
                    socName = "STE NovaThor U8500";
                    cpuKind = 8;
                    processNm = 45;
                }

//                Identify the SoC by Build.MODEL
                if (build_model.contains("gt-i9100g") || build_model.contains("xt910")) {
                    socName = "TI OMAP 4430";
                    cpuKind = 7;
                    processNm = 45;

                } else if (build_model.contains("gt-i8190l")) {
                    socName = "STE NovaThor U8420";
                    cpuKind = 8;
                    processNm = 45;

                } else if (build_model.contains("gt-i8190") || build_model.contains("gt-i9070p")
                        || build_model.contains("st25i")) {
                    socName = "STE NovaThor U8500";
                    cpuKind = 8;
                    processNm = 45;
                }

                // This is the line read from /proc/cpuinfo, checked after all Build-based matches
                // so that it takes precedence.
                if (hardware.toLowerCase(Locale.ENGLISH).contains("universal5410")) {
                    socName = "Samsung Exynos Octa 5410";
                    microarch = "ARM Cortex-A15 + ARM Cortex-A7";
                    extraCores = 4;
                    cpuKind = 6;
                    processNm = 28;
                }

                if (vendor.contains("NVIDIA Corporation")) {
                    // These checks read the field this.hardware, not the local hardware string
                    // read from /proc/cpuinfo. vendor and this.hardware are never assigned in this
                    // class, so they keep whatever value they held before.
                    socName = this.hardware;
                    cpuKind = 9;

                    // String.matches needs the whole string to match, so "NVIDIA Tegra 2 T20" is
                    // not renamed here.
                    if (this.hardware.matches("NVIDIA Tegra") || this.hardware.matches("NVIDIA Tegra 2"))
                        socName = "NVIDIA Tegra 2";
                    if (this.hardware.contains("Tegra 3")) {
                        extraCores = 1;
                        processNm = 40;
                        cpuKind = 10;
                    } else if (this.hardware.contains("Tegra 4")) {
                        // On Tegra 4, the extra core is counted only when the main cores report
                        // part 0xc0f.
                        if (cpuPart == 0xc0f)
                            extraCores = 1;
                        processNm = 28;
                    }
                } else if (vendor.contains("Hisilicon")) {
                    if (cpuPart == 0xc09)
                        socName = "HiSilicon K3V2";
                    else if (cpuPart == 0xc0f)
                        socName = "HiSilicon K3V3";
                }
                break;
            case 0x44:
                socName = "Digital";
                socName += " 0x" + Integer.toHexString(cpuPart);
                break;
            case 0x4D:
                socName = "Motorola";
                socName += " 0x" + Integer.toHexString(cpuPart);
                break;
            case 0x51:
                switch (cpuPart) {
                    case 0x00f:
                        microarch = "Scorpion";
                        cpuKind = 5;
                        socName = "Qualcomm Snapdragon S1";
                        break;
                    // If the hardware string contains neither 205 nor 220, socName keeps the raw
                    // processor name.
                    case 0x02d:
                        microarch = "Scorpion";
                        cpuKind = 5;
                        if (this.hardware.contains("205")) {
                            socName = "Qualcomm Snapdragon S2";
                            processNm = 45;
                        } else if (this.hardware.contains("220")) {
                            socName = "Qualcomm Snapdragon S3";
                            processNm = 45;
                        }
                        break;
                    case 0x04d:
                        microarch = "Krait";
                        socName = "Qualcomm Snapdragon S4";
                        cpuKind = 5;
                        if (this.hardware.contains("203")) {
                            processNm = 45;
                        } else if (this.hardware.contains("225") || this.hardware.contains("305") ||
                                this.hardware.contains("320")) {
                            processNm = 28;
                        }
                        break;
                    case 0x06f:
                        socName = "Qualcomm Snapdragon";
                        microarch = "Krait";
                        processNm = 28;
                        cpuKind = 5;
                        if (this.hardware.contains("330")) {
                            socName = "Qualcomm Snapdragon 800";
                            microarch = "Krait 400";
                        } else if (this.hardware.contains("320")) {
                            // cpufreq reports in kHz, so 1650000 is 1.65 GHz. A failed read leaves
                            // maxFreq at -1, which takes the lower branch.
                            if (maxFreq <= 1650000) {
                                socName = "Qualcomm Snapdragon S4 Pro";
                            } else {
                                socName = "Qualcomm Snapdragon 600";
                                microarch = "Krait 300";
                            }
                        } else if (this.hardware.contains("305")) {
                            socName = "Qualcomm Snapdragon 400";
                            if (maxFreq <= 1650000)
                                microarch = "Krait 200";
                            else
                                microarch = "Krait 300";
                        } else if (this.hardware.contains("203")) {
                            socName = "Qualcomm Snapdragon 200";
                            processNm = 45;
                        }
                        break;
                }
                // This board check runs after the part switch and overrides its socName and
                // microarch.
                if (build_board.contains("mako")) {
                    socName = "Qualcomm Snapdragon S4 Pro";
                    microarch = "Krait";
                } else if (build_board.contains("mahimahi")) {
                    platform = "QSD 8250";
                }

                String lowerHardware = hardware.toLowerCase(Locale.ENGLISH);
                if (lowerHardware.contains("qualcomm") ||
                        lowerHardware.contains("qct") ||
                        lowerHardware.contains("msm")) {
                    platform = hardware;
                    if (lowerHardware.contains("apq8064")) {
                        socName = "Qualcomm Snapdragon S4 Pro";
                        microarch = "Krait";
                        platform = "APQ8064";
                    }
                }
                break;
            case 0x56:
                socName = "Marvell";
                socName += " 0x" + Integer.toHexString(cpuPart);
                break;
            case 0x69:
                socName = "Intel";
                socName += " 0x" + Integer.toHexString(cpuPart);
                break;
        }

        // For example, variant 2 and revision 9 give "r2p9".
        if (cpuVariant != -1 && cpuRevision != -1)
            revisionTag = "r" + cpuVariant + "p" + cpuRevision;

        return true;
    }

    private boolean parseMipsCpuInfo() throws IOException {
        Scanner s = new Scanner(new FileInputStream("/proc/cpuinfo"));

        cpuKind = 2;
        maxFreq = getMaxFreq();

        try {
            while (s.hasNextLine()) {
                String line = s.nextLine();

                if (line.contains("cpu model")) {
                    socName = line;
                    // A line without ": " throws here. The empty catch then silently ends the
                    // scan.
                    socName = socName.split(": ")[1];
                }
                if (line.contains("processor")) {
                    processorName = line;
                    processorName = processorName.split(": ")[1];
                }
            }
        } catch (Exception e) {
        } finally {
            s.close();
        }

        microarch = "MIPS";
        // Each later "processor" line overwrites the earlier one, so the last value decides. A
        // value of "0" leaves platform unset.
        if (!"0".equals(processorName))
            platform = processorName;

        return true;
    }

    private boolean parseX86CpuInfo() throws IOException {
        Scanner s = new Scanner(new FileInputStream("/proc/cpuinfo"));

        cpuKind = 3;
        maxFreq = getMaxFreq();

        try {
            // Unlike the ARM and MIPS parsers, this parser has no catch, so scanner exceptions
            // propagate to the caller.
            while (s.hasNextLine()) {
                if (s.findInLine("model name\t:") != null)
                    processorName = s.nextLine();
                s.nextLine();
            }
        } finally {
            s.close();
        }

        socName = processorName;
        // Everything from " @ " onward is dropped. For example, "X CPU Z2560 @ 1.60GHz" becomes "X
        // CPU Z2560". Without " @ ", the whole name is kept.
        socName = socName.split(" @ ")[0];

        microarch = "x86";

        return true;
    }

    public void detectCpu() {
        // Cores must be counted before parsing, because the SoC lookups branch on coreCount.
        coreCount = countCpuCores();
        coreFreqs = new int[coreCount];
        if (Config.monitorEnabled)
            cpuMonitor = new CpuMonitor();
        try {
            // Only IOException is caught here. Runtime exceptions from the x86 parser reach the
            // caller.
            parseCpuInfo();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void refresh() {
        // Fields are not reset first, so values set on an earlier run stay unless they are
        // overwritten.
        detectCpu();
    }

    class CpuDirFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }
    }

}
