package flar2.elementalxkernel;

/**
 * Names used by the Graphics screen for tables of PathTable. They are the same arrays,
 * so the indexes saved in the "pref...Path" preferences mean the same node everywhere.
 */
public class SysfsPaths {
    /**
     * The same array objects under other names, so an index saved from either table points to the
     * same node.
     */
    public static final String[] gpuMax = PathTable.gpuMaxPaths;
    public static final String[] gpuAvailable = PathTable.gpuAvailablePaths;
    public static final String[] gpuMin = PathTable.gpuMinPaths;
    public static final String[] gpuGovernor = PathTable.gpuGovPaths;
    public static final String[] backlight = PathTable.backlightPaths;
    public static final String[] kcal = PathTable.kcalPaths;
}
