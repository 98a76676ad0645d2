# Stand-in for the phone: start-up file of every root shell that the su stand-in opens.
# A kernel node is not a plain file: some take a word and show a list. Before each command of the
# root shell, and when it ends, the nodes listed in $DEVICE_STATE/fixups are put back in their
# kernel shape (bash builtins only, so it costs no process):
#   sel  PATH  a selector ("noop deadline [cfq]"): a written plain name is shown in brackets; an
#              unknown or empty word is refused, as the kernel does (the old value comes back).
#   uv   PATH  the voltage table ("300mhz: 775 mV" lines): a written list of millivolts (" 775 780 ...",
#              one per frequency) is shown as the table again; a list of the wrong length is refused.
#   snd  PATH  a sound_control_3 gain ("0 0", "0"): a written "G... CHECK", where CHECK is 4294967295
#              minus the sum of the gains, is shown as the gains alone; a line in the shown shape is
#              kept; anything else (wrong CHECK, a word, empty) is refused.
#   csv  PATH  a list of one frequency a CPU ("1267200,1267200,1036800,1036800"): a written list of the
#              first k values changes the first k entries; anything else is refused.
#   cpu  PATH  cpu_boost's input_boost_freq: in its per-CPU shape ("0:1497600 1:0 2:0 3:0 "), written
#              "N:FREQ" pairs change those CPUs alone and anything else is refused; in its plain shape
#              it is a plain file.
#   vdd  /sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels, another phone's voltage table ("300000:
#              775000" lines), handled whenever a test has made it: "+N"/"-N" moves every level, "FREQ UV"
#              sets that level; anything else is refused.
# Shadow copies of the last good value are kept in $DEVICE_STATE/fixups.d/.
# Each simple command that a root shell runs is also appended, as written (before expansion), to
# $DEVICE_STATE/su.log, one line each (newlines shown as \n); a line is written when the next
# command starts or the shell ends.

unset BASH_ENV

_dev_fix_line() {  # $1 kind, $2 node, $3 shadow: a one-line node, which _dev_fix_KIND puts in shape
    local cur= good=
    [ -f "$2" ] || return 0
    IFS= read -r cur < "$2" || true
    IFS= read -r good < "$3" || true
    [ "$cur" = "$good" ] && return 0
    "_dev_fix_$1"
    printf '%s\n' "$good" > "$2"
    printf '%s\n' "$good" > "$3"
}

_dev_fix_sel() {  # turns the written cur into the new good
    local w out= hit= words=()
    if [[ $cur == *'['*']'* ]]; then
        good=$cur                               # written in kernel shape already: keep it
    else
        cur=${cur//[[:space:]]/}
        read -r -a words <<< "$good" || true
        for w in "${words[@]}"; do
            w=${w#[}; w=${w%]}
            if [ -n "$cur" ] && [ "$w" = "$cur" ]; then out+="${out:+ }[$w]"; hit=1; else out+="${out:+ }$w"; fi
        done
        [ -n "$hit" ] && good=$out
    fi
}

_dev_fix_uv() {  # $1 node, $2 shadow
    local first= line freqs=() vals=() i out=
    [ -f "$1" ] || return 0
    IFS= read -r first < "$1" || true
    [[ $first == *mhz:* ]] && return 0          # still a table
    while IFS= read -r line || [ -n "$line" ]; do
        freqs+=("${line%%mhz:*}"); out+="$line"$'\n'
    done < "$2"
    read -r -a vals <<< "$first" || true
    if [ "${#vals[@]}" -eq "${#freqs[@]}" ]; then
        out=
        for i in "${!freqs[@]}"; do out+="${freqs[$i]}mhz: ${vals[$i]} mV"$'\n'; done
        printf '%s' "$out" > "$2"
    fi
    printf '%s' "$out" > "$1"
}

_dev_fix_snd() {  # turns the written cur into the new good
    local v=() w=() n i sum=0
    read -r -a v <<< "$cur" || true
    read -r -a w <<< "$good" || true
    n=${#v[@]}
    for ((i = 0; i < n; i++)); do [[ ${v[$i]} =~ ^[0-9]{1,10}$ ]] || n=0; done
    for ((i = 0; i < n - 1; i++)); do sum=$((sum + v[i])); done
    if [ "$n" -gt 0 ] && [ "$n" -eq "${#w[@]}" ]; then
        good=$cur                               # in the shape the kernel shows: keep it
    elif [ "$n" -eq $((${#w[@]} + 1)) ] && [ "${v[n-1]}" = "$((4294967295 - sum))" ]; then
        good="${v[*]:0:n-1}"
    fi
}

_dev_fix_csv() {  # turns the written cur into the new good
    local v=() w=()
    IFS=, read -r -a v <<< "$cur" || true
    IFS=, read -r -a w <<< "$good" || true
    if [[ $cur =~ ^[0-9]+(,[0-9]+)*$ ]] && [ "${#v[@]}" -le "${#w[@]}" ]; then
        w=("${v[@]}" "${w[@]:${#v[@]}}")
        printf -v good '%s,' "${w[@]}"; good=${good%,}
    fi
}

_dev_fix_cpu() {  # turns the written cur into the new good
    local t n=0 c=() g=() f=()
    read -r -a c <<< "$cur" || true
    read -r -a g <<< "$good" || true
    for t in "${g[@]}" "${c[@]}"; do [[ $t =~ ^([0-9]+):([0-9]+)$ ]] && f[BASH_REMATCH[1]]=${BASH_REMATCH[2]}; done
    for t in "${c[@]}"; do [[ $t =~ ^[0-9]+:[0-9]+$ ]] && n=$((n + 1)); done
    if [ "$n" -gt 0 ] && [ "$n" -eq "${#c[@]}" ]; then
        good=; for t in "${!f[@]}"; do good+="$t:${f[$t]} "; done
    elif [[ $good != *:* ]]; then
        good=$cur                               # the plain shape: a plain file
    fi
}

_dev_fix_vdd() {  # $1 node, $2 shadow (taken from the node while it shows a table)
    local first= line f v out= hit= lines=()
    [ -f "$1" ] || return 0
    IFS= read -r first < "$1" || true
    if [[ $first == *:* ]]; then mapfile -t lines < "$1"; printf '%s\n' "${lines[@]}" > "$2"; return 0; fi
    [ -f "$2" ] || return 0
    while IFS= read -r line || [ -n "$line" ]; do
        f=${line%%:*}; v=${line#*: }
        if [[ $first =~ ^([+-])([0-9]+)$ ]]; then
            v=$((v ${BASH_REMATCH[1]} BASH_REMATCH[2])); hit=1
        elif [[ $first =~ ^([0-9]+)\ ([0-9]+)$ ]] && [ "${BASH_REMATCH[1]}" = "$f" ]; then
            v=${BASH_REMATCH[2]}; hit=1
        fi
        out+="$f: $v"$'\n'
    done < "$2"
    [ -n "$hit" ] && printf '%s' "$out" > "$2"
    mapfile -t lines < "$2"; printf '%s\n' "${lines[@]}" > "$1"
}

_dev_fixup() {
    local kind node shadow
    [ -f "$DEVICE_STATE/fixups" ] || return 0
    while read -r kind node shadow; do
        case $kind in
            sel|snd|csv|cpu) _dev_fix_line "$kind" "$node" "$shadow" ;;
            uv)  _dev_fix_uv "$node" "$shadow" ;;
        esac
    done < "$DEVICE_STATE/fixups"
    _dev_fix_vdd /sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels "$DEVICE_STATE/fixups.d/vdd"
}

# Logging lags one command: bash runs the DEBUG trap once more, with a stale $BASH_COMMAND, just
# before the EXIT trap; so each command is written when the next one starts, and the one pending
# at exit is that stale repeat and is dropped.
_dev_pending=
_dev_log() {
    [ -n "$_dev_pending" ] && printf '%s\n' "${_dev_pending//$'\n'/\\n}" >> "$DEVICE_STATE/su.log"
    _dev_pending=$1
}

trap '_dev_fixup' EXIT
trap '_dev_fixup; _dev_log "$BASH_COMMAND"' DEBUG
