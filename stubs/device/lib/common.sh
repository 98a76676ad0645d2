# Stand-in for the phone: shared helpers of the device commands in stubs/device/bin.
# Sourced by each command. They only work inside the namespace made by stubs/device/run.

DEVICE_BIN=$(cd "$(dirname "$(readlink -f "$0")")" && pwd)

# Fail closed: refuse to act outside the stand-in's namespace.
if [ -z "${DEVICE_STATE:-}" ] || [ ! -d "$DEVICE_STATE" ] || [ ! -e /.device-standin ]; then
    echo "$(basename "$0"): device stand-in: not inside stubs/device/run, refusing" >&2
    exit 126
fi

# One line per invocation in $DEVICE_STATE/commands.log: NAME ARGS... (newlines shown as \n).
# A command called by the busybox stand-in is logged by busybox only.
device_log() {
    if [ -n "${DEVICE_NOLOG:-}" ]; then
        unset DEVICE_NOLOG
        return 0
    fi
    local line
    line="$(basename "$0")${*:+ $*}"
    line=${line//$'\n'/\\n}
    printf '%s\n' "$line" >> "$DEVICE_STATE/commands.log"
}
