package flar2.elementalxkernel;

/**
 * Names used by the GPU click listeners for tables of PathTable (the same arrays).
 */
public class KernelPaths {
    public static final String[] gpuMaxPaths = PathTable.gpuMaxPaths;
    public static final String[] gpuMinPaths = PathTable.gpuMinPaths;
    public static final String[] gpuGovernorPaths = PathTable.gpuGovPaths;
}
