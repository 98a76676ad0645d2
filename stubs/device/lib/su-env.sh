# Stand-in for the phone: start-up file of every root shell that the su stand-in opens.
# A kernel node is not a plain file: some take a word and show a list. Before each command of the
# root shell, and when it ends, the nodes listed in $DEVICE_STATE/fixups are put back in their
# kernel shape (bash builtins only, so it costs no process):
#   sel  PATH  a selector ("noop deadline [cfq]"): a written plain name is shown in brackets; an
#              unknown or empty word is refused, as the kernel does (the old value comes back).
#   uv   PATH  the voltage table ("300mhz: 775 mV" lines): a written list of millivolts (" 775 780 ...",
#              one per frequency) is shown as the table again; a list of the wrong length is refused.
# Shadow copies of the last good value are kept in $DEVICE_STATE/fixups.d/.
# Each simple command that a root shell runs is also appended, as written (before expansion), to
# $DEVICE_STATE/su.log, one line each (newlines shown as \n); a line is written when the next
# command starts or the shell ends.

unset BASH_ENV

_dev_fix_sel() {  # $1 node, $2 shadow
    local cur= good= w out= hit= words=()
    [ -f "$1" ] || return 0
    IFS= read -r cur < "$1" || true
    IFS= read -r good < "$2" || true
    [ "$cur" = "$good" ] && return 0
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
    printf '%s\n' "$good" > "$1"
    printf '%s\n' "$good" > "$2"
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

_dev_fixup() {
    local kind node shadow
    [ -f "$DEVICE_STATE/fixups" ] || return 0
    while read -r kind node shadow; do
        case $kind in
            sel) _dev_fix_sel "$node" "$shadow" ;;
            uv)  _dev_fix_uv "$node" "$shadow" ;;
        esac
    done < "$DEVICE_STATE/fixups"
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
