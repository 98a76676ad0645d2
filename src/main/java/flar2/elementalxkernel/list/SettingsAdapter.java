/*
 * Binds a list of OptionItem rows to up to seven row layouts, choosing the layout by each item's
 * type, and wires the row controls back into the adapter. Save buttons call toggleSaved, which
 * flips the item's saved state and tells KernelBootApplier. Sliders report through
 * SliderChangeListener, which sets sliderValue and calls applySliderValue while dragging and
 * saveSliderValue on release, so sliderValue is state those methods share. Voltage rows pass their
 * changes to the listener set with setVoltageChangeListener.
 */
package flar2.elementalxkernel.list;

import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import flar2.elementalxkernel.R;
import flar2.elementalxkernel.PathTable;
import flar2.elementalxkernel.utilities.ColorChannel;
import flar2.elementalxkernel.utilities.SysfsController;
import flar2.elementalxkernel.utilities.KernelBootApplier;
import flar2.elementalxkernel.utilities.Preferences;

import java.util.List;

/**
 * List adapter for kernel settings
 */
public class SettingsAdapter extends ArrayAdapter {
    /**
     * This is the same list the superclass holds, so clear and addAll in refresh change it too,
     * and getCount, toggleSaved and getView read it directly.
     */
    private List items;
    private LayoutInflater inflater;
    /**
     * Told about every save toggle and slider release, with the option ID and the new saved state.
     */
    private KernelBootApplier bootApplier = new KernelBootApplier();
    Context context;
    /**
     * The latest value set by SliderChangeListener, shared by all slider rows and read by
     * applySliderValue and saveSliderValue.
     */
    int sliderValue;
    /**
     * Null until setVoltageChangeListener is called; the plus and minus click listeners call it
     * without a null check.
     */
    VoltageChangeListener listener;
    /**
     * Writes sysfs files and color channel values for every slider row.
     */
    SysfsController kcalController = new SysfsController();
    /**
     * Read once in the constructor. A value of 0 writes color channels while dragging; 1 writes
     * them only on release.
     */
    int kcalPath = 0;

    public SettingsAdapter(Context context, List items) {
        // Resource 0 is passed because getView inflates its own layouts.
        super(context, 0, items);
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        kcalPath = Preferences.getPrefInt("prefkcalPath");

    }

    /**
     * Toggles the state of the save button (saving the preference on->off, off->on)
     *
     * @param view  the clicked ImageButton View
     */
    void toggleSaved(View view) {
        // When the clicked button itself is passed in, findViewById matches the view's own id and
        // returns that button.
        ImageButton saveButton = (ImageButton)view.findViewById(R.id.save_button);
        // The position comes from the tag getView sets on the button at every bind, so a recycled
        // row points at its current item.
        int position = (Integer)view.getTag();
        int buttonID = ((OptionItem)items.get(position)).getId();
        String pref = ((OptionItem)items.get(position)).getPrefKey();

        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
        Animation rotateback = AnimationUtils.loadAnimation(context, R.anim.rotate_reverse);

        // The current state is read from the default preferences under the item's key, defaulting
        // to false; this method updates only the item and bootApplier.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pref, false)) {
            saveButton.startAnimation(rotate);
            saveButton.setImageResource(R.drawable.ic_button_notsaved);
            ((OptionItem)items.get(position)).setImageResource(R.drawable.ic_button_notsaved);
            ((OptionItem)items.get(position)).setSaved(false);
            bootApplier.applyBootSetting(buttonID, false);

        } else {
            saveButton.setImageResource(R.drawable.ic_button_saved);
            saveButton.startAnimation(rotateback);
            ((OptionItem)items.get(position)).setImageResource(R.drawable.ic_button_saved);
            ((OptionItem)items.get(position)).setSaved(true);
            bootApplier.applyBootSetting(buttonID, true);
        }
    }

    /**
     * Applies the current value of the slider while it changes
     * (writes to sysfs and stores the value string)
     *
     * @param seekBar   the SeekBar for the slider
     */
    void applySliderValue(SeekBar seekBar) {

        // The tag is the OptionItem that getView sets on the seek bar at every bind.
        OptionItem data = (OptionItem)seekBar.getTag();

        // Gain is the slider minus 30, and negative results wrap to 256 plus the value; for
        // example, slider 25 gives -5 and then 251, while slider 40 gives 10.
        int value = sliderValue - 30;
        // Stays 38 unless the device name matches one of the two device-name string resources; for
        // example, slider 10 gives 38-4=34 for the first and 22-4=18 for the second.
        int powerAmpGain = 38;

        if (Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.nexus5))) {
            powerAmpGain = 38 - (sliderValue - 6);
        }
        if (Preferences.getPrefString("prefDeviceName").equals(context.getString(R.string.nexus7))) {
            powerAmpGain = 22 - (sliderValue - 6);
        }

        if (value < 0) {
            value = 256 + value;
        }

        // Writes 0 to the lock file on every call, for every slider ID, including IDs with no gain
        // branch below; saveSliderValue may write 2 back on release.
        kcalController.writeSysfs("0", "/sys/kernel/sound_control_3/gpl_sound_control_locked");

        if (data.getId() == -800) {
            // Writes the value followed by 4294967295 minus it; for example, 251 gives "251
            // 4294967044".
            String values = value + " " + Long.toString(4294967295L - value);
            kcalController.writeSysfs(values, "/sys/kernel/sound_control_3/gpl_mic_gain");
            Preferences.putPrefString("PREF_SOUND_MIC_GAIN", values);
        }
        if (data.getId() == -801) {
            String values = value + " " + Long.toString(4294967295L - value);
            kcalController.writeSysfs(values, "/sys/kernel/sound_control_3/gpl_cam_mic_gain");
            Preferences.putPrefString("PREF_SOUND_CAM_GAIN", values);
        }
        if (data.getId() == -802) {
            // Writes the value twice, then 4294967295 minus their sum; for example, 10 gives "10
            // 10 4294967275".
            String values = value + " " + value + " " + Long.toString(4294967295L - (value * 2));
            kcalController.writeSysfs(values, "/sys/kernel/sound_control_3/gpl_speaker_gain");
            Preferences.putPrefString("PREF_SOUND_SPEAKER_GAIN", values);
        }
        if (data.getId() == -803) {
            String values = value + " " + value + " " + Long.toString(4294967295L - (value * 2));
            kcalController.writeSysfs(values, "/sys/kernel/sound_control_3/gpl_headphone_gain");
            Preferences.putPrefString("PREF_SOUND_HEADPHONE_GAIN", values);
        }
        if (data.getId() == -804) {
            // Uses powerAmpGain instead of value; for example, 34 gives "34 34 4294967227".
            String values = powerAmpGain + " " + powerAmpGain + " " + Long.toString(4294967295L - (powerAmpGain * 2));
            kcalController.writeSysfs(values, "/sys/kernel/sound_control_3/gpl_headphone_pa_gain");
            Preferences.putPrefString("PREF_SOUND_HEADPHONE_PA_GAIN", values);
        }

    }

    /**
     * Saves the current value of the slider
     *
     * @param seekBar   the SeekBar for the slider
     */
    final void saveSliderValue(SeekBar seekBar) {

        OptionItem data = (OptionItem)seekBar.getTag();

        // Every release marks the item unsaved and tells bootApplier, so a changed value always
        // starts out unsaved.
        data.setSaved(false);
        bootApplier.applyBootSetting(data.getId(), false);

        if (data.getId() == -28) {
            // With kcalPath 1 the color value is written only here on release; with 0 it was
            // already written while dragging.
            if (kcalPath == 1) {
                kcalController.setChannelValue(sliderValue, ColorChannel.RED);
            }
            Preferences.putPrefBoolean("prefRedBoot", false);
            Preferences.putPrefString("prefRed", Integer.toString(sliderValue));
        }
        if (data.getId() == -210) {
            if (kcalPath == 1) {
                kcalController.setChannelValue(sliderValue, ColorChannel.GREEN);
            }
            Preferences.putPrefBoolean("prefGreenBoot", false);
            Preferences.putPrefString("prefGreen", Integer.toString(sliderValue));
        }
        if (data.getId() == -29) {
            if (kcalPath == 1) {
                kcalController.setChannelValue(sliderValue, ColorChannel.BLUE);
            }
            Preferences.putPrefBoolean("prefBlueBoot", false);
            Preferences.putPrefString("prefBlue", Integer.toString(sliderValue));
        }

        if (data.getId() == -54) {
            Preferences.putPrefBoolean("prefVibBoot", false);
            Preferences.putPrefString("prefVib", Integer.toString(sliderValue));
            // The path is chosen by prefvibPath, and sliderValue already carries the offset and
            // rounding applied by SliderChangeListener on path 1.
            kcalController.writeSysfs(Integer.toString(sliderValue), (PathTable.vibrationPaths[Preferences.getPrefInt("prefvibPath")]));
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 280 ms as feedback on the new strength.
            v.vibrate(280);
        }

        if (data.getId() == -41) {
            Preferences.putPrefBoolean("prefWGVibBoot", false);
            Preferences.putPrefString("prefWGVib", Integer.toString(sliderValue));
            kcalController.writeSysfs(Integer.toString(sliderValue), "/sys/android_touch/vib_strength");
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for sliderValue milliseconds.
            vibrator.vibrate(sliderValue);
        }

        if (data.getId() == -800) {
            Preferences.putPrefBoolean("PREF_SOUND_MIC_GAINBoot", false);
            // Writes 2 to the lock file only when prefSoundLocked is "2"; otherwise the 0 written
            // by applySliderValue remains.
            if (Preferences.getPrefString("prefSoundLocked").equals("2"))
                kcalController.writeSysfs("2", "/sys/kernel/sound_control_3/gpl_sound_control_locked");
        }
        if (data.getId() == -801) {
            Preferences.putPrefBoolean("PREF_SOUND_CAM_GAINBoot", false);
            if (Preferences.getPrefString("prefSoundLocked").equals("2"))
                kcalController.writeSysfs("2", "/sys/kernel/sound_control_3/gpl_sound_control_locked");
        }
        if (data.getId() == -802) {
            Preferences.putPrefBoolean("PREF_SOUND_SPEAKER_GAINBoot", false);
            if (Preferences.getPrefString("prefSoundLocked").equals("2"))
                kcalController.writeSysfs("2", "/sys/kernel/sound_control_3/gpl_sound_control_locked");
        }
        if (data.getId() == -803) {
            Preferences.putPrefBoolean("PREF_SOUND_HEADPHONE_GAINBoot", false);
            if (Preferences.getPrefString("prefSoundLocked").equals("2"))
                kcalController.writeSysfs("2", "/sys/kernel/sound_control_3/gpl_sound_control_locked");
        }
        if (data.getId() == -804) {
            Preferences.putPrefBoolean("PREF_SOUND_HEADPHONE_PA_GAINBoot", false);
            if (Preferences.getPrefString("prefSoundLocked").equals("2"))
                kcalController.writeSysfs("2", "/sys/kernel/sound_control_3/gpl_sound_control_locked");
        }
    }

    /**
     * Replaces the rows with a freshly built list; the adapter keeps its own list object.
     *
     * @param newItems  the new rows
     */
    public void refresh(List newItems) {
        // Because the superclass shares the items list, clear and addAll also replace the contents
        // of items, which keeps getCount in step.
        clear();
        addAll(newItems);
        notifyDataSetChanged();
    }

    public void setVoltageChangeListener(VoltageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the ID, which is what hasStableIds reports on.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int pos) {
        // The type must lie between 0 and 6 to stay below getViewTypeCount.
        return ((OptionItem) getItem(pos)).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only plain items (type 1) and buttons (type 2) respond to list clicks; the other types
        // are display or hold their own controls.
        return getItemViewType(position) == 1 || getItemViewType(position) == 2;
    }

    @Override
    public int getViewTypeCount() {
        // Covers types 0 through 6, the ones getView handles.
        return 7;
    }

    /**
     * Creates a new itemView (if not already done) and stores references to important view
     * controls in a view holder java object.
     *
     * @param position      the position in the list view for which the view is reused
     * @param convertView   the view to reuse
     * @param parent        is passed to inflate method
     * @return  the view for the current OptionItem which is displayed at position i in the list
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The list recycles views by type, so a non-null view here came from the same type and its
        // tag holds that type's holder.
        View v = convertView;
        final OptionItem optionItem = (OptionItem) getItem(position);

        if (((OptionItem)getItem(position)).getType() == 0) {
            // Header rows also check the view's id and inflate a fresh view when the recycled one
            // isn't the header TextView.
            if (v == null || v.getId() != R.id.tvHeader) {
                v = inflater.inflate(R.layout.list_item_header, parent, false);
            }
            ((TextView) v).setText(optionItem.getTitle());

        } else if (((OptionItem)getItem(position)).getType() == 5) {
            if (v == null) {
                v = inflater.inflate(R.layout.list_item_image, parent, false);
            }

            // Image and button rows build a new holder at every bind and don't store it as the
            // tag.
            ImageViewHolder ivh = new ImageViewHolder(this);
            ivh.imageView = (ImageView) v.findViewById(R.id.iImage);
            ivh.imageView.setImageResource(optionItem.getImageResource());

        } else if (((OptionItem)getItem(position)).getType() == 6) {

            CpuTimeViewHolder cpuTimeHolder;

            if (v == null) {
                v = inflater.inflate(R.layout.list_item_cputime, parent, false);
                cpuTimeHolder = new CpuTimeViewHolder(this);
                // option and position are set only when the view is inflated; the text and
                // progress below are refreshed from optionItem at every bind.
                cpuTimeHolder.option = (OptionItem)items.get(position);
                cpuTimeHolder.position = position;
                cpuTimeHolder.frequencyText = (TextView) v.findViewById(R.id.tvFreq);
                cpuTimeHolder.timeText = (TextView) v.findViewById(R.id.tvTime);
                cpuTimeHolder.percentText = (TextView) v.findViewById(R.id.tvPercent);
                cpuTimeHolder.progressBar = (ProgressBar) v.findViewById(R.id.pbPercent);
                cpuTimeHolder.progressBar.setTag(cpuTimeHolder.option);
                v.setTag(cpuTimeHolder);
            } else {
                cpuTimeHolder = (CpuTimeViewHolder) v.getTag();
            }

            cpuTimeHolder.frequencyText.setText(optionItem.getTitle());
            cpuTimeHolder.timeText.setText(optionItem.getSummary());
            cpuTimeHolder.percentText.setText(optionItem.getPercent());
            cpuTimeHolder.progressBar.setProgress(optionItem.getProgress());

        } else if (((OptionItem)getItem(position)).getType() == 2) {
            if (v == null) {
                v = inflater.inflate(R.layout.list_item_button, parent, false);
            }
            ButtonViewHolder bvh = new ButtonViewHolder(this);
            bvh.buttonText = (TextView) v.findViewById(R.id.tvButton);
            bvh.buttonText.setText(optionItem.getTitle());

        } else if (((OptionItem)getItem(position)).getType() == 3) {

            SliderViewHolder sliderHolder;

            if (v == null) {
                v = inflater.inflate(R.layout.list_item_slider, parent, false);
                sliderHolder = new SliderViewHolder(this);
                sliderHolder.option = (OptionItem)items.get(position);
                sliderHolder.valueText = (TextView) v.findViewById(R.id.tvValue);

                sliderHolder.seekBar = (SeekBar) v.findViewById(R.id.seekBar);
                sliderHolder.saveButton = (ImageButton) v.findViewById(R.id.save_button);
                // One listener per inflated view; it finds the item through the position tag set
                // on the button below.
                sliderHolder.saveButton.setOnClickListener(new SaveClickListener(this));

                v.setTag(sliderHolder);
                // A second, keyed tag keeps the save button reachable alongside the holder tag.
                v.setTag(R.id.save_button, sliderHolder.saveButton);

            } else {
                sliderHolder = (SliderViewHolder) v.getTag();
            }

            // These tags are reset at every bind so that the recycled controls act on the current
            // row.
            sliderHolder.saveButton.setTag(position);
            sliderHolder.seekBar.setTag(optionItem);

            final String valueLabel = optionItem.getSummary();
            sliderHolder.valueText.setText(valueLabel);

            // The earlier binding's listener goes first, so that showing the row writes nothing.
            sliderHolder.seekBar.setOnSeekBarChangeListener(null);
            // The max is set before progress so that the new progress isn't clamped to an old max.
            sliderHolder.seekBar.setMax(optionItem.getMax());
            sliderHolder.seekBar.setProgress(optionItem.getProgress());
            sliderHolder.saveButton.setImageResource(optionItem.getImageResource());

            // A new listener at every bind, tied to this holder's value text.
            sliderHolder.seekBar.setOnSeekBarChangeListener(new SliderChangeListener(this, sliderHolder));

        } else if (((OptionItem)getItem(position)).getType() == 4) {

            VoltageViewHolder voltageHolder;

            if (v == null) {
                v = inflater.inflate(R.layout.list_item_voltage, parent, false);
                voltageHolder = new VoltageViewHolder(this);
                voltageHolder.option = (OptionItem)items.get(position);
                voltageHolder.position = position;
                voltageHolder.titleText = (TextView) v.findViewById(R.id.tvTitle);
                voltageHolder.minusButton = (ImageButton) v.findViewById(R.id.minus_button);
                voltageHolder.minusButton.setTag(voltageHolder.option);
                voltageHolder.summaryText = (TextView) v.findViewById(R.id.tvSummary);
                voltageHolder.plusButton = (ImageButton) v.findViewById(R.id.plus_button);
                voltageHolder.plusButton.setTag(voltageHolder.option);

                v.setTag(voltageHolder);

            } else {
                voltageHolder = (VoltageViewHolder) v.getTag();
            }

            voltageHolder.titleText.setText(optionItem.getTitle());
            voltageHolder.summaryText.setText(optionItem.getSummary());
            voltageHolder.minusButton.setImageResource(R.drawable.ic_button_minus);
            voltageHolder.plusButton.setImageResource(R.drawable.ic_button_plus);

            // Both listeners are rebuilt at every bind with the current position, which indexes
            // VoltageFragment's lists.
            voltageHolder.minusButton.setOnClickListener(new MinusClickListener(this, position));


            voltageHolder.plusButton.setOnClickListener(new PlusClickListener(this, position));

        }  else if (((OptionItem)getItem(position)).getType() == 1) {

            ItemViewHolder holder;

            if (v == null) {
                v = inflater.inflate(R.layout.list_item, parent, false);
                holder = new ItemViewHolder(this);
                holder.option = (OptionItem)items.get(position);
                holder.titleText = (TextView) v.findViewById(R.id.tvTitle);
                holder.summaryText = (TextView) v.findViewById(R.id.tvSummary);
                holder.saveButton = (ImageButton) v.findViewById(R.id.save_button);
                // One listener per inflated view; it finds the item through the position tag set
                // below.
                holder.saveButton.setOnClickListener(new ItemSaveClickListener(this));

                v.setTag(holder);
                v.setTag(R.id.save_button, holder.saveButton);
            } else {
                holder = (ItemViewHolder) v.getTag();
            }

            // Reset at every bind so that toggleSaved reaches the current item.
            holder.saveButton.setTag(position);
            holder.titleText.setText(optionItem.getTitle());
            holder.summaryText.setText(optionItem.getSummary());
            holder.saveButton.setImageResource(optionItem.getImageResource());

        }

        // A type outside 0 to 6 returns convertView unchanged, which can be null.
        return v;
    }

}
