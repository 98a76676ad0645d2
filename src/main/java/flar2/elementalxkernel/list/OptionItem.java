package flar2.elementalxkernel.list;

/**
 * One row of a settings list, drawn by SettingsAdapter.
 *
 * type selects the row layout: 0 header, 1 normal row, 2 button, 3 slider, 4 voltage row,
 * 5 image/divider, 6 CPU-time row. id is the setting id that KernelBootApplier.applyBootSetting
 * takes, and prefKey is the boolean "...Boot" key toggled by the save button.
 *
 * The screens set the same field under several setter names; each name is kept because the
 * callers use it.
 */
public class OptionItem {

    private int id;
    private int type;
    private String title;
    private String summary;
    private String prefKey;
    private int imageResource;
    /**
     * There is no getter here; saved is written through either setSaved or setChecked.
     */
    private boolean saved;
    private int max;
    private int progress;
    /**
     * Kept as text, so the caller formats it before setting it.
     */
    private String percent;

    /**
     * Fields start at Java defaults: type 0, which is a header row, null strings and saved false.
     */
    public OptionItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the same field as setType; callers may use either name.
     */
    public void setViewType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    /**
     * setIcon, setIconRes, setIconResource, setImage and setImageResource all write imageResource.
     */
    public void setIcon(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setIconRes(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setIconResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setImage(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Writes the same saved flag as setSaved.
     */
    public void setChecked(boolean saved) {
        this.saved = saved;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPercent() {
        return percent;
    }

    /**
     * Sets the percentage text of a CPU-time row.
     */
    public void setPercent(String percent) {
        this.percent = percent;
    }

}
