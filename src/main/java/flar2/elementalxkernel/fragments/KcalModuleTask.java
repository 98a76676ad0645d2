/*
 * Tries to load the msm_kcal_ctrl kernel module with insmod through the graphics screen's
 * dialogUtil.runCommand. It first runs the command through su, then runs it directly.
 */
package flar2.elementalxkernel.fragments;

class KcalModuleTask implements Runnable {

    final GraphicsFragment holder;

    KcalModuleTask(GraphicsFragment graphicsfragment) {
        holder = graphicsfragment;
    }

    public void run() {
        holder.dialogUtil.runCommand("su -c insmod /system/lib/modules/msm_kcal_ctrl.ko");
        // Both commands run in turn; the second runs no matter how the first ended.
        holder.dialogUtil.runCommand("insmod /system/lib/modules/msm_kcal_ctrl.ko");
    }
}
