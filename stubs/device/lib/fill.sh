# Stand-in for the phone: fills the node tree from nodes.txt and sets the stand-in commands' state
# to the phone's fresh state. Sourced by run (before it enters the new root, NR=that root) and by
# reset (inside, NR=""). HERE is stubs/device, STATE the state dir.

device_fill() {
NR=$1
rm -rf "$STATE/fixups" "$STATE/fixups.d" "$STATE/services" "$STATE/su.log" "$STATE/remounts" "$STATE/reboots"
mkdir -p "$STATE/fixups.d" "$STATE/services" "$STATE/proc/proc"
# The node tree: nodes.txt -> files (the /proc ones under $STATE/proc, bound below).
MANIFEST=$HERE/nodes.txt
# pass 1: directories
awk -F'\t' -v nr="$NR" -v pr="$STATE/proc" '
    function target(p) {
        if (p ~ /^\/proc\//) return pr p
        if (p ~ /^\/(sys|system|cache|sdcard)(\/|$)/) return nr p
        printf "nodes.txt:%d: path outside /sys /system /cache /sdcard /proc: %s\n", NR, p > "/dev/stderr"
        bad = 1; return ""
    }
    /^[ \t]*(#|$)/ { next }
    { t = target($1); if (t == "") next
      if (NF == 1) print t; else { sub(/\/[^\/]*$/, "", t); print t } }
    END { exit bad }
' "$MANIFEST" | sort -u | xargs -r -d '\n' mkdir -p
# pass 2: files and symlinks; prints "MODE<TAB>FILE<TAB>PATH<TAB>KIND" and "L<TAB>LINK<TAB>TARGET"
# lines. KIND: "sel" for a one-line selector ("a [b] c"), "uv" for the voltage table, "snd" for a
# sound_control_3 gain, "csv" for two_phase_freq, "cpu" for cpu_boost's input_boost_freq, else "-".
awk -F'\t' -v nr="$NR" -v pr="$STATE/proc" -v bin="$HERE/bin" '
    /^[ \t]*(#|$)/ || NF == 1 { next }
    {
        t = ($1 ~ /^\/proc\//) ? pr $1 : nr $1
        v = substr($0, length($1) + 2)
        if (v ~ /^-> /) { l = substr(v, 4); gsub(/@BIN@/, bin, l); print "L\t" t "\t" l; next }
        gsub(/\\\\/, "\001", v); gsub(/\\n/, "\n", v); gsub(/\\t/, "\t", v); gsub(/\001/, "\\", v)
        printf "%s\n", v > t; close(t)
        kind = "-"
        if ($1 !~ /^\/proc\// && v !~ /\n/ && v ~ /^[^][]* ?\[[^][ ]+\] ?[^][]*$/) kind = "sel"
        else if ($1 !~ /^\/proc\// && v ~ /^[0-9]+mhz: [0-9]+ mV(\n|$)/) kind = "uv"
        else if ($1 ~ /^\/sys\/kernel\/sound_control_3\/gpl_.*gain$/) kind = "snd"
        else if ($1 ~ /\/two_phase_freq$/) kind = "csv"
        else if ($1 ~ /^\/sys\/module\/cpu_boost\/parameters\/input_boost_freq$/) kind = "cpu"
        print ((t ~ /\/system\/x?bin\//) ? "755" : "644") "\t" t "\t" $1 "\t" kind
    }
' "$MANIFEST" > "$STATE/nodes.list"
# Nodes kept in kernel shape after each root-shell command (see lib/su-env.sh).
n=0
while IFS=$'\t' read -r a b c kind; do
    if [ "$a" = L ]; then ln -s "$c" "$b"; continue; fi
    [ "$a" = 755 ] && chmod 755 "$b"
    if [ "$kind" != - ]; then
        n=$((n + 1)); cp "$b" "$STATE/fixups.d/$n"; echo "$kind $c $STATE/fixups.d/$n" >> "$STATE/fixups"
    fi
done < "$STATE/nodes.list"

printf 'Filename\t\t\t\tType\t\tSize\tUsed\tPriority\n' > "$STATE/proc/proc/swaps"

# State the stand-in commands keep.
: > "$STATE/commands.log"
: > "$STATE/modules"
echo Enforcing > "$STATE/selinux"
echo 300 > "$STATE/services/.nextpid"
echo 262 > "$STATE/services/mpdecision"
echo 271 > "$STATE/services/thermal-engine"

}
